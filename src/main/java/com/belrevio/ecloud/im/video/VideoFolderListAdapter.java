/*
 * Backs the video picker grid. Each cell shows the first frame of a VideoInfoItem's file, plus a
 * checkbox bound to that item's selected flag. Thumbnails are extracted synchronously in getView
 * and cached by file path in soft references, so memory pressure can drop them and they are
 * extracted again when needed. A checkbox click writes the selection to the item, tints a selected
 * thumbnail gray and reports to ImageSelectListener, which may undo the selection. The list is
 * held by reference, so the owner's removals appear after notifyDataSetChanged.
 */
package com.belrevio.ecloud.im.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belrevio.ecloud.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VideoFolderListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<VideoInfoItem> listData;
    /**
     * Keyed by file path; a value's referent may already be cleared by the garbage collector, and
     * readers must handle that.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    private ImageSelectListener imageSelectListener;

    public VideoFolderListAdapter(Context context, List<VideoInfoItem> listData, View parent) {
        this.listData = listData;
        inflater = LayoutInflater.from(context);
    }

    public void setImageSelectListener(ImageSelectListener imageSelectListener) {
        this.imageSelectListener = imageSelectListener;
    }

    public int getCount() {
        return listData.size();
    }

    /**
     * Items are not exposed here; the owner reads selection straight from the shared list.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Recycles every bitmap still alive in the cache, then empties it. Views showing a recycled
     * bitmap can no longer draw it, so this belongs only in teardown.
     */
    public void destory() {
        Set<String> keys = imageCache.keySet();
        for (String key : keys) {
            // A soft reference whose bitmap was collected yields null, which the check below
            // skips.
            Bitmap bitmap = imageCache.get(key).get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // 回收后向系统申请内存
        System.gc();
        // 最后取消内存映射
        imageCache.clear();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoInfoItem model = listData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.video_info_list_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.folder_list_item_img);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.folder_list_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Bitmap bitmap = null;
        // A cleared reference leaves bitmap null here and falls through to a fresh extraction.
        if (imageCache.containsKey(model.getFilePath())) {
        	SoftReference<Bitmap> softReference = imageCache.get(model.getFilePath());
            bitmap = softReference.get();
        }
        if (bitmap == null) {
            bitmap = getFirstFrame(model.getFilePath());
            // Null results are not cached, so a missing or unreadable file is retried on every
            // bind.
            if(bitmap != null){
            	imageCache.put(model.getFilePath(), new SoftReference<Bitmap>(bitmap));
            }
        }
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            // Clears any thumbnail left on a reused row by a previous item.
            holder.imageView.setImageBitmap(null);
        }
        // Check state and tint are reapplied from the model on each bind because rows are reused
        // for other items.
        holder.checkBox.setChecked(model.isSelected());
        if (model.isSelected()) {
            holder.imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            holder.imageView.clearColorFilter();
        }

        final ImageView img = holder.imageView;
        final int pos = position;
        final CheckBox checkBox = holder.checkBox;
        // The listener is replaced on each bind so it captures this row's model and position, not
        // the ones from an earlier bind.
        holder.checkBox.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                boolean isCheck = checkBox.isChecked();
                model.setSelected(isCheck);
                if (isCheck) {
                    img.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else {
                    img.clearColorFilter();
                }
                // The checkbox is resynced from the model; the listener called next may still
                // uncheck it to reject the selection.
                checkBox.setChecked(model.isSelected());
                if (imageSelectListener != null) {
                    imageSelectListener.onImageSelect(model.isSelected(), pos, checkBox);
                }
            }
        });
        return convertView;
    }

    public interface ImageSelectListener {
        void onImageSelect(boolean isSelect, int pos, CheckBox itemCheckBox);
    }

    private class ViewHolder {
        public ImageView imageView;
        public CheckBox checkBox;
    }
    
    /**
     * Returns null when the file does not exist or cannot be read; otherwise a frame chosen by
     * MediaMetadataRetriever.
     */
    private Bitmap getFirstFrame(String videoFilePath){
    	Bitmap bitmap = null;
		File videoFile = new File(videoFilePath);
        if(!videoFile.exists()){
        	return bitmap;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoFilePath);
            bitmap = media.getFrameAtTime();
        } catch (RuntimeException e) {
            bitmap = null;
        } finally {
            try {
                // Release runs in finally, so the retriever is freed even when setDataSource or
                // frame extraction throws.
                media.release();
            } catch (Exception e) {
                // nothing more to free
            }
        }
  		return bitmap;
    }
}
