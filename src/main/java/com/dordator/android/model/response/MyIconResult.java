/*
 * Response extending RequestBaseResult whose data holds small and big image strings; MyIcon is a
 * non-static inner class, so each instance belongs to an enclosing MyIconResult.
 */
package com.dordator.android.model.response;

public class MyIconResult extends RequestBaseResult {

    public MyIcon data;

    public class MyIcon {
        public String small;

        public String big;


    }
}
