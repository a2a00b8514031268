/*
 * Response extending RequestBaseResult with a LastTime string and a list of MessagePush entries.
 */
package com.dordator.android.model.response;

import com.dordator.android.model.MessagePush;

import java.util.ArrayList;

public class MessagePushResult extends RequestBaseResult {

    public String LastTime;
    public ArrayList<MessagePush> Messages;

}
