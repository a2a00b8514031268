/*
 * Serializable post body naming a recipient and a template id, with a URL, a WXData payload, a
 * title and a scene; unlike SubscribeMsg, scene is a String here.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class SubscribePost implements Serializable {
    public String touser;
    public String template_id;
    public String url;
    public WXData data;
    public String title;
    public String scene;
}
