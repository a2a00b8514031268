/*
 * Serializable record pairing a business module id with a count, both kept as Strings.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class DesktopBadge implements Serializable {

    public String id;
    public String biz_module_id;
    public String num;
}
