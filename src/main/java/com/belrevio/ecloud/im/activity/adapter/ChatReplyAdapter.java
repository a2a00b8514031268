/*
 * Binds ChatMemberModel rows of im_chat_reply_item through a GroupUserHolder, and getView hands
 * each row to showNameText and showUserAlbum. showUserAlbum treats the row named with the
 * all_member string as the whole chat and draws a composite group icon or a default group bitmap.
 * Any other row is one user, shown with a default avatar and a status icon. Decoded defaults are
 * shared across rows through imageCache, which onDestory recycles and clears while also stopping
 * the album download thread. That thread drains its queue, records finished downloads, then asks
 * UpdateAlbumHandler to refresh the list.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.ContactViewActivity;
import com.belrevio.ecloud.im.activity.adapter.holder.GroupUserHolder;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.utils.AlbumDownLoad;
import com.belrevio.ecloud.utils.LogUtil;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class ChatReplyAdapter extends ArrayAdapter<ChatMemberModel> {
	private LayoutInflater mInflater;
	/**
	 * Bitmaps are keyed by chat id (a member's default one by chat id and sex). Soft references let the GC reclaim them, so get() may return
	 * null and callers re-decode.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Read by showUserAlbum to pick the member loader: 2 uses loadFGroupMember, and any other
	 * value uses loadChatMember. The two-argument constructor leaves it at 0.
	 */
	private int chattype;
	private DownLoadUserAlbum downLoadUserAlbum;
	private UpdateAlbumHandler updateAlbumHandler;
	private Context context;

	public ChatReplyAdapter(Context context, int chattype,
			List<ChatMemberModel> objects) {
		super(context, 0, objects);
		this.context = context;
		this.chattype = chattype;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The handler is created on the constructing thread, so its messages run on that thread's
		// Looper, which must be the thread that owns the list view.
		updateAlbumHandler = new UpdateAlbumHandler(this);
	}

	public ChatReplyAdapter(Context context, List<ChatMemberModel> objects) {
		super(context, 0, objects);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		updateAlbumHandler = new UpdateAlbumHandler(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMemberModel memberModel = getItem(position);
		GroupUserHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.im_chat_reply_item, null);
			holder = new GroupUserHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (GroupUserHolder) convertView.getTag();

		}
		// Hidden before showUserAlbum runs so a recycled row never keeps its previous member's
		// status icon; showUserAlbum shows it again where a status applies.
		holder.getMobileIcon().setVisibility(View.GONE);
		showNameText(memberModel, holder);
		showUserAlbum(memberModel, holder.getUserIcon(),
				holder.getMobileIcon());

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void showNameText(ChatMemberModel model, GroupUserHolder holder) {
		if (model.getState() == -1) {
		}
		holder.getUserName().setText(model.getUsername());
	}

	private class DownLoadUserAlbum extends Thread {
		private boolean isRunning;
		private Vector<ChatMemberModel> queue = new Vector<ChatMemberModel>();
		private AlbumDownLoad albumDownLoad = new AlbumDownLoad(
				ChatReplyAdapter.this.getContext());
		private HashSet<Integer> downloading = new HashSet<Integer>();
		private OrganizationDAO dao = OrganizationDAO.getInstance();

		@Override
		public void run() {
			Log.v("ChatMemberListAdapter", "下载用户头像");
			isRunning = true;
			// Each pass takes the queue head under the queue lock, and the loop breaks as soon as
			// the queue is empty. The thread therefore ends once the queue is drained instead of
			// waiting for more work, and stopRun ends it after the current download.
			while (isRunning) {
				ChatMemberModel mode = null;
				synchronized (queue) {
					if (queue.isEmpty())
						break;
					mode = queue.remove(0);
				}
				// The download uses the logged-in user's id, the member's id and the literal 1.
				// The album time is stored only on success, and getAlbum must be a decimal number
				// or parseInt throws.
				boolean isDone = albumDownLoad.download(ECloudApp.i()
						.getLoginInfo().getUserid(), mode.getUserid(), 1);
				if (isDone) {
					dao.saveAlbumUpdateTime(mode.getUserid(),
							Integer.parseInt(mode.getAlbum()));
				}
			}
			// Sent once the loop ends, so the list refreshes on the handler's thread after the
			// whole batch rather than after each download.
			updateAlbumHandler.sendEmptyMessage(0);
			Log.v("ChatMemberListAdapter", "结束下载用户头像");
		}

		public void notifyRun(ChatMemberModel user) {
			synchronized (queue) {
				// The downloading set drops repeat requests for a user id; ids are never removed,
				// so each user is queued at most once for the life of this thread.
				if (!downloading.contains(user.getUserid())) {
					downloading.add(user.getUserid());
					queue.add(user);
					queue.notify();
				}
			}
		}

		public boolean isRunning() {
			return isRunning;
		}

		public void stopRun() {
			synchronized (queue) {
				this.isRunning = false;
				queue.notify();
			}

		}
	}

	static class UpdateAlbumHandler extends Handler {
		private ChatReplyAdapter adapter;

		public UpdateAlbumHandler(ChatReplyAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	public void showUserAlbum(ChatMemberModel model, ImageView userIcon,
			ImageView mobileIcon) {
		// The all-members row is recognised only by a display name equal to the all_member string
		// from the current resources.
		if (model.getUsername().equals(
				context.getResources().getString(R.string.all_member))) {
			mobileIcon.setVisibility(View.GONE);
			if (chattype == 2) {
				ArrayList<ChatMemberModel> memberlist = new ArrayList<ChatMemberModel>();
				ChatDAO.getInstance().loadFGroupMember(model.getChatid(),
						memberlist);

				// With no stored members, the default group bitmap is taken from imageCache while
				// its soft reference still holds, or decoded again, and then put back under the
				// chat id. With members, Glide composes the icon from the list.
				if (memberlist.size() <= 0) {
					Bitmap groupBitmap = null;
					if (imageCache.containsKey(model.getChatid())) {

						SoftReference<Bitmap> softReference = imageCache
								.get(model.getChatid());
						groupBitmap = softReference.get();

					}
					if (groupBitmap == null) {
						groupBitmap = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.group_default);
					}
					imageCache.put(model.getChatid(), new SoftReference<Bitmap>(
							groupBitmap));
					userIcon.setImageBitmap(groupBitmap);
					LogUtil.i("ChatReplyActivity",
							"createUrlCGroupIcon---------------CHAT_FGROUP --group_default memberlist.size()=0");
				} else {
					GlideLoadIconUtil.loadGroupIcon(context, memberlist, userIcon);
					LogUtil.i("ChatReplyActivity",
							"createUrlCGroupIcon---------------CHAT_FGROUP--memberlist.size()="
									+ memberlist.size());
				}
			} else {

				List<ChatMemberModel> memberlist = ChatDAO.getInstance()
						.loadChatMember(model.getChatid());
				if (memberlist.size() <= 0) {
					Bitmap groupBitmap = null;
					if (imageCache.containsKey(model.getChatid())) {

						SoftReference<Bitmap> sofreference = imageCache
								.get(model.getChatid());

						groupBitmap = sofreference.get();

					}
					if (groupBitmap == null) {
						groupBitmap = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.group_default);
					}
					imageCache.put(model.getChatid(), new SoftReference<Bitmap>(
							groupBitmap));
					userIcon.setImageBitmap(groupBitmap);
					LogUtil.i("ChatReplyActivity",
							"createUrlCGroupIcon---------------CHAT_GROUP --memberlist.size()=0");
				} else {
					GlideLoadIconUtil.loadGroupIcon(context, memberlist, userIcon);
					LogUtil.i("ChatReplyActivity",
							"createUrlCGroupIcon------group_default---------CHAT_FGROUP--memberlist.size()="
									+ memberlist.size());
				}
			}
		} else {
			int userid = model.getUserid();
			int logintype = ECloudApp.i().getUserLogintype(userid);
			int onlinetype = ECloudApp.i().getUserOnLineType(userid);
			Bitmap bitmap = null;
			// The cache key is the chat id and the sex, so the member rows of one chat of one sex
			// reuse the same decoded default bitmap. Sex 1 picks lady, and anything else picks man.
			String key = model.getChatid() + "/" + (model.getSex() == 1 ? 1 : 0);
			if (imageCache.containsKey(key)) {

				SoftReference<Bitmap> softReference = imageCache.get(key);
				bitmap = softReference.get();

			}
			if (bitmap == null) {
				if (model.getSex() == 1) {
					bitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.lady);
				} else {
					bitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.man);
				}
				imageCache.put(key,
						new SoftReference<Bitmap>(bitmap));
			}
			GlideLoadIconUtil.loadSingleIcon(context, userid, bitmap, userIcon);
			// For this id, the xiaowan drawable replaces whatever avatar was set just above.
			if (model.getUserid() == Integer.valueOf("999996")) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.xiaowan);
				userIcon.setImageBitmap(bitmap);
			}
			// Status priority: login type 0 shows offline. Otherwise online type 2 shows leave,
			// login types 1 and 2 show phone, and any other login type shows pc. For example,
			// login type 2 with online type 2 shows leave, not phone.
			if (logintype == 0) {
				mobileIcon.setVisibility(View.VISIBLE);
				mobileIcon.setImageResource(R.drawable.state_offline);
			} else {
				if (onlinetype == 2) {
					mobileIcon.setVisibility(View.VISIBLE);
					mobileIcon.setImageResource(R.drawable.state_leave);
				} else {
					if (logintype == 1
							|| logintype == 2) {
						mobileIcon.setVisibility(View.VISIBLE);
						mobileIcon.setImageResource(R.drawable.state_phone);
					} else {
						mobileIcon.setVisibility(View.VISIBLE);
						mobileIcon.setImageResource(R.drawable.state_pc);
					}
				}
			}
			// Checked last, so these two ids hide the status icon whichever branch set it.
			if (userid == Integer.valueOf("999996")
					|| userid == Integer.valueOf("490000")) {
				mobileIcon.setVisibility(View.GONE);
			}
		}
	}

	public void onDestory() {
		// Every still-reachable bitmap is recycled, so call this only once rows no longer draw
		// from the cache, since drawing a recycled bitmap throws.
		for (SoftReference<Bitmap> sr : imageCache.values()) {
			Bitmap tmp = sr.get();
			if (tmp != null && !tmp.isRecycled()) {
				tmp.recycle();
			}
		}
		System.gc();
		imageCache.clear();
		if (downLoadUserAlbum != null) {
			downLoadUserAlbum.stopRun();
		}
		downLoadUserAlbum = null;
	}

	private class AlbumClick implements View.OnClickListener {
		private ChatMemberModel memberModel;

		public AlbumClick(ChatMemberModel memberModel) {
			this.memberModel = memberModel;
		}

		@Override
		public void onClick(View v) {
			// Opens the contact page only when the organization store has short info for the
			// member, passing the user id and the from_chat tag.
			if (OrganizationDAO.getInstance().getUserShortInfo(
					memberModel.getUserid()) != null) {
				Intent intent = new Intent(context,
						ContactViewActivity.class);
				intent.putExtra("userid", Integer.valueOf(memberModel.getUserid()));
				intent.putExtra("from_tag","from_chat");
				context.startActivity(intent);
			}
		}
	}
}
