/*
 * Serializable record with an update time, a secret key string and an int array module_list;
 * MyProfileEntity embeds it as its gesture field.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class GestureLockEntity implements Serializable {

    public String update_time;
    public String secret_key;
    public int[] module_list;

}
