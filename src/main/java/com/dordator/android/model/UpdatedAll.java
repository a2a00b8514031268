/*
 * Serializable sync payload: a time string with separate update and delete sets, each a list of
 * contacts and a list of departments.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class UpdatedAll implements Serializable {

    public String time;
    public UpdatedContactsDept updates;
    public DeleteContactsDept deletes;
}
