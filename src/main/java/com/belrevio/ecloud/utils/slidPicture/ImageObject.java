/*
 * Holds an image URL together with its pixel width and height as public mutable fields.
 */
package com.belrevio.ecloud.utils.slidPicture;

public class ImageObject {
	public String url;
	public int width;
	public int height;
}
