/*
 * A title-less preview before sending an image: it decodes the file from the "image" extra, scaled
 * to the destination_width1 and destination_height1 dimensions, and shows it. Send returns
 * RESULT_OK, while cancel or any touch the activity gets closes it with the default canceled
 * result.
 */
package com.belrevio.ecloud.im.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.File;

/**
 * @ClassName: ChatImageSendDialog 
 * @Description: 消息盒子发送图片
 */
public class ChatImageSendDialog extends Activity{
	private String imagePath;
	private Bitmap bitmap=null;
	private ImageView imagePreview;
	/**
	 * Static, but set again from resources in every onCreate before showImage reads them.
	 */
	private static int mDstWidth;
	private static int mDstHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.im_chat_sendimg_dialog);
		imagePreview=(ImageView) findViewById(R.id.imagePreview);
		mDstWidth = this.getResources().getDimensionPixelSize(R.dimen.destination_width1);
		mDstHeight = this.getResources().getDimensionPixelSize(R.dimen.destination_height1);
		imagePath=getIntent().getStringExtra("image");
		showImage();
	}
	
	private void showImage(){
		if(!TextUtils.isEmpty(imagePath)){
			File imageFile=new File(imagePath);
			// Decoding is bounded by the target size; a null result leaves the preview empty.
			bitmap=FileHelper.readImageFile(imageFile, mDstWidth, mDstHeight);
			if(bitmap!=null){
				imagePreview.setImageBitmap(bitmap);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The preview bitmap is recycled only once the activity is destroyed.
		if(bitmap!=null)
			bitmap.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Any touch that no view consumes closes the dialog without setting a result, so the
		 // caller sees it as canceled.
		 finish();
        return true;
	}
	/**
	 * 取消
	 * */
	public void cancel_click(View v){
		 this.finish();
	}
	/**
	 * 确定
	 * */
	public void send_click(View v){
		// No data intent is returned, so the caller must still have the image path it sent.
		setResult(RESULT_OK);
		this.finish();
	}
}
