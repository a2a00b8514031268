/*
 * Carries one chat id and one message id across a Binder call, so
 * ICommunicationService.sendSyncReadModel can take a list of chats, each read up to a message.
 */
package com.belrevio.ecloud.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat read up to a message, for the read sync between the user's devices
 * (ICommunicationService.sendSyncReadModel).
 */
public class ChatSysModel implements Parcelable {

	private final String chatid;

	private final long msgid;

	/**
	 * Both fields are final and set only here, so a model never changes after it is built or
	 * unparcelled.
	 */
	public ChatSysModel(String chatid, long msgid) {
		this.chatid = chatid;
		this.msgid = msgid;
	}

	public String getChatid() {
		return chatid;
	}

	public long getMsgid() {
		return msgid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, string then long, must match the read order in createFromParcel, or the
		// chat id and message id come back wrong.
		dest.writeString(chatid);
		dest.writeLong(msgid);
	}

	public static final Creator<ChatSysModel> CREATOR = new Creator<ChatSysModel>() {
		@Override
		public ChatSysModel createFromParcel(Parcel in) {
			return new ChatSysModel(in.readString(), in.readLong());
		}

		@Override
		public ChatSysModel[] newArray(int size) {
			return new ChatSysModel[size];
		}
	};
}
