package com.belrevio.ecloud.im.collection;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the confirm dialogs built by the ChooseDialog and ChooseContactDialog builders. The
 * subclass makes its view in {@link #initView()}, which runs inside this constructor, before the
 * subclass constructor body.
 */
public abstract class BaseDialog extends Dialog {

	/** Button callbacks of the builders. */
	public interface BaseDialogClickListener {
		interface OnActiconListener {
			void onClick();
		}

		interface OnCancelListener {
			void onClick();
		}
	}

	protected LayoutInflater mInflater;

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInflater = LayoutInflater.from(context);
		setContentView(initView());
	}

	protected abstract View initView();
}
