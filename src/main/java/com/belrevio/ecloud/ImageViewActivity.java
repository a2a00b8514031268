/*
 * Shows one chat image full screen by decoding a local file into a bitmap scaled down to at most
 * about 2048 pixels a side. When the chat record marks the image as a thumbnail, ImageDownload
 * fetches the full image, and downloadListener passes progress, error and completion through
 * ImageDownLoadhandler back to the UI thread. The title-bar action saves the current bitmap to the
 * media store on a background task. For "pic" sources, a long horizontal swipe loads the
 * neighbouring image of the same chat through ChatDAO and reinit. The fields model, _id, chat_id,
 * path and mBitmap are shared across all of these and always describe the image now shown.
 */
package com.belrevio.ecloud;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.belrevio.ecloud.component.SuperImageView;
import com.belrevio.ecloud.im.activity.ForwardActivity;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片查看器
 */
public class ImageViewActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
		View.OnTouchListener {
	public static final String TAG = "ImageViewActivity";
	private ImageSwitcher mZoomView;
	private Bitmap mBitmap;
	public static String IMAGE_SOURCE_BITMAP = "bitmap";
	public static String IMAGE_SOURCE_FILE = "file";
	public static String IMAGE_SOURCE_PIC = "pic";
	public static String IMAGE_SOURCE_URL = "url";
	public static String IMAGE_SOURCE_SOURCE = "source";
	public static String IMAGE_SOURCE_TYPE = "type";
	public static String IMAGE_SOURCE_ID = "_id";
	public static String IMAGE_SOURCE_TAG = "tag";
	public static String IMAGE_SOURCE_COLLECTION = "_collection";
	/**
	 * When this is 1 the image is a collection item: init skips the chat record lookup and
	 * download, and makeView attaches no touch handling.
	 */
	private int isCollection = 0;

	private String type;
	private String path;

	private ChatDAO chatDao;
	private ChatContentModel model;
	private String chat_id;
	private int _id;
	private int robot_fiag;

	private ProgressDialog progressDialog;
	private String saveTitle = "";

	public static final int FORWARD = 1;
	private ProgressBar progressBar;
	private ImageDownload imageDownload;

	private int screenWidth;
	private float downX;
	private long down_time = 0;
	private long up_time = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// This must be created before init, because init may call downloadListener.onComplete
		// directly, and that callback posts to this handler.
		imageDownLoadhandler = new ImageDownLoadhandler(this);
		init();
	}

	@Override
	protected void call() {
		super.call();
		// The title-bar right button is set up as a save icon in init, and this override makes it
		// save the bitmap currently shown.
		saveImage();
	}

	private void init() {
		initHeader();
		setTopTitle(R.string.main_label_imageview);
		setTitleRightButtonSrc(R.drawable.title_btn_save_normal);
		// The intent must carry the type extra, because both this method and onTouch call equals
		// on it.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		robot_fiag = bundle.getInt("robot_fiag");
		isCollection = bundle.getInt(IMAGE_SOURCE_COLLECTION, 0);
		forwardTag = bundle.getInt(IMAGE_SOURCE_TAG, 0);
		type = bundle.getString(IMAGE_SOURCE_TYPE);
		path = bundle.getString(IMAGE_SOURCE_SOURCE);
		if (type.equals(IMAGE_SOURCE_FILE)
				|| type.equals(IMAGE_SOURCE_PIC)) {
			mBitmap = decodeImage(path);
			mZoomView = (ImageSwitcher) findViewById(R.id.zoomview);
			mZoomView.setFactory(this);
			if (mBitmap != null) {
				mZoomView.setImageDrawable(new BitmapDrawable(mBitmap));
			} else {
				mZoomView.setImageResource(R.drawable.default_image_icon);
			}

			File imgFile = new File(path);
			saveTitle = imgFile.getName();
		}
		// For chat images, the record is looked up by _id. A thumbnail triggers a download of the
		// full image. A full image opened with a nonzero forward tag goes straight to the
		// completion path, so case 2 of the handler runs without any network work.
		if (1 != isCollection) {
			progressBar = (ProgressBar) findViewById(R.id.progress_view);
			progressBar.setMax(100);
			chatDao = ChatDAO.getInstance();
			_id = bundle.getInt(IMAGE_SOURCE_ID, 0);
			model = chatDao.getChatContentModel(_id);
			if (model != null) {
				chat_id = model.getChatid();
				saveTitle = model.getAttachmentName();

				if (model.getIsthumbnail() == 1) {
					downloa();
				} else {
					if (forwardTag != 0) {
						downloadListener.onComplete(path, _id);
					}
				}
			}
		}
	}

	/**
	 * This runs after a swipe has replaced model. If no adjacent image was found or it has no
	 * attachment path, it returns and the previous image stays on screen, though model has already
	 * changed.
	 */
	private void reinit() {
		if (model == null) {
			return;
		}
		if (model.getAttachment() == null || model.getAttachment().length() == 0) {
			return;
		}
		_id  = model.getId();
		chat_id = model.getChatid();
		path = model.getAttachment();
		
			mBitmap = decodeImage(path);
			if (mBitmap != null) {
				mZoomView.setImageDrawable(new BitmapDrawable(mBitmap));
			} else {
				mZoomView.setImageResource(R.drawable.default_image_icon);
			}
			saveTitle = model.getAttachmentName();
			
				if (model.getIsthumbnail() == 1) {
					downloa();
				} 
	}

	private void saveImage() {
		// Saving requires a mounted card and a getSDFreeSize of at least 2. Otherwise only a toast
		// is shown and no dialog appears.
		if (!FileHelper.isSDCardMounted()) {
			Toast.makeText(ImageViewActivity.this, R.string.no_insert_sdcard,
					Toast.LENGTH_SHORT).show();
		} else if (FileHelper.getSDFreeSize() < 2) {
			Toast.makeText(ImageViewActivity.this, R.string.no_enough_space,
					Toast.LENGTH_SHORT).show();
		} else {

			progressDialog = ProgressDialog.show(ImageViewActivity.this, null,
					getString(R.string.saving_photos), false, false);

			new AsyncTask<Void, Void, String>() {
				@SuppressWarnings("deprecation")
				protected String doInBackground(Void... params) {
					ContentResolver cr = getContentResolver();
					// insertImage returns a content URI string on success or null on failure. The
					// scan broadcast is sent only when a URI comes back.
					String url = MediaStore.Images.Media.insertImage(cr,
							mBitmap, saveTitle, "");
					if (url != null) {
						Intent scanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						scanIntent.setData(Uri.parse(url));
						sendBroadcast(scanIntent);
					}
					return url;
				}

				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// An empty or null result means the insert failed, and the failure toast is
					// shown.
					if (!TextUtils.isEmpty(result)) {
						Toast.makeText(ImageViewActivity.this,
								R.string.saved_photos, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ImageViewActivity.this,
								R.string.saved_photos_fail, Toast.LENGTH_SHORT)
								.show();
					}
				};
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	private void downloa() {
		if (!FileHelper.isSDCardMounted()) {
			Toast.makeText(ImageViewActivity.this, R.string.no_insert_sdcard,
					Toast.LENGTH_SHORT).show();
		} else if (FileHelper.getSDFreeSize() < 2) {
			Toast.makeText(ImageViewActivity.this, R.string.no_enough_space,
					Toast.LENGTH_SHORT).show();
		} else {
			// The in-memory record is marked as no longer a thumbnail before the download starts.
			// onComplete then also persists flag 0 to the database.
			model.setIsthumbnail(0);
			// When robot_fiag is 1, the progress bar is hidden and no download is started at all.
			if (robot_fiag == 1) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				imageDownload = new ImageDownload(this);
				imageDownload.downLoadImage(model, downloadListener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null) {
			// Only the bitmap currently held is recycled. Bitmaps replaced by earlier swipes or
			// downloads are just dropped.
			mBitmap.recycle();
		}
	}

	/**
	 * 优化 防止内存溢出
	 */
	private Bitmap decodeImage(String path) {
		// Files of 512000 bytes or more are decoded at half width and height. For example, a
		// 600000-byte 4000x3000 photo decodes to 2000x1500, which passes both loops unchanged.
		long SIZE = 512000;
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
		bfOptions.inSampleSize = fileSize < SIZE ? 1 : 2;
		// If the file could not be opened, bm stays null and the method returns null. Callers then
		// show the default icon or keep the old image.
		if (fs != null) {
			try {
				bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (bm != null) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float rate = 1.0f * width / height;
			// The width loop steps down by 10 while keeping the aspect ratio. For example,
			// 3000x1000 (rate 3.0) ends at 2040x680.
			while ((width) > 2048) {
				width -= 10;
				height = (int) (1.0f * width / rate);
			}
			// The height loop steps down by 100. For example, 1000x3000 (rate about 0.333) ends at
			// 2000 high and 666 wide, because the int cast truncates 666.67.
			while (height > 2048) {
				height -= 100;
				width = (int) (height * rate);
			}
			bm = Bitmap.createScaledBitmap(bm, width, height, true);
		}
		return bm;
	}

	/**
	 * Each callback compares the reported id with the current model, so callbacks for an image the
	 * user has swiped away from are ignored. Message codes are 0 for progress (arg1 is the
	 * percent, matching setMax(100)), 1 for error and 2 for completion (obj is the local path).
	 */
	private ImageDownload.DownloadListener downloadListener = new ImageDownload.DownloadListener() {

		@Override
		public void onComplete(String path, int _id) {
			if (model != null && _id == model.getId()) {
				// The downloaded path is stored in the chat record with the thumbnail flag
				// cleared, so reopening the image later shows the full file without another
				// download.
				chatDao.updateAttachment(String.valueOf(_id), path, 0);
				Message message = imageDownLoadhandler.obtainMessage(2, path);
				imageDownLoadhandler.sendMessage(message);
			}
		}

		@Override
		public void onTransferred(int num, int _id) {
			if (model != null && _id == model.getId()) {

				Message message = imageDownLoadhandler.obtainMessage(0, num, num);
				imageDownLoadhandler.sendMessage(message);
			}

		}

		@Override
		public void onError(int _id) {
			if (model != null && _id == model.getId()) {
				Message message = imageDownLoadhandler.obtainMessage(1);
				imageDownLoadhandler.sendMessage(message);
			}
		}
	};

	private class ImageDownLoadhandler extends Handler {
		private ImageViewActivity imageViewActivity;

		public ImageDownLoadhandler(ImageViewActivity imageViewActivity) {
			this.imageViewActivity = imageViewActivity;

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int arg1 = msg.arg1;
			String path = (String) msg.obj;
			// This runs on the thread that created the handler, which is the UI thread in
			// onCreate, so the views can be touched safely here.
			switch (msg.what) {
			case 0:
				if (robot_fiag == 1) {
					imageViewActivity.progressBar.setVisibility(View.GONE);
				} else {
					imageViewActivity.progressBar.setProgress(arg1);
				}
				break;
			case 1:
				if (robot_fiag == 1) {
					imageViewActivity.progressBar.setVisibility(View.GONE);
				} else {
					imageViewActivity.progressBar.setVisibility(View.GONE);
					Toast.makeText(imageViewActivity,
							imageViewActivity.model.getAttachmentName()
									+ getString(R.string.download_fail),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				imageViewActivity.progressBar.setVisibility(View.GONE);
				// The downloaded file replaces the thumbnail bitmap. If decoding fails, the
				// thumbnail stays on screen.
				imageViewActivity.mBitmap = imageViewActivity.decodeImage(path);
				if (imageViewActivity.mBitmap != null) {
					imageViewActivity.mZoomView.setImageDrawable(new BitmapDrawable(
							mBitmap));
				}
				// A forwarded image opens ForwardActivity with the file path and closes this
				// screen, so the viewer only acts as a download step for the forward.
				if (forwardTag == FORWARD) {
					Intent intent = new Intent(imageViewActivity,
							ForwardActivity.class);
					intent.putExtra("contentType", model.getContenttype());
					intent.putExtra("value", path);
					intent.putExtra("filesize", model.getAttachmentSize());
					startActivity(intent);
					finish();
				}

				break;
			default:
				break;
			}
		}
	}

	private ImageDownLoadhandler imageDownLoadhandler;
	/**
	 * A value of 0 is the default. FORWARD, which is 1, makes completion hand off to
	 * ForwardActivity.
	 */
	private int forwardTag = 0;// 标识 判断这个清空activity是否是转发界面过来的

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public View makeView() {
		SuperImageView img = new SuperImageView(this);
		img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		// Collection items get no touch listener, so neither swipe navigation nor tap-to-close
		// works for them.
		if (1 != isCollection) {
			img.setLongClickable(true);
			img.setOnTouchListener(this);
		}
		return img;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down_time =  System.currentTimeMillis();
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (type.equals(IMAGE_SOURCE_PIC)) {
				float lastX = event.getX();
				System.out.println("screenWidth===============>>>"+screenWidth);
				System.out.println("screenWidth===============>>>"+(screenWidth/3.5));
				// The swipe threshold is screenWidth/3.5. On a 1080-pixel-wide screen, the finger
				// must travel more than about 308.6 pixels. A rightward swipe requests the
				// adjacent image with false, and a leftward one with true.
				if(lastX - downX > screenWidth/3.5) {
					model = chatDao.getChatContentModelNextImage(_id,
							chat_id, ECloudApp.i()
									.getLoginInfo().getUserid(), false);
						mZoomView.setInAnimation(this,R.anim.in_from_left);//这里可以设置动画，否则会自带默认的动画    
						mZoomView.setOutAnimation(this,R.anim.out_to_right);
						reinit();

				}
				if (downX - lastX > screenWidth/3.5) {
						mZoomView.setInAnimation(this,R.anim.in_from_right);//这里可以设置动画，否则会自带默认的动画    
						mZoomView.setOutAnimation(this,R.anim.out_to_left);
							model = chatDao.getChatContentModelNextImage(_id,
								chat_id, ECloudApp.i()
										.getLoginInfo().getUserid(),true);
							reinit();

					
				}
			
			}
			// A touch shorter than 100 ms closes the viewer. This check also runs after a swipe,
			// so a very fast swipe both loads an image and finishes the activity.
			up_time = System.currentTimeMillis();
			if (up_time - down_time < 100) {
				finish();
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event to the view's own handling, so long clicks and the
		// view's gestures still work.
		return false;
	}
}
