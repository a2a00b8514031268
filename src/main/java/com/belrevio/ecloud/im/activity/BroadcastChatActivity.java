/*
 * newContent saves each content to BroadcastDAO with sendflag 1 and adds it to the list. Pictures
 * and voice first pass through upload. send then asks the bound CommunicationService for one chat
 * message per receiver. chatCallback counts the service's answers in pending, and finishSend
 * stores sendflag 0 or 2. Reply counts come from the DAO in load, which replyObserver reruns when
 * BroadcastChat content changes, but only while nothing is pending. The service binding must be up
 * before a send; until it is, send marks the content failed at once.
 */
package com.belrevio.ecloud.im.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.adapter.BroadcastReplyAdapter;
import com.belrevio.ecloud.im.data.BroadcastChat;
import com.belrevio.ecloud.im.multimage.GalleryActivity;
import com.belrevio.ecloud.model.BroadcastContentModel;
import com.belrevio.ecloud.model.BroadcastReply;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.aidl.IChatCallback;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.store.BroadcastDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.BroadcastVoicePlayer;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.FileUploader;
import com.belrevio.ecloud.utils.VoiceRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * 一呼万应: one text, picture or voice sent to each of the chosen people (extra data, their ids
 * joined by ","), as a single-chat message to every one; extra chatid continues a conversation
 * (none: a new one). Each content shows how many answered; tapping it lists them, and one of them
 * opens the chat with him, where his answers are. Leaving marks the answers read.
 */
public class BroadcastChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		BroadcastVoicePlayer.VoiceCallback {
	public static final String TAG = "BroadcastChatActivity";
	private static final int PICK_IMAGES = 1;

	private final ArrayList<BroadcastContentModel> contents = new ArrayList<BroadcastContentModel>();
	/**
	 * Keyed by broadcastId with the number of stored replies. Filled by load and read by
	 * bindContent; a missing key shows as 0.
	 */
	private final HashMap<String, Integer> replyCounts = new HashMap<String, Integer>();
	/** Content id -> answers of the service still to come, and whether one failed. */
	private final HashMap<Integer, int[]> pending = new HashMap<Integer, int[]>();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private final Handler handler = new Handler();
	private BroadcastDAO dao;
	private ArrayAdapter<BroadcastContentModel> adapter;
	private EditText messageEdit;
	private String chatid;
	private String receivers;
	private String subject;
	/**
	 * Kept in the order of the data extra; its size becomes each content's receiver count.
	 */
	private ArrayList<Integer> receiverIds = new ArrayList<Integer>();
	private ICommunicationService iCommunicationService;
	private VoiceRecorder recorder;
	private String voicePath;
	/**
	 * Wall-clock milliseconds at the press, used to work out the recording's length in whole
	 * seconds.
	 */
	private long voiceStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_broadcast_chat);
		initHeader();
		setTopTitle(R.string.yhwy);
		hiddenFunctionButton();
		dao = BroadcastDAO.getInstance();
		chatid = getIntent().getStringExtra("chatid");
		if (chatid == null) {
			// A new conversation gets "b" followed by the 32 hex digits of a random UUID without
			// dashes.
			chatid = "b" + UUID.randomUUID().toString().replace("-", "");
		}
		receivers = getIntent().getStringExtra("data");
		StringBuilder names = new StringBuilder();
		// A null or empty extra gives no receivers. Ids are trimmed, so "3, 5" works, but a
		// non-numeric id throws NumberFormatException.
		for (String id : TextUtils.isEmpty(receivers) ? new String[0] : receivers.split(",")) {
			int receiver = Integer.parseInt(id.trim());
			receiverIds.add(receiver);
			// Names are joined with "、", e.g. ids "3,5" give "name3、name5". This subject is stored
			// with every content.
			names.append(names.length() > 0 ? "、" : "").append(OrganizationDAO.getInstance().getEmployee(receiver).getUsername());
		}
		subject = names.toString();
		((TextView) findViewById(R.id.reciver_tv)).setText(getString(R.string.receiver_list) + ": " + subject);
		messageEdit = (EditText) findViewById(R.id.et_message);
		findViewById(R.id.send_btn).setOnClickListener(this);
		findViewById(R.id.rl_image).setOnClickListener(this);
		findViewById(R.id.voice_btn).setOnTouchListener(voiceTouch);
		ListView listView = (ListView) findViewById(R.id.broadcast_chat_lv);
		adapter = new ArrayAdapter<BroadcastContentModel>(this, R.layout.broadcast_text_item, R.id.tv_broadcastcontent, contents) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				bindContent(view, getItem(position));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Notifying for descendants means a change to any URI under BroadcastChat.CONTENT_URI
		// triggers replyObserver.
		getContentResolver().registerContentObserver(BroadcastChat.CONTENT_URI, true, replyObserver);
		// Binding is asynchronous: until onServiceConnected runs, iCommunicationService is null,
		// and send marks contents failed.
		bindService(new Intent(this, CommunicationService.class), connection, Context.BIND_AUTO_CREATE);
		load();
	}

	private void load() {
		contents.clear();
		// The list is rebuilt from the store, so contents made by newContent come back as stored
		// rather than as the in-memory objects.
		dao.loadBroadcastContent(chatid, contents);
		replyCounts.clear();
		for (BroadcastContentModel content : contents) {
			ArrayList<BroadcastReply> replies = new ArrayList<BroadcastReply>();
			dao.loadBroadcastReply(content.getBroadcastId(), replies);
			// This makes one reply query per content, and the count is the number of stored
			// replies.
			replyCounts.put(content.getBroadcastId(), replies.size());
		}
		adapter.notifyDataSetChanged();
	}

	private void bindContent(View view, BroadcastContentModel content) {
		((TextView) view.findViewById(R.id.tvchatdate)).setText(format.format(new Date(content.getSendtime() * 1000L)));
		TextView text = (TextView) view.findViewById(R.id.tv_broadcastcontent);
		ImageView image = (ImageView) view.findViewById(R.id.ivChatImage);
		// Content type 0 is text, 1 a picture and 2 a voice, as set by onClick, onActivityResult
		// and voiceTouch.
		image.setVisibility(content.getContenttype() == 1 ? View.VISIBLE : View.GONE);
		if (content.getContenttype() == 1) {
			image.setImageBitmap(FileHelper.readImageFile(content.getAttachment(), 240, 240));
			text.setText("");
		} else if (content.getContenttype() == 2) {
			// For a voice, the attachment size holds seconds, e.g. a 7-second recording shows the
			// voice mark and 7".
			text.setText("[" + getString(R.string.voice_mark) + "] " + content.getAttachmentSize() + "\"");
		} else {
			text.setText(content.getContent());
		}
		TextView state = (TextView) view.findViewById(R.id.tvreplycount);
		// Send flag 1 means sending, 2 failed and 0 sent; these are the values set by newContent
		// and finishSend.
		if (content.getSendflag() == 1) {
			state.setText(R.string.uploading);
		} else if (content.getSendflag() == 2) {
			state.setText(R.string.resendmsg);
		} else {
			Integer count = replyCounts.get(content.getBroadcastId());
			// For example, 2 stored replies among 5 receivers shows "2/5" followed by the
			// yhwy_reply text.
			state.setText((count == null ? 0 : count) + "/" + content.getReciverCount() + " " + getString(R.string.yhwy_reply));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_btn) {
			// The text is trimmed, so whitespace alone sends nothing. The field is cleared before
			// the content is created.
			String text = messageEdit.getText().toString().trim();
			if (text.length() > 0) {
				messageEdit.setText("");
				// Text needs no upload, so it goes straight to send with no URL.
				send(newContent(0, text, null, 0), null);
			}
		} else {
			// The only other view with this listener is rl_image, which opens the picture picker
			// for this chat.
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("chatid", chatid);
			startActivityForResult(intent, PICK_IMAGES);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGES && resultCode == RESULT_OK) {
			// Each chosen path becomes its own content and upload, with its size in bytes from
			// File.length(), which is 0 for a missing file.
			for (String path : data.getStringArrayListExtra("paths")) {
				File file = new File(path);
				// Pictures upload with file type 0; voice uses 2.
				upload(newContent(1, "", path, (int) file.length()), 0);
			}
		}
	}

	/** Hold to talk: a recording of a second or more is sent as voice (its size: the seconds). */
	private final View.OnTouchListener voiceTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The directory is built from FileHelper.ECLOUD_VOICE with the usercode and
				// chatid, and created when it is missing.
				File dir = new File(String.format(FileHelper.ECLOUD_VOICE, usercode, chatid));
				dir.mkdirs();
				voicePath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
				recorder = new VoiceRecorder(voicePath);
				voiceStart = System.currentTimeMillis();
				try {
					// If recording cannot start, the recorder is cleared so the release branch
					// does nothing, and the user gets the too-short message.
					recorder.measureStart();
				} catch (IOException e) {
					recorder = null;
					displayToastShort(getString(R.string.recording_time_is_too_short));
				}
			} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					&& recorder != null) {
				recorder.measureStop();
				recorder = null;
				// Whole seconds, rounded down: 1.9 s gives 1 and is sent, while 0.8 s gives 0 and
				// the file is deleted.
				int seconds = (int) ((System.currentTimeMillis() - voiceStart) / 1000);
				File file = new File(voicePath);
				if (seconds < 1 || !file.exists()) {
					file.delete();
					displayToastShort(getString(R.string.recording_time_is_too_short));
				} else {
					upload(newContent(2, "", voicePath, seconds), 2);
				}
			}
			// Returning false leaves the touch unconsumed, so the view's own handling still runs.
			return false;
		}
	};

	private BroadcastContentModel newContent(int contenttype, String text, String path, int size) {
		BroadcastContentModel content = new BroadcastContentModel();
		content.setChatid(chatid);
		// broadcastId is a random UUID string and is the key under which replies are stored and
		// counted. pending and finishSend key on getId() instead.
		content.setBroadcastId(UUID.randomUUID().toString());
		content.setContent(text);
		content.setContenttype(contenttype);
		content.setAttachment(path);
		content.setAttachmentName(path == null ? null : new File(path).getName());
		content.setAttachmentSize(size);
		content.setSendtime((int) (System.currentTimeMillis() / 1000));
		content.setReciverCount(receiverIds.size());
		// Flag 1 makes the row show the uploading text until finishSend stores 0 or 2.
		content.setSendflag(1);
		content.setSelfId(userid);
		// Saved before any upload or send, so the content survives a reload even if sending never
		// finishes.
		dao.saveBroadcastContent(content, subject, receivers);
		contents.add(content);
		adapter.notifyDataSetChanged();
		return content;
	}

	/** A picture or voice goes to the file server first; its key is what the messages carry. */
	private void upload(final BroadcastContentModel content, int fileType) {
		new FileUploader(new FileUploader.UploadListener() {
			@Override
			public void onTransferred(int num) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onSuccess(final String key) {
				// The result is posted to the main-thread handler, so send and finishSend change
				// pending, contents and the adapter only from that thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						content.setAttachmentUrl(key);
						send(content, key);
					}
				});
			}

			@Override
			public void onError() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed upload marks the content failed without sending any message.
						finishSend(content.getId(), true);
					}
				});
			}
		}, fileType, this).upload(null, content.getAttachment());
	}

	/**
	 * One single-chat message to each receiver, under the stand-in local id -content id (no chat
	 * row holds it); the content is sent once the service answered for all of them.
	 */
	private void send(BroadcastContentModel content, String url) {
		// With no service connection or no receivers, the content fails at once and pending gets
		// no entry.
		if (iCommunicationService == null || receiverIds.isEmpty()) {
			finishSend(content.getId(), true);
			return;
		}
		// The entry holds answers still expected and a failure flag; e.g. 3 receivers give {3, 0}.
		pending.put(content.getId(), new int[] { receiverIds.size(), 0 });
		for (int receiver : receiverIds) {
			try {
				// The negated content id travels as the message's local id. For content 12 the
				// service later reports -12, and chatCallback negates that back to find pending
				// entry 12.
				iCommunicationService.sendChatMessage(-content.getId(), 0, String.valueOf(receiver), content.getContenttype(), 0, 0,
						content.getAttachmentSize(), content.getAttachmentName(), url, content.getContent());
			} catch (RemoteException e) {
				e.printStackTrace();
				// A call that throws counts as an answered failure, so the count can still reach
				// zero.
				int[] state = pending.get(content.getId());
				if (state != null) {
					state[0]--;
					state[1] = 1;
					if (state[0] == 0) {
						finishSend(content.getId(), true);
					}
				}
			}
		}
	}

	private void finishSend(int id, boolean failed) {
		// Removing the entry lets replyObserver reload again once nothing else is pending.
		pending.remove(id);
		// Failure is written as flag 2, success as 0, both to the store and to the matching
		// in-memory content.
		dao.updateBroadcastSendflag(id, failed ? 2 : 0);
		for (BroadcastContentModel content : contents) {
			if (content.getId() == id) {
				content.setSendflag(failed ? 2 : 0);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** A voice plays; otherwise those who answered are listed, and one opens the chat with him. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BroadcastContentModel content = contents.get(position);
		// A voice content plays on tap instead of listing replies; this activity receives the
		// player's callbacks.
		if (content.getContenttype() == 2) {
			BroadcastVoicePlayer.getInstance().setVoiceCallback(this);
			BroadcastVoicePlayer.getInstance().play(content);
			return;
		}
		final ArrayList<BroadcastReply> replies = new ArrayList<BroadcastReply>();
		dao.loadBroadcastReply(content.getBroadcastId(), replies);
		// With no stored replies, the tap does nothing.
		if (replies.isEmpty()) {
			return;
		}
		View list = View.inflate(this, R.layout.broadcast_reply_list, null);
		ListView replyList = (ListView) list.findViewById(R.id.lvBroadcast);
		replyList.setAdapter(new BroadcastReplyAdapter(this, replies));
		// The dialog is kept so it can be dismissed once a reply is chosen.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.yhwy_reply).setView(list).show();
		replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BroadcastReply reply = replies.get(position);
				Intent intent = new Intent(BroadcastChatActivity.this, ChatActivity.class);
				// A single chat's id is the other user's id as a string, with chat type 0.
				intent.putExtra("chatid", String.valueOf(reply.getUserid()));
				intent.putExtra("chattype", 0);
				intent.putExtra("subject", reply.getUsername());
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onPlayCompletion(BroadcastContentModel contentModel) {
	}

	@Override
	public void onPlayError(BroadcastContentModel contentModel) {
		displayToastShort(getString(R.string.file_cannot_open));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any voice this screen started before it goes away.
		BroadcastVoicePlayer.getInstance().stop();
		getContentResolver().unregisterContentObserver(replyObserver);
		// Leaving marks the replies of this conversation read in the store.
		dao.resetUnReadCount(chatid);
		if (iCommunicationService != null) {
			try {
				// The callback is unregistered before unbinding, so the service stops calling into
				// this activity.
				iCommunicationService.unregisterChat(chatCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		unbindService(connection);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	private final ContentObserver replyObserver = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			// While any content awaits answers, store changes are ignored; counts catch up on the
			// first change after every send has finished.
			if (pending.isEmpty()) {
				load();
			}
		}
	};

	private final IChatCallback.Stub chatCallback = new IChatCallback.Stub() {
		@Override
		public void onMessageSent(final int localId, final int result, long msgid, int chattime) {
			// Results may arrive off the main thread, so the work is posted to handler, where
			// pending is used.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Messages sent by other screens carry their own local ids and find no entry
					// here, so they are ignored.
					int[] state = pending.get(-localId);
					if (state != null) {
						state[0]--;
						// Any non-zero result marks the content failed, but counting goes on until
						// all receivers have answered; e.g. {3, 0} with results 0, 5, 0 ends as
						// {0, 1} and the content fails.
						state[1] |= result != 0 ? 1 : 0;
						if (state[0] == 0) {
							finishSend(-localId, state[1] != 0);
						}
					}
				}
			});
		}

		@Override
		public void onMessageArrived(String chatid) {
		}

		@Override
		public void onReadNotice(String chatid, long msgid, String count) {
		}

		@Override
		public void onReadNoticeForSingle(String chatid, long msgid) {
		}

		@Override
		public void onRevoked(String chatid, long msgid, int result) {
		}

		@Override
		public void onGroupCreated(int result, String groupid) {
		}

		@Override
		public void onGroupRenamed(int result, String groupid, String groupname) {
		}

		@Override
		public void onMembersAdded(int result, String groupid) {
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iCommunicationService = ICommunicationService.Stub.asInterface(service);
			try {
				// Once registered, onMessageSent answers for contents sent from here reach
				// chatCallback.
				iCommunicationService.registerChat(chatCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With the field null, later sends fail at once until the service connects again.
			iCommunicationService = null;
		}
	};
}
