/*
 * Serializable holder for a single ArrayList of strings named m_url.
 */
package com.dordator.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EndFlowEntity implements Serializable{

    public ArrayList<String> m_url;
}
