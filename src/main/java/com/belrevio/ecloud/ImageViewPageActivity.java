/*
 * Shows the images of one chat as swipeable, zoomable pages, saves the current image to the device
 * gallery or forwards it, and fetches the full-size file when a page still holds a thumbnail. init
 * reads the launch extras, loads the opened record and every image record of its chat from
 * ChatDAO, picks the page whose attachment path matches the opened source, and installs the pager
 * adapter. Download callbacks arrive through downloadListener, which passes progress, failure and
 * completion to ImageDownLoadhandler; on completion the image list is reloaded and the pager
 * rebuilt. The field model is shared state: it names the record whose download events are shown,
 * and it is replaced whenever a page is selected.
 */
package com.belrevio.ecloud;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.component.PinchImageView;
import com.belrevio.ecloud.im.activity.ForwardActivity;
import com.belrevio.ecloud.im.video.VideoInfoListActivity;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageDownload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片浏览
 */

public class ImageViewPageActivity extends BaseActivity implements View.OnLongClickListener{
	public static final String TAG = "ImageViewPageActivity";
	/**
	 * Keys and values read from the launching Intent in init; only IMAGE_SOURCE_FILE is compared
	 * against the type extra, the others serve as keys.
	 */
	public static  String IMAGE_SOURCE_BITMAP = "bitmap";
	public static  String IMAGE_SOURCE_FILE = "file";
	public static  String IMAGE_SOURCE_URL = "url";
	public static  String IMAGE_SOURCE_SOURCE = "source";
	public static  String IMAGE_SOURCE_TYPE = "type";
	public static  String IMAGE_SOURCE_ID = "_id";
	public static  String IMAGE_CHAT_ID = "chat_id";
	public static  String IMAGE_SOURCE_TAG = "tag";
	public static  String IMAGE_SOURCE_COLLECTION = "_collection";
	
	/**
	 * When this is 1, a completed download hands the file to ForwardActivity and closes this
	 * screen.
	 */
	private int forwardTag = 0;
	/**
	 * Request code for the VideoInfoListActivity started from more_button, also passed to it as
	 * the fromimage extra.
	 */
	public final static int FORWARD = 1;
	protected static final int REPLY = 1;
	private ViewPager viewPager;
	/**
	 * Used as the gallery title and as the fallback file name when saving; it comes from the
	 * source file name, then from the record's attachment name when a record is found.
	 */
	private String saveTitle = "";
	/**
	 * Decoded from the source file in init and recycled in onDestroy.
	 */
	private Bitmap mBitmap;
	private ProgressDialog progressDialog;
	private float downX;

	private String imagesource;
	private String type;
	private String chat_id;
	
	/**
	 * When this is 1 (opened from a collection), no record is loaded by _id, so model and chat_id
	 * stay null.
	 */
	private int isCollection = 0;
	private List<ChatContentModel>  allImageList = null;
	
	private ProgressBar progressBar;
	/**
	 * Record whose download events reach the UI; it is set from the opened _id and replaced on
	 * each page selection.
	 */
	private ChatContentModel model;
	private ChatDAO chatDao;
	private RelativeLayout base_relativeLayout;
	private Button more_button;
	private int _id;
	/**
	 * Page to show: the last list entry whose attachment equals the wanted path, or 0 when none
	 * matches.
	 */
	private int position = 0;
	private int screenWidth;
	private ImageDownLoadhandler imageDownLoadhandler;
	private ImageDownload imageDownload;
	/**
	 * Installs a fresh adapter over the given list; it is called again after each completed
	 * download so the pages reflect updated attachment paths. viewCache holds views released by
	 * destroyItem, and instantiateItem takes from it before creating a new view.
	 */
	private void setAdapter(final List<ChatContentModel> allImageList){
		final LinkedList<PinchImageView> viewCache = new LinkedList<PinchImageView>();
		
		 viewPager.setAdapter(new PagerAdapter() {
			
				@Override
				public int getCount() {
					return allImageList.size();
				}
				
				@Override
				public boolean isViewFromObject(View view, Object o) {
					return view == o;
				}
				
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					PinchImageView piv;
					// reuse a page view released by destroyItem when available
					if (viewCache.size() > 0) {
						piv = viewCache.remove();
						// reset is called so a reused view starts again from its default state
						// rather than the previous page's.
						piv.reset();
					} else {
						piv = new PinchImageView(ImageViewPageActivity.this);
					}
					
					// The page is decoded synchronously from the attachment path; a file that
					// can't be opened gives a null bitmap.
					piv.setImageBitmap(decodeImage(allImageList.get(position).getAttachment()));
					piv.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							setLongClick(v);
							// Returning false leaves the long click unconsumed.
							return false;
						}
					});
					container.addView(piv);
					return piv;
				}
				
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					PinchImageView piv = (PinchImageView) object;
					container.removeView(piv);
					// The removed view goes back to the pool for the next instantiateItem.
					viewCache.add(piv);
				}
		 });
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewpage);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Created on the main thread, so download callbacks reach the views through this thread's
		// looper.
		imageDownLoadhandler = new ImageDownLoadhandler(this);
		init();
	}

	@Override
	protected void call() {
		super.call();
		// Runs the base behaviour, then saves the image on the current page.
		saveImage();
	}
	
	private void init(){
		initHeader();
		base_relativeLayout = (RelativeLayout) findViewById(R.id.base_relativeLayout);
		more_button = (Button) findViewById(R.id.more_button);
		more_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageViewPageActivity.this,VideoInfoListActivity.class);
				intent.putExtra("fromimage", ImageViewPageActivity.this.FORWARD);
				intent.putExtra("chat_id", chat_id);
				intent.putExtra("_id",_id);
				startActivityForResult(intent, FORWARD);
			}
		});
		//默认不显示
		base_relativeLayout.setVisibility(View.GONE);
		setTopTitle(R.string.main_label_imageview);//图片
		setTitleRightButtonSrc(R.drawable.title_btn_save_normal);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		forwardTag = bundle.getInt(IMAGE_SOURCE_TAG, 0);//查看是0  转发是1
		type = bundle.getString(IMAGE_SOURCE_TYPE);
		isCollection = bundle.getInt(IMAGE_SOURCE_COLLECTION,0);
		imagesource = bundle.getString(IMAGE_SOURCE_SOURCE);
		
		/***图片*****/
		if(type.equals(IMAGE_SOURCE_FILE)){
			mBitmap = decodeImage(imagesource);
			viewPager = (ViewPager) findViewById(R.id.pager);
			File imgFile = new File(imagesource);
			saveTitle = imgFile.getName();
		}
	
		more_button.setVisibility(View.GONE);
		chatDao = ChatDAO.getInstance();
		progressBar = (ProgressBar) findViewById(R.id.progress_view);	
		progressBar.setMax(100);
		// Outside collections the record is loaded by _id. A thumbnail starts the full download,
		// while a full image opened for forwarding goes straight to the completion path.
		if(1 != isCollection){
			_id = bundle.getInt(IMAGE_SOURCE_ID,0);
			model = chatDao.getChatContentModel(_id);
			if(model != null){
				chat_id = model.getChatid();
				saveTitle = model.getAttachmentName();
				if(model.getIsthumbnail() == 1){
					downloa(model);//下载
				}else{
					if(forwardTag != 0){//转发
						// Feeds the completion callback directly with the current path and id, so
						// forwarding follows the same handler route as a finished download.
						downloadListener.onComplete(imagesource, _id);
					}
				}
			}
		}
		// chat_id is still null here when the screen was opened from a collection or no record
		// matched _id.
		allImageList =	chatDao.getChatContentModelImage(chat_id,ECloudApp.i().getLoginInfo().getUserid());//所有图片
		for(int i= 0;i<allImageList.size();i++){
			Log.i(TAG, "viewpage============>>>allImageList:"+allImageList.get(i).getAttachment());
			Log.i(TAG, "viewpage============>>>imagesource:"+imagesource);
			// There is no break, so with duplicate paths the last match wins; with no match,
			// position stays 0.
			if(allImageList.get(i).getAttachment().equals(imagesource)){
				position = i;
			}
		}
		setAdapter(allImageList);
		Log.i(TAG, "viewpage============>>>position:"+position);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				 // Switching pages re-targets model, so an earlier download's progress is no
				 // longer shown, but its completion still updates the database.
				 model = allImageList.get(position);
				 if(model.getIsthumbnail() == 1){
					 downloa(model);//下载
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	/** 
	* 显示长按dialog
	*/
	private void setLongClick(View v){
		// Builds a Save / Forward / Cancel dialog; Forward sends the record of the page currently
		// shown.
		View viewDialog=View.inflate(v.getContext(), R.layout.im_dialog_list, null);
		final Dialog dialog=new Dialog(v.getContext(), R.style.white_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
	    dialog.show();
	    TextView  textView = (TextView) viewDialog.findViewById(R.id.dialog_title);
	    textView.setText("图片");
	    ListView listview = (ListView) viewDialog.findViewById(R.id.dialog_content_listview);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), R.layout.im_dialog_list_item, R.id.dialog_list_item_tv);
		adapter.add("保存");
		adapter.add("转发");
		adapter.add(v.getContext().getResources().getString(R.string.cancel));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				// Index 0 saves, index 1 forwards, and index 2 (cancel) only closes the dialog.
				if(positon == 0){
					saveImage();
				}else if(1 == positon){
					ChatContentModel current = allImageList.get(viewPager.getCurrentItem());
					Intent intent = new Intent(ImageViewPageActivity.this,ForwardActivity.class);
					intent.putExtra("contentType",current.getContenttype());
					intent.putExtra("value", current.getAttachment());
					intent.putExtra("filesize", current.getAttachmentSize());
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 保存图片
	 */
	private void saveImage(){
		// Requires mounted external storage and a FileHelper free-size figure of at least 2;
		// otherwise a toast is shown and nothing is saved.
		if (!FileHelper.isSDCardMounted()) {
			Toast.makeText(ImageViewPageActivity.this, R.string.no_insert_sdcard, Toast.LENGTH_SHORT).show();
			return;
		} else if (FileHelper.getSDFreeSize() < 2) {
			Toast.makeText(ImageViewPageActivity.this, R.string.no_enough_space, Toast.LENGTH_SHORT).show();
			return;
		}
		// This non-cancelable dialog stays up until onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(ImageViewPageActivity.this, null, this.getString(R.string.saving_photos), false, false);
		// With an empty image list the launch source is saved; otherwise the attachment of the
		// current page is saved.
		final String savePath = allImageList.isEmpty() ? imagesource : allImageList.get(viewPager.getCurrentItem()).getAttachment();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				ContentResolver cr = getContentResolver();
				Bitmap saveBitmap = decodeImage(savePath);
				// insertImage returns the content URI string, or null when the media store insert
				// fails.
				String url = MediaStore.Images.Media.insertImage(cr, saveBitmap,saveTitle, "");
				String SAVE_REAL_PATH = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
						.getAbsolutePath();
				
				String subForder = SAVE_REAL_PATH+"/Camera";
				// fall back to writing the file into DCIM/Camera when the media store insert fails
				if (url == null) {
					try {
						savePictureToPhoto(saveBitmap, saveTitle, subForder);
					} catch (IOException e) {
						// Returning the still-null url makes onPostExecute report failure.
						return url;
					}
					// Asks the media scanner to index the written file so it appears in the
					// gallery; its file URI becomes the success result.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
					File f = new File(subForder, saveTitle);  
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);  
				    ImageViewPageActivity.this.sendBroadcast(mediaScanIntent); 
					url = contentUri.toString();
				}else{
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	                scanIntent.setData(Uri.parse(url));
	                ImageViewPageActivity.this.sendBroadcast(scanIntent);
				}
				return url;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A null or empty result from doInBackground means the save failed.
				if (!TextUtils.isEmpty(result)) {
					Toast.makeText(ImageViewPageActivity.this, R.string.saved_photos, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ImageViewPageActivity.this, R.string.saved_photos_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	
	/**
	 * 下载
	 */
	private void downloa(ChatContentModel model){
		if (!FileHelper.isSDCardMounted()) {//判断sd卡插入情况
			Toast.makeText(ImageViewPageActivity.this, R.string.no_insert_sdcard, Toast.LENGTH_SHORT).show();
			return;
		} else if (FileHelper.getSDFreeSize() < 2) {//判断sd卡空间大小
			Toast.makeText(ImageViewPageActivity.this, R.string.no_enough_space, Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared before the download starts, so selecting the same record object again does not
		// start another download.
		model.setIsthumbnail(0);
	    progressBar.setVisibility(View.VISIBLE);
	    imageDownload = new ImageDownload(this);
	    // Progress, failure and completion come back through downloadListener.
	    imageDownload.downLoadImage(model, downloadListener);//原始
	}
	
	private ImageDownload.DownloadListener downloadListener = new ImageDownload.DownloadListener(){

		@Override
		public void onComplete(String path,int _id) {
			// The database row is updated for every finished download, even one for a record no
			// longer shown.
			chatDao.updateAttachment(String.valueOf(_id), path,0);
			// UI messages are sent only for the record currently held in model; message 2 carries
			// the new path in obj.
			if(_id == model.getId()){//下载完成
				android.os.Message message = imageDownLoadhandler.obtainMessage(2, path);
				imageDownLoadhandler.sendMessage(message);
			}
		}

		@Override
		public void onTransferred(int num,int _id) {
			if(_id == model.getId()){//下载进度
				// Message 0 carries the progress value in arg1.
				android.os.Message message = imageDownLoadhandler.obtainMessage(0,num,num);
				imageDownLoadhandler.sendMessage(message);
			}
		}

		@Override
		public void onError(int _id) {
			if(_id == model.getId()){
				// Message 1 hides the progress bar and shows a failure toast.
				android.os.Message message = imageDownLoadhandler.obtainMessage(1);
				imageDownLoadhandler.sendMessage(message);
			}	
		}
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBitmap is set only for a file source.
		if(mBitmap != null){
			mBitmap.recycle();
		}
		
	}
	
	/**
	 * Decodes the file at path, halving both sides for files of 500 KiB (512000 bytes) or more,
	 * then scales so neither side exceeds 2048 pixels. Returns null when the file can't be opened
	 * or decoded.
	 */
	private Bitmap decodeImage(String path){
		long SIZE = 500 * 1024;
		Bitmap bm = null;
		File file = new File(path);
		long fileSize = file.length();
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		bfOptions.inTempStorage = new byte[32 * 1024];
		// For example, a 600 KiB file gets inSampleSize 2, so a 4000x3000 image decodes at
		// 2000x1500.
		bfOptions.inSampleSize = fileSize >= SIZE ? 2 :1;
		if (fs != null) {
			try {
				bm = BitmapFactory.decodeFileDescriptor(fs.getFD(),
						null, bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// shrink so that neither side exceeds 2048 pixels, keeping the aspect ratio
		if(bm != null){
			int width =  bm.getWidth();
			int height =  bm.getHeight();
			final float rate = 1.0f*width/height;
			// Width steps down by 10 and height is recomputed from the ratio; 3000x1500 (rate 2.0)
			// ends at 2040x1020 after 96 steps.
			while (width > 2048) {
				width-=10;
				height = (int) (1.0f*width/rate);
			}
			// Height steps down by 100; 1000x4000 (rate 0.25) ends at 500x2000.
			while (height > 2048) {
				height-=100;
				width = (int) (height*rate);
			}
			bm = bm.createScaledBitmap(bm, width, height, true);
		}
		return bm;
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
	

	@Override
	public boolean onLongClick(View v) {
		View viewDialog=View.inflate(v.getContext(), R.layout.im_dialog_list, null);
		final Dialog dialog=new Dialog(v.getContext(), R.style.white_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
	    dialog.show();
	    TextView  textView = (TextView) viewDialog.findViewById(R.id.dialog_title);
	    textView.setText("图片");
	    ListView listview = (ListView) viewDialog.findViewById(R.id.dialog_content_listview);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), R.layout.im_dialog_list_item, R.id.dialog_list_item_tv);
		adapter.add("保存");
		adapter.add("转发");
		adapter.add(v.getContext().getResources().getString(R.string.cancel));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				if(positon == 0){
					saveImage();
				}else if(1 == positon){
					Intent intent = new Intent(ImageViewPageActivity.this,ForwardActivity.class);
					intent.putExtra("contentType",model.getContenttype());
					intent.putExtra("value", imagesource);
					intent.putExtra("filesize", model.getAttachmentSize());
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		return false;
	}
	
	/**
	 * Runs on the main thread. Message 0 sets progress from arg1, 1 reports failure, and 2 reloads
	 * the chat's images and shows the downloaded one; for forwardTag 1 it also forwards the image
	 * and closes.
	 */
	private class ImageDownLoadhandler extends Handler{
		private ImageViewPageActivity imageViewActivity;
		public ImageDownLoadhandler(
				ImageViewPageActivity imageViewActivity) {
			super();
			this.imageViewActivity = imageViewActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int arg1 = msg.arg1;
			String path = (String) msg.obj;
			switch (msg.what) {
				case 0://传递中
					imageViewActivity.progressBar.setProgress(arg1);//进度
					break;

				case 1://传递(下载)失败
					imageViewActivity.progressBar.setVisibility(View.GONE);
					// The failure toast names the attachment held in model.
					Toast.makeText(imageViewActivity, imageViewActivity.model.getAttachmentName()+getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
					break;

				case 2://传递(下载)完成
					imageViewActivity.progressBar.setVisibility(View.GONE);
					//更新所有图片
					allImageList = chatDao.getChatContentModelImage(chat_id,ECloudApp.i().getLoginInfo().getUserid());//所有图片
					for(int i= 0;i<allImageList.size();i++){
						// Finds the downloaded image by its new path; the last match wins.
						if(allImageList.get(i).getAttachment().equals(path)){
							position = i;
						}
					}
					setAdapter(allImageList);
					viewPager.setCurrentItem(position);//设置当前下载的第几个图片为当前
					// Forward mode: the downloaded file goes to ForwardActivity and this screen
					// finishes.
					if(forwardTag == 1){
						Intent intent = new Intent(imageViewActivity,ForwardActivity.class);
						intent.putExtra("contentType",model.getContenttype());
						intent.putExtra("value", path);
						intent.putExtra("filesize", model.getAttachmentSize());
						startActivity(intent);
						finish();
					}
					break;
			}
		}
	}
	/** 
		* 下载状态改变监听
		*/
	private interface LoadfileInfListener {
		/**
		 * Load-complete callback; the implementation below only logs.
		 */
		void loadcomplete();
	}
	
	private LoadfileInfListener loadfileInfListener =new LoadfileInfListener() {
		
		@Override
		public void loadcomplete() {
			System.out.println("viewpage=========>>loadcomplete===============>>>");
			
		}
	};
	
	/**
	 * Writes bm as a JPEG at quality 80 into subForder/fileName, creating the folder and the file
	 * when missing, so an existing file is overwritten. Throws IOException when creating or
	 * writing fails.
	 */
	public static void savePictureToPhoto(Bitmap bm,String fileName,String subForder) throws IOException {
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder,fileName);
        if(!myCaptureFile.exists()){
        	myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

}
