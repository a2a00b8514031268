/*
 * Previews the picture at the "photo_path" extra, turned to match its recorded rotation, and lets
 * the user choose it as the chat background. On confirm, call() compresses the bitmap to a
 * timestamped JPEG next to the source, copies it into FileHelper.ecloud_album, returns that album
 * path as the "path" result extra and deletes the temporary file. The decoded bitmap is shared by
 * the preview, call() and onDestroy, which recycles it.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.ChatSettingActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.component.SuperImageView;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;

import java.io.File;

/**
 * 设置聊天背景
 */
public class ChatBgPictureActivity extends BaseActivity {
	
	public final static  String TAG="PictureActivity";
	
	private SuperImageView pictureview;
	private String photopath;//传过来的路径
	private Bitmap mBitmap;
	private Button useBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_picture_screen);
		initView();
	}

	private void initView() {
		initHeader();
		this.setTopTitle(R.string.main_label_imageview);
		this.hiddenFunctionButton();
		// May be null or empty; in that case the default image stays on screen.
		this.photopath=this.getIntent().getStringExtra("photo_path");
		pictureview=(SuperImageView) this.findViewById(R.id.pictureview);
		pictureview.setImageResource(R.drawable.default_image_icon);
		if(!TextUtils.isEmpty(photopath)){
			mBitmap=ImageUtil.getSmallBitmap(photopath);
			// A positive degree rotates the bitmap; 0 keeps the decoded image as it is.
			int degree=ImageUtil.readPictureDegree(photopath);
			if(degree>0)
				mBitmap=ImageUtil.adjustPhotoRotation(mBitmap, degree);
			// A null decode result falls back to the default icon.
			if(mBitmap!=null)
				pictureview.setImageBitmap(mBitmap);
			else
				pictureview.setImageResource(R.drawable.default_image_icon);
		} else{
			pictureview.setImageResource(R.drawable.default_image_icon);
		}
		
		useBtn =(Button) this.findViewById(R.id.use_btn);
		useBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				call();
			}
		});
	}

	@Override
	protected void call() {
		super.call();
		File file=new File(photopath);
		// The compressed copy is written into the same folder as the source photo, under a
		// millisecond timestamp name such as 1700000000000.jpg.
		String dir=file.getParent();
		String picName=System.currentTimeMillis()+".jpg";
		String path=ImageUtil.compressImage(mBitmap,dir,picName );//压缩，得到路径
	    // The album path is joined by plain string concatenation with the same file name.
	    String newPath=FileHelper.ecloud_album+picName;
	    File albumfile = new File(FileHelper.ecloud_album);
		// Creates the album folder on first use so the copy has a destination.
		if(!albumfile.exists())
			albumfile.mkdirs();
		FileHelper.copyFile(path, newPath);
	    //传输对象
		Intent intent=new Intent(this,ChatSettingActivity.class);
		// The caller receives the album copy's path, not the original photo path.
		intent.putExtra("path", newPath);
		setResult(RESULT_OK, intent);
		//删除压缩后的文件
		File tempFile=new File(path);
		// The compressed file is deleted only after the copy, because the album copy is made from
		// it.
		tempFile.delete();
		this.finish();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only here, after call() has already compressed it.
		if(mBitmap!=null)
			mBitmap.recycle();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

}
