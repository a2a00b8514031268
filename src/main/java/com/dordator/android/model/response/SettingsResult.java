/*
 * Settings response extending RequestBaseResult with an id, a person id, a config string, an
 * update time and an int array of disabled module ids.
 */
package com.dordator.android.model.response;

public class SettingsResult extends RequestBaseResult {

    public int id;
    public int person_id;
    public String rn;
    public String config;
    public int[] disabled_modules;
    public String update_time;

}
