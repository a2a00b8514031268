/*
 * Message sync response extending RequestBaseResult: a time string, a list of Message objects and
 * a list of integer ids named dropid.
 */
package com.dordator.android.model.response;

import com.dordator.android.DBmodel.Message;

import java.util.List;

public class MessagesResult extends RequestBaseResult {
    private static final long serialVersionUID = 833357379424111822L;

    public List<Integer> dropid;
    public String time;
    public List<Message> message;

}
