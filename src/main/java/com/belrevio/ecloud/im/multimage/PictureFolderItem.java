package com.belrevio.ecloud.im.multimage;

/**
 * 图片列表中的一张图片 (the album's picture, model.PictureFolderItem, under the name the chat-image
 * screens use); imageid is the chat content row id for chat images.
 */
public class PictureFolderItem extends com.belrevio.ecloud.model.PictureFolderItem {
}
