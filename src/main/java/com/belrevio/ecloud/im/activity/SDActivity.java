package com.belrevio.ecloud.im.activity;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * SD卡文件: FilePhoneActivity over the mounted memory card (a removable volume); without one the
 * list stays empty and says so.
 */
public class SDActivity extends FilePhoneActivity {
	public static final String TAG = "SDActivity";

	@Override
	protected File getRoot() {
		StorageManager manager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : manager.getStorageVolumes()) {
			if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
				return volume.getDirectory();
			}
		}
		return null;
	}

	@Override
	protected String getTitleText() {
		return "SD卡文件";
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
