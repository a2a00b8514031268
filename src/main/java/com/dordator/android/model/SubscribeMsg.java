/*
 * Serializable message with a URL, a title, a WXContent value-and-color body and an integer scene.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class SubscribeMsg implements Serializable {
    public String url;
    public String title;
    public WXContent content;
    public int scene;           // 零钱包到账动态消息 1
}
