/*
 * Serializable value and color string pair, placed inside subscribe messages.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class WXContent implements Serializable {
    public String value;
    public String color;
}
