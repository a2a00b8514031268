/*
 * Builds a confirm-style dialog from the dialog_collection layout, with an optional title, content
 * text and up to two buttons. Callers set values on the nested Builder and call build, which
 * passes the builder to the constructor. The constructor reads the builder's fields to fill or
 * hide each view and to wire the button clicks. Both click handlers run the caller's listener, if
 * one was given, and then dismiss the dialog that build stored in the builder.
 */
package com.belrevio.ecloud.im.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevio.ecloud.R;

public class ChooseDialog extends BaseDialog{
	
    private TextView mContentView; // 内容 
	private TextView mTitleView; // 标题 
	
	private Button mPositiveBtn; // 确定按钮 
	private Button mNegativeBtn; // 取消按钮 
	private View mView;

	/**
	 * Uses mTitleView and the other views that initView assigns from the inflated layout, so those
	 * fields must be set before this body runs. A null or empty title or content hides its view
	 * with GONE, so the view takes no space.
	 */
	public ChooseDialog(final Builder builder) {
		super(builder.mContext);
		
		//设置标题
		if(!TextUtils.isEmpty(builder.mTitle)){
			mTitleView.setText(builder.mTitle);
		}else{
			mTitleView.setVisibility(View.GONE);
		}
		//是否显示确定按钮
		if(builder.isPositiveVisible){
			// A button gets text and a listener only when its setter was called on the builder;
			// otherwise it keeps whatever the layout defines.
			mPositiveBtn.setText(builder.mPositiveText);
			mPositiveBtn.setOnClickListener(new View.OnClickListener() {
				// 响应确定监听事件
				@Override
				public void onClick(View v) {
					if(builder.mActionListener!=null){
						builder.mActionListener.onClick();
					}
					// Dismissal goes through builder.mDialog, which build assigns after this
					// constructor returns, so the dialog should be created through build rather
					// than with new.
					builder.mDialog.dismiss();
				}
			});
		}
		//是否显示取消按钮
		if(builder.isNegativeVisible){
			mNegativeBtn.setText(builder.mNegativeText);
			mNegativeBtn.setOnClickListener(new View.OnClickListener() {
				// 响应取消监听事件
				@Override
				public void onClick(View v) {
					if(builder.mCancelListener!=null){
						builder.mCancelListener.onClick();
					}
					// Same order as the positive button: the cancel listener runs first, then the
					// dialog closes, even when no listener was given.
					builder.mDialog.dismiss();
				}
			});
		}
		// 设置内容
		if(!TextUtils.isEmpty(builder.mContentText)){
			mContentView.setText(builder.mContentText);
		}else {
			mContentView.setVisibility(View.GONE);
		}
		// Zero, the default when setContentGravity is never called, keeps the layout's gravity, as
		// does any negative value; for example Gravity.CENTER, 17, is above zero and is applied.
		if(builder.mContentGravity>0){
			mContentView.setGravity(builder.mContentGravity);
		}
		
	}

	/**
	 * Inflates dialog_collection with no parent and keeps references to the title, both buttons
	 * and the content text for the constructor to fill, then returns the root view.
	 */
	@Override
	protected View initView() {
		// 初始化控件
		mView= mInflater.inflate(R.layout.dialog_collection,null);
		mTitleView= (TextView) mView.findViewById(R.id.tv_dialog_title);
		mPositiveBtn = (Button)mView.findViewById(R.id.btn_dialog_action);
		mNegativeBtn = (Button)mView.findViewById(R.id.btn_dialog_cancel);
		mContentView = (TextView)mView.findViewById(R.id.tv_dialog_content);
		return mView;
	}

	//使用build模式生成dialog
	public static class Builder{
		/**
		 * Resolves resource ids through the builder's context, so the int overloads store the same
		 * CharSequence fields as the text overloads.
		 */
		private String getString(int textId){
			return mContext.getResources().getString(textId);
		}
		
		private final Context mContext;
		private CharSequence mTitle;
		
		private CharSequence mPositiveText;
		private CharSequence mNegativeText;
		
		private BaseDialog.BaseDialogClickListener.OnActiconListener mActionListener;
		private BaseDialog.BaseDialogClickListener.OnCancelListener mCancelListener;
		
		/**
		 * Both flags start false, so a button is wired only after its setter is called; a null
		 * listener still sets the flag, and a click then only dismisses.
		 */
		private boolean isPositiveVisible=false;
		private boolean isNegativeVisible=false;
		
		/**
		 * Assigned by build and read by the click handlers to dismiss; calling build twice makes
		 * it point at the newer dialog.
		 */
		private ChooseDialog mDialog;
		
		private CharSequence mContentText;
		private int mContentGravity;
		
		public Builder(Context context) {
			mContext = context;
		}
		
		public Builder setTitle(CharSequence text){
			this.mTitle=text;
			return this;
		}
		public Builder setContent(CharSequence text){
			this.mContentText=text;
			return this;
		}
		public Builder setContentGravity(int gravity){
			this.mContentGravity=gravity;
			return this;
		}
		public Builder setNegativeBtn(CharSequence text,BaseDialog.BaseDialogClickListener.OnCancelListener listener){
			this.mNegativeText=text;
			this.mCancelListener=listener;
			isNegativeVisible=true;
			return this;
		}
		public Builder setPositiveBtn(CharSequence text,BaseDialog.BaseDialogClickListener.OnActiconListener listener){
			this.mPositiveText=text;
			this.mActionListener=listener;
			isPositiveVisible=true;
			return this;
		}
		public Builder setPositiveBtn(int textId,BaseDialog.BaseDialogClickListener.OnActiconListener listener){
			this.mPositiveText=getString(textId);
			this.mActionListener=listener;
			isPositiveVisible=true;
			return this;
		}
		public Builder setTitle(int textId){
			this.mTitle=getString(textId);
			return this;
		}
		public Builder setContent(int textId){
			this.mContentText=getString(textId);
			return this;
		}
		
		public Builder setNegativeBtn(int textId,BaseDialog.BaseDialogClickListener.OnCancelListener listener){
			this.mNegativeText=getString(textId);
			this.mCancelListener=listener;
			isNegativeVisible=true;
			return this;
		}
		
		/**
		 * Each call creates a new ChooseDialog from the current builder values and stores it for
		 * the button handlers before returning it.
		 */
		public BaseDialog build(){
			
			mDialog=new ChooseDialog(this);
			return mDialog;
		}
	}
	
}
