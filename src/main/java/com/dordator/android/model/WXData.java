/*
 * Serializable wrapper holding one WXContent in its content field.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class WXData implements Serializable {
    public WXContent content;
}
