/*
 * Serializable title and URL pair with a fixed serialVersionUID; GetHrTableUrlResult returns a
 * list of these.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class HrTableUrl implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String url;

}
