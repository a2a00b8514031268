/*
 * Builds the thumbnail rows for a list of PictureFolderItem entries, reusing inflated rows through
 * a ViewHolder stored as the view tag. Each bind decodes the item's file at 120 by 120 with
 * FileHelper.readUserAlbum and keeps the result in a path-keyed map of soft references, so a
 * bitmap the collector has reclaimed is decoded again on the next bind. The checkbox writes the
 * selection into the model, greys the thumbnail and reports to an optional ImageSelectListener.
 * Tapping the thumbnail opens ImageViewActivity for that file. Checkbox visibility follows the
 * "isCheckBoxShow" preference, and destory recycles every cached bitmap, so it belongs after the
 * list is no longer shown.
 */
package com.belrevio.ecloud.im.msgcfa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.multimage.PictureFolderItem;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ImageMessageFolderListAdapter extends BaseAdapter {
	private List<PictureFolderItem> listData;
	private ImageSelectListener imageSelectListener;
	/**
	 * Keyed by file path; soft references let the collector reclaim bitmaps under memory pressure,
	 * leaving entries whose get() returns null.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private LayoutInflater inflater;
	private SharedPreferences mPrefs;
	private Context mcontext;

	public ImageMessageFolderListAdapter(Context context,
			List<PictureFolderItem> listData, View parent) {
		// Same preferences file as the list screen, so both see one "isCheckBoxShow" flag.
		mPrefs=context.getSharedPreferences(ECloudApp.i().getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
		this.listData = listData;
		this.inflater = LayoutInflater.from(context);
		mcontext = context;
	}

	public void setImageSelectListener(ImageSelectListener imageSelectListener) {
		this.imageSelectListener = imageSelectListener;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final PictureFolderItem model = listData.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
 			
			convertView = inflater.inflate(R.layout.gallery_folder_list_item,
					null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.folder_list_item_img);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.folder_list_item_check);
			holder.default_folder_img = (ImageView) convertView
					.findViewById(R.id.default_folder_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = model.getFilePath();
		// 从对象中取出路径
		Bitmap bitmap = null;
		// A cached entry can still yield null if its bitmap was reclaimed, which the next check
		// handles.
		if (imageCache.containsKey(path)) {
			// 若对象中包含路径对象的缓存
			SoftReference<Bitmap> softReference = imageCache.get(path);
			// 取出相应的图片
			bitmap = softReference.get();
		}
		if (bitmap == null) {
			// 若图片内存不够被自动回收，则重新读取图片
			 bitmap = FileHelper.readUserAlbum(new File(path), 120, 120);
			// A failed decode is not cached, so a missing or unreadable file is retried on every
			// bind.
			if (bitmap != null) {
				// 重新读取图片后读取的图片放进缓存，防止再一次被回收
				imageCache.put(path, new SoftReference<Bitmap>(bitmap));
			}
		}
		// The placeholder view covers rows with no decodable image, and the image is cleared so a
		// recycled row does not show the previous item's picture.
		if (bitmap != null) {
			// 完成图片的加载
			holder.default_folder_img.setVisibility(View.GONE);
			holder.imageView.setImageBitmap(bitmap);
		} else {
			holder.default_folder_img.setVisibility(View.VISIBLE);
			holder.imageView.setImageBitmap(null);
		}

		// Check state and grey filter are reapplied on every bind because a reused row would
		// otherwise keep the last item's look.
		holder.checkBox.setChecked(model.isSelected());
		if (model.isSelected()) {
			holder.imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			holder.imageView.clearColorFilter();
		}

		final ImageView img = holder.imageView;
		final int pos = position;
		final CheckBox checkBox = holder.checkBox;
		// Listeners are replaced on each bind so they capture this position's model and not the
		// one the row showed before.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isCheck = checkBox.isChecked();
				model.setSelected(isCheck);
				// 通过判断是否选中设置图片是否置灰
				if (isCheck) {
					img.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				} else {
					img.clearColorFilter();
				}
				// Re-syncs the box with the model after the model has been updated.
				checkBox.setChecked(model.isSelected());
				if (imageSelectListener != null) {
					imageSelectListener.onImageSelect(model.isSelected(), pos,
							checkBox);
				}
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent _Intent = new Intent(mcontext, ImageViewActivity.class);
				_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE, ImageViewActivity.IMAGE_SOURCE_FILE); 
				_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE, model.getFilePath());
				_Intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID, (int)model.getImageid());
				mcontext.startActivity(_Intent);	
			}
		});
		// Read on every bind, so toggling the flag only shows or hides boxes once the list
		// redraws.
		if(mPrefs.getBoolean("isCheckBoxShow", false)){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
		public ImageView default_folder_img;
	}

	public void clearCache() {
	}

	/**
	 * 清除缓存在内存中的图片
	 */
	public void destory(){
		// Only bitmaps still reachable and not yet recycled are recycled; the map is then emptied
		// so later binds decode afresh.
		Collection<SoftReference<Bitmap>> collec = imageCache.values();
		for (SoftReference<Bitmap> softReference : collec) {
			Bitmap bitmap = softReference.get();
			if((bitmap!=null) && (!bitmap.isRecycled())){
				bitmap.recycle();
			}
		}
		System.gc();
		imageCache.clear();
	}
	

	/**
	 * position is the adapter index captured when the row was bound.
	 */
	public interface ImageSelectListener {
		void onImageSelect(boolean isSelect, int position, CheckBox checkBox);
	}

}
