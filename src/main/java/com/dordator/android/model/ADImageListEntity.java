/*
 * Serializable wrapper that pairs a message string with a list of ADImageEntity entries.
 */
package com.dordator.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ADImageListEntity implements Serializable {

    public String msg;
    public ArrayList<ADImageEntity> adlist;

}
