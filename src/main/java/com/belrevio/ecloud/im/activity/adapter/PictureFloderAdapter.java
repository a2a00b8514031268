/*
 * Shows album folders in a grid. getView fills each cell's name and picture count from its
 * PictureFolder and hands the cover's image id to a ThumbnailLoader. The loader decodes MediaStore
 * mini thumbnails on one background thread and posts each result back to the main thread, where it
 * searches the grid for the view tagged with that id. So the loader needs the GridView, and
 * onDestroy must run when the screen closes to stop the thread and drop queued results.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.PictureFolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The album folders of the picture picker (PictureFolderActivity): cover thumbnail, folder name
 * and picture count.
 */
public class PictureFloderAdapter extends ArrayAdapter<PictureFolder> {

	private LayoutInflater inflater;
	private ThumbnailLoader loader;

	public PictureFloderAdapter(Context context, ArrayList<PictureFolder> folders, GridView gridView) {
		super(context, 0, folders);
		inflater = LayoutInflater.from(context);
		// The loader keeps the grid, not the cell: a finished thumbnail goes to whichever view in
		// the grid carries its id tag at that moment.
		loader = new ThumbnailLoader(context.getContentResolver(), gridView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are reused; a fresh one is inflated only when there is no convertView, and every
		// field of a reused one is overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picture_folder_item, null);
		}
		PictureFolder folder = getItem(position);
		((TextView) convertView.findViewById(R.id.folder_name)).setText(folder.getName());
		((TextView) convertView.findViewById(R.id.media_files_count)).setText(String.valueOf(folder.getCount()));
		// A cached thumbnail appears at once; otherwise the cell shows the default icon until the
		// background decode finishes.
		loader.show(folder.getImageid(), (ImageView) convertView.findViewById(R.id.folder_thumb));
		return convertView;
	}

	/**
	 * Shuts the loader down; afterwards no thumbnail reaches the grid and the cache is empty.
	 */
	public void onDestroy() {
		loader.stop();
	}

	/**
	 * Loads MediaStore mini thumbnails by image id off the main thread. The image view is tagged
	 * with the id it waits for, so a recycled cell only takes its own picture.
	 */
	static class ThumbnailLoader {
		private final ContentResolver resolver;
		private final View parent;
		/**
		 * A single thread, so thumbnails decode one at a time in the order cells asked for them.
		 */
		private final ExecutorService executor = Executors.newSingleThreadExecutor();
		private final Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * Soft references let the system reclaim bitmaps under memory pressure; a cleared entry
		 * simply decodes again. The map is read in show and written in the posted runnable, both
		 * on the main thread.
		 */
		private final HashMap<Long, SoftReference<Bitmap>> cache = new HashMap<Long, SoftReference<Bitmap>>();

		ThumbnailLoader(ContentResolver resolver, View parent) {
			this.resolver = resolver;
			this.parent = parent;
		}

		void show(final long imageid, ImageView view) {
			// The tag is set before either return, so a late result for the id this cell used to
			// show can no longer find it.
			view.setTag(imageid);
			SoftReference<Bitmap> ref = cache.get(imageid);
			Bitmap bitmap = ref == null ? null : ref.get();
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return;
			}
			view.setImageResource(R.drawable.default_image_icon);
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on the executor thread; when MediaStore gives no thumbnail the cell
					// keeps the default icon and nothing is cached.
					final Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(resolver, imageid,
							MediaStore.Images.Thumbnails.MINI_KIND, null);
					if (thumb == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Cache and view are updated through the main-thread handler, so the
							// HashMap is only touched from one thread.
							cache.put(imageid, new SoftReference<Bitmap>(thumb));
							// findViewWithTag compares with equals, so the boxed Long id matches
							// the tag set in show; if the cell was rebound to another id
							// meanwhile, nothing is found and only the cache is filled.
							View waiting = parent.findViewWithTag(imageid);
							if (waiting instanceof ImageView) {
								((ImageView) waiting).setImageBitmap(thumb);
							}
						}
					});
				}
			});
		}

		void stop() {
			executor.shutdownNow();
			// Drops result runnables still queued, so none reach the views after stop.
			handler.removeCallbacksAndMessages(null);
			cache.clear();
		}
	}
}
