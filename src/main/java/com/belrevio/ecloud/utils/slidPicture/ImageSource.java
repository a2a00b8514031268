/*
 * Serializable source that returns an image's original and a thumbnail for a given maximum width
 * and height.
 */
package com.belrevio.ecloud.utils.slidPicture;

import java.io.Serializable;

public interface ImageSource extends Serializable {
	public ImageObject getThumb(int maxWidth, int maxHeight);
	public ImageObject getOrigin();
}
