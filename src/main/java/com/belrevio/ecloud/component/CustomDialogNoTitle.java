/*
 * The Builder only stores the title, message, type, button texts and listeners, and create() does
 * all the work. It inflates one layout, hides the rows the settings leave out, and wires each
 * shown button through bind(). A button given no listener just dismisses the dialog.
 */
package com.belrevio.ecloud.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrevio.ecloud.R;

/**
 * Confirm dialog without a window title, built through {@link Builder}. Dialog type 0 (the
 * default) shows its own title row; types 1 and 2 show the message only, and type 1 has just the
 * positive button.
 */
public class CustomDialogNoTitle extends Dialog {

	public CustomDialogNoTitle(Context context) {
		super(context);
		// The no-title feature must be requested before content is set, and create() sets the
		// content only after building this dialog. Requesting it later makes the window throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private int dialogType;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setDialogType(int dialogType) {
			this.dialogType = dialogType;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialogNoTitle create() {
			final CustomDialogNoTitle dialog = new CustomDialogNoTitle(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_notitle_normal_layout, null);
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			// A type 0 dialog with a null or empty title also loses its title row and divider,
			// just like types 1 and 2.
			if (dialogType == 0 && !TextUtils.isEmpty(title)) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
				layout.findViewById(R.id.title_divider_view).setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// The positive button is always shown, even when no text was set for it.
			bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			// A negative listener without text is ignored. Example: type 2 with
			// setNegativeButton("Cancel", null) shows Cancel, and Cancel just dismisses.
			if (dialogType == 1 || negativeText == null) {
				negative.setVisibility(View.GONE);
				layout.findViewById(R.id.bottom_divider_view).setVisibility(View.GONE);
			} else {
				bind(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		private static void bind(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener set, the dialog stays open unless the listener dismisses the
					// dialog it is handed.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
