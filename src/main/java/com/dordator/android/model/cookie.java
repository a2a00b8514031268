/*
 * Serializable key and value string pair; LoginResult returns a list of these.
 */
package com.dordator.android.model;

import java.io.Serializable;

public class cookie implements Serializable {

    public String key;
    public String value;
}
