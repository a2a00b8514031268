/*
 * Response extending RequestBaseResult that adds a max and a min integer bound.
 */
package com.dordator.android.model.response;

public class LevelAuthResult extends RequestBaseResult {

    public int max;
    public int min;

}
