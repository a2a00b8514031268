/*
 * Backs a grid of picked images. Each ImageModel's itemtype selects what its cell shows: an add
 * button, a delete button, an empty slot, or an image thumbnail. One isDeleteStatus flag, set from
 * outside, switches the cells between normal and delete mode. getView reads the flag only when
 * binding, so visible cells change only once they are rebound. Thumbnails come from FileHelper at
 * 120x120, are cached by path behind soft references, and are recycled by destory.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.holder.FlyImageItemHolder;
import com.belrevio.ecloud.model.ImageModel;
import com.belrevio.ecloud.utils.FileHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class FlyImageAdapter extends ArrayAdapter<ImageModel> {
		
	/**
	 * Read on each bind. It hides the delete-button cell and turns on the delete marker of image
	 * cells.
	 */
	private boolean isDeleteStatus = false;
	private LayoutInflater mInflater;
	private HashMap<String,SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>();

	public FlyImageAdapter(Context context,
			 List<ImageModel> objects) {
		super(context, 0, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
		
	public void setDeleteStatus(boolean isDeleteStatus){
		this.isDeleteStatus = isDeleteStatus;
	}
	
	/**
	 * Recycles each bitmap the GC has not already cleared, then empties the map. Any later bind
	 * decodes its files again.
	 */
	public void destory(){
		for(SoftReference<Bitmap> softReference : imageCache.values()){
			Bitmap bitmap = softReference.get();
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		System.gc();
		imageCache.clear();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlyImageItemHolder holder = null;
		// New cells get a holder stored in the tag, and recycled cells reuse it. Every branch
		// below sets visibility explicitly, so a reused cell does not keep its old state.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.fly_image_item, null);
			holder = new FlyImageItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (FlyImageItemHolder) convertView.getTag();
		}
		ImageModel model = getItem(position);
		// 1: add button, 2: delete button, 3: empty slot, otherwise an image
		if(model.getItemtype() == 1){
			holder.getDeleteItem().setVisibility(View.GONE);
			holder.getIamgeItem().setImageResource(R.drawable.im_member_add_button_selector);
			holder.getIamgeItem().setVisibility(View.VISIBLE);
		}else if(model.getItemtype() == 2){
			holder.getDeleteItem().setVisibility(View.GONE);
			// While in delete mode the delete button cell itself disappears. It is shown again
			// when the flag is cleared and the cell is rebound.
			if(isDeleteStatus){
				holder.getIamgeItem().setVisibility(View.GONE);
			}else{
				holder.getIamgeItem().setVisibility(View.VISIBLE);
			}
			holder.getIamgeItem().setImageResource(R.drawable.im_member_del_button_selector);
		}else if(model.getItemtype() == 3){
			holder.getDeleteItem().setVisibility(View.GONE);
			holder.getIamgeItem().setVisibility(View.GONE);
		}else{
			if(isDeleteStatus){
				holder.getDeleteItem().setVisibility(View.VISIBLE);
				holder.getIamgeItem().setVisibility(View.GONE);
			}else{
				holder.getDeleteItem().setVisibility(View.GONE);
			}
			holder.getIamgeItem().setVisibility(View.VISIBLE);
			showImage(holder.getIamgeItem(), model);
		}
		return convertView;
	}
	
	private void showImage(ImageView imageView,ImageModel model){
		Bitmap bitmap = null;
		
		// Keyed by path. A cleared soft reference returns null and falls through to a fresh
		// decode.
		if(imageCache.containsKey(model.getPath())){
			SoftReference<Bitmap> softReference = imageCache.get(model.getPath());
			bitmap = softReference.get();
		}
		
		if(bitmap == null){
			bitmap = FileHelper.readImageFile(model.getPath(),120,120);
			// Failed decodes are not cached, so the file is retried on the next bind.
			if(bitmap != null){
				imageCache.put(model.getPath(), new SoftReference<Bitmap>(bitmap));
			}
		}
		
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}else{
			// Clears the cell so that a recycled view does not keep another path's picture when
			// decoding fails.
			imageView.setImageDrawable(null);
		}	
	}
}
