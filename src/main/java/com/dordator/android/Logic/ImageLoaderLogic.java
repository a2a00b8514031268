package com.dordator.android.Logic;

import com.android.volley.toolbox.ImageLoader;
import com.dordator.android.app.HuaXiaMOAVolley;

/**
 * Volley's ImageLoader on the app's request queue; ImageLoaderLogic.ImageCache is ImageLoader.ImageCache.
 */
public class ImageLoaderLogic extends ImageLoader {

	public ImageLoaderLogic(ImageCache cache) {
		super(HuaXiaMOAVolley.getRequestQueue(), cache);
	}
}
