/*
 * Builds a confirmation dialog that shows one chat's name and avatar, with optional action and
 * cancel buttons. Callers set text, listeners, a ChatModel and a status-icon override on Builder,
 * then call build(), which passes the Builder to the dialog constructor. The constructor reads
 * every setting from it once. initView supplies the layout views, and the avatar and status icon
 * are chosen from the chat type and the user's login and online state held by ECloudApp.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.collection.BaseDialog;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.ContactDAO;
import com.belrevio.ecloud.utils.glide.GlideLoadIconUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactDialog extends BaseDialog {
	private TextView mTv_user_name;
	private ImageView mIv_leave_ico;
	private ImageView mIv_user_icon;
	private Button mPositiveBtn, mNegativeBtn;
	private View mView;

	/**
	 * The view fields used below are assigned only in initView, so they must already be set when
	 * the super call returns. A button whose setter was never called gets no text or listener
	 * here.
	 */
	public ChooseContactDialog(final Builder builder) {
		super(builder.mContext);

		if (builder.isPositiveVisible) {
			mPositiveBtn.setText(builder.mPositiveText);
			mPositiveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (builder.mActionListener != null) {
						builder.mActionListener.onClick();
					}
					// builder.mDialog is assigned in build() after this constructor returns, so it
					// is read only at click time. The listener runs before dismissal, and a null
					// listener just dismisses.
					builder.mDialog.dismiss();
				}
			});
		}

		if (builder.isNegativeVisible) {
			mNegativeBtn.setText(builder.mNegativeText);
			mNegativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (builder.mCancelListener != null) {
						builder.mCancelListener.onClick();
					}

					builder.mDialog.dismiss();
				}
			});
		}

		// isEmpty treats null and "" alike, so an unset name hides the text view.
		if (!TextUtils.isEmpty(builder.mTv_user_name)) {
			mTv_user_name.setText(builder.mTv_user_name);
		} else {
			mTv_user_name.setVisibility(View.GONE);
		}

		Bitmap bitmap = null;
		// The chat-type branches dereference builder.model, so setChat_model must be called before
		// build(). Types 1 and 2 build a group icon from the members and fall back to
		// group_default when the list is empty. Type 0 treats chatid as a numeric user id, and any
		// other type leaves the icon as laid out.
		if (mIv_user_icon != null) {
			if (builder.model.getChattype() == 1) {
				List<ChatMemberModel> memberlist = ChatDAO
						.getInstance().loadChatMember(
								builder.model.getChatid());
				if (memberlist.size() > 0) {
					GlideLoadIconUtil.loadGroupIcon(builder.mContext,
							memberlist, mIv_user_icon);
				} else {
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(builder.mContext.getResources(),
								R.drawable.group_default);
					}
					mIv_user_icon.setImageBitmap(bitmap);
				}
			} else if (builder.model.getChattype() == 2) {
				ArrayList<ChatMemberModel> memberlist = new ArrayList<ChatMemberModel>();
				ChatDAO.getInstance().loadFGroupMember(builder.model.getChatid(), memberlist);
				if (memberlist.size() > 0) {
					GlideLoadIconUtil.loadGroupIcon(builder.mContext,
							memberlist, mIv_user_icon);
				} else {
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(builder.mContext.getResources(),
								R.drawable.group_default);
					}
					mIv_user_icon.setImageBitmap(bitmap);
				}
				// A missing subject is filled by writing into the caller's ChatModel, so the
				// change outlives the dialog.
				if (TextUtils.isEmpty(builder.model.getSubject()))
					builder.model.setSubject(ChatDAO
							.getInstance().getFGroupName(
									builder.model.getChatid()));
			} else if (builder.model.getChattype() == 0) {
				// parseInt throws NumberFormatException if chatid is not a decimal integer.
				int userid = Integer.parseInt(builder.model.getChatid());
				int logintype = ECloudApp.i().getUserLogintype(userid);
				int onlinetype = ECloudApp.i().getUserOnLineType(userid);
				ContactDAO.getInstance().getHXUserName(userid);
				if (bitmap == null) {
					if (builder.model.getSex() == 1) {
						bitmap = BitmapFactory.decodeResource(builder.mContext.getResources(), R.drawable.lady);
					} else {
						bitmap = BitmapFactory.decodeResource(builder.mContext.getResources(), R.drawable.man);
					}
				}

				GlideLoadIconUtil.loadSingleIcon(builder.mContext,
						userid, bitmap, mIv_user_icon);

				// For user id 999996, the xiaowan drawable is set directly over whatever
				// loadSingleIcon placed.
				if (userid == Integer.valueOf("999996")) {
					bitmap = BitmapFactory.decodeResource(builder.mContext.getResources(), R.drawable.xiaowan);
					mIv_user_icon.setImageBitmap(bitmap);
				}

				// Online type 2 wins over login type. For example, onlinetype 2 with logintype 1
				// shows state_leave, not state_phone. If neither matches, the status icon keeps
				// its layout visibility.
				if (onlinetype == 2) {
					mIv_leave_ico.setVisibility(View.VISIBLE);
					mIv_leave_ico.setImageResource(R.drawable.state_leave);
				} else if (logintype == 1 || logintype == 2) {
					mIv_leave_ico.setImageResource(R.drawable.state_phone);
					mIv_leave_ico.setVisibility(View.VISIBLE);
				}

				// These two ids hide the status icon whatever the checks above chose, though the
				// override below can still show it.
				if (userid == Integer.valueOf("999996")||userid == Integer.valueOf("490000")) {
					mIv_leave_ico.setVisibility(View.GONE);
				}

			}
		} else {
			mIv_user_icon.setVisibility(View.GONE);
		}
		// The setIv_leave_ico override runs after the chat-type logic, so it wins: 1 shows leave,
		// 2 shows phone and 3 hides. The default 0, or any other value, keeps the earlier result.
		if (builder.mIv_leave_ico == 1) {
			mIv_leave_ico.setVisibility(View.VISIBLE);
			mIv_leave_ico.setImageResource(R.drawable.state_leave);
		} else if (builder.mIv_leave_ico == 2) {
			mIv_leave_ico.setImageResource(R.drawable.state_phone);
			mIv_leave_ico.setVisibility(View.VISIBLE);
		}else if (builder.mIv_leave_ico == 3) {
			mIv_leave_ico.setVisibility(View.GONE);
		}

		// Only a positive gravity is applied, so the default 0 keeps the layout's gravity.
		if (builder.mContentGravity > 0) {
			mTv_user_name.setGravity(builder.mContentGravity);
		}
	}

	@Override
	protected View initView() {
		// Inflates the layout and caches the five views the constructor configures.
		mView = mInflater.inflate(R.layout.dialog_choosecontact, null);
		mPositiveBtn = (Button) mView.findViewById(R.id.btn_dialog_action);
		mNegativeBtn = (Button) mView.findViewById(R.id.btn_dialog_cancel);
		mTv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
		mIv_user_icon = (ImageView) mView.findViewById(R.id.iv_user_icon);
		mIv_leave_ico = (ImageView) mView.findViewById(R.id.iv_leave_ico);
		return mView;
	}

	/**
	 * Only collects settings; no view is touched until build(). Each setter returns this for
	 * chaining, and the int overloads resolve resources through the Context when the setter is
	 * called.
	 */
	public static class Builder {
		private boolean isNegativeVisible = false;
		private boolean isPositiveVisible = false;
		private CharSequence mTv_user_name;
		private Bitmap mIv_user_icon;
		private int mIv_leave_ico;
		private ChatModel model;
		private CharSequence mPositiveText, mNegativeText;
		private final Context mContext;
		private int mContentGravity;
		private BaseDialog.BaseDialogClickListener.OnActiconListener mActionListener;
		private BaseDialog.BaseDialogClickListener.OnCancelListener mCancelListener;

		/**
		 * build() sets this field, and both button listeners read it to dismiss. Calling build()
		 * twice leaves only the latest dialog here.
		 */
		private ChooseContactDialog mDialog;

		public Builder(Context context) {
			this.mContext = context;
		}

		private String getString(int stringId) {
			return mContext.getResources().getString(stringId);
		}

		private Bitmap getImg(int ImgId) {
			return BitmapFactory.decodeResource(mContext.getResources(), ImgId);
		}

		public Builder setUserName(CharSequence UserName) {
			mTv_user_name = UserName;
			return this;
		}

		public Builder setUserName(int stringId) {
			mTv_user_name = getString(stringId);
			return this;
		}

		public Builder setUserImg(int ImgId) {
			mIv_user_icon = getImg(ImgId);
			return this;
		}

		public Builder setIv_leave_ico(int isleave) {
			mIv_leave_ico = isleave;
			return this;
		}

		public Builder setChat_model(ChatModel chat_model) {
			model = chat_model;
			return this;
		}

		public Builder setUserImg(Bitmap UserImg) {
			mIv_user_icon = UserImg;
			return this;
		}

		public Builder setNegativeBtn(int resId, BaseDialog.BaseDialogClickListener.OnCancelListener onCancel) {
			this.mNegativeText = getString(resId);
			this.mCancelListener = onCancel;
			// Setting this flag is what makes the constructor give the button its text and
			// listener.
			isNegativeVisible = true;
			return this;
		}

		public Builder setNegativeBtn(CharSequence NegativeText,
				BaseDialog.BaseDialogClickListener.OnCancelListener onCancel) {
			this.mNegativeText = NegativeText;
			this.mCancelListener = onCancel;
			isNegativeVisible = true;
			return this;
		}

		public Builder setPositiveBtn(CharSequence str,
				BaseDialog.BaseDialogClickListener.OnActiconListener positiveActiconListener) {
			mPositiveText = str;
			this.mActionListener = positiveActiconListener;
			isPositiveVisible = true;
			return this;
		}

		public Builder setPositiveBtn(int stringId,
				BaseDialog.BaseDialogClickListener.OnActiconListener positiveActiconListener) {
			mPositiveText = getString(stringId);
			this.mActionListener = positiveActiconListener;
			isPositiveVisible = true;
			return this;
		}

		public Builder setContentGravity(int gravity) {
			mContentGravity = gravity;
			return this;
		}

		public BaseDialog build() {
			mDialog = new ChooseContactDialog(this);
			return mDialog;
		}

	}
}
