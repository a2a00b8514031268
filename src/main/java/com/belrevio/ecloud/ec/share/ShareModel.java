package com.belrevio.ecloud.ec.share;

/**
 * 分享内容, handed to ShareTool.initShare. ShareTool.share does nothing yet, so no field of it is
 * read.
 */
public class ShareModel {
}
