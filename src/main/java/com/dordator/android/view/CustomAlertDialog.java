/*
 * Builds a styled Dialog from a fixed layout. Builder collects the title, message, loading flag,
 * cancelability, button names and listeners; createDialog inflates the layout, hides the empty
 * parts and wires up to three buttons by index. Each click dismisses the dialog and then calls the
 * listener method that matches the button's index, passing the input text to the text listener.
 * The dialog keeps its message and loading views, so callers can change them after it is shown.
 */
package com.dordator.android.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordator.android.R;

/**
 * 自定义对话框：标题、内容、加载图标、输入框和至多三个按钮。
 * 按钮按名字的顺序排列：第一个调用 positive，第二个调用 neutral，第三个调用 negative；点击任一按钮先关闭对话框。
 */
public class CustomAlertDialog extends Dialog {

    public interface DialogButtonClickListener {
        void positiveButtonClick();

        void negativeButtonClick();

        void neutralButtonClick();
    }

    /** 带输入框的对话框的按钮回调，参数为输入框中的文字 */
    public interface DialogETButtonClickListener {
        void etpositiveButtonClick(String et_message);

        void etneutralButtonClick(String et_message);

        void etnegativeButtonClick(String et_message);
    }

    /**
     * The index in buttonNames picks the view: 0 is positive, 1 is neutral and 2 is negative. Any
     * names beyond three are ignored.
     */
    private static final int[] BUTTON_IDS = {R.id.positiveButton, R.id.neutralButton, R.id.negativeButton};

    private TextView messageView;
    private View loadingView;

    /**
     * Private, so instances come only from Builder.createDialog, which sets messageView and
     * loadingView for the public methods.
     */
    private CustomAlertDialog(Context context) {
        super(context, R.style.dialog);
    }

    /** 显示并转动加载图标 */
    public void startAnim() {
        // Only changes visibility, and relies on createDialog having set loadingView.
        loadingView.setVisibility(View.VISIBLE);
    }

    /** 更新内容文字，如下载进度 */
    public void updateMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the text view instead of leaving a blank line.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private boolean isLoading;
        /**
         * Defaults to true, so the back key and outside touches close the dialog unless this is
         * turned off.
         */
        private boolean cancelable = true;
        private boolean isET;
        private String[] buttonNames;
        private DialogButtonClickListener listener;
        private DialogETButtonClickListener etListener;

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

        public Builder setIsLoading(boolean isLoading) {
            this.isLoading = isLoading;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Shares buttonNames with addETButton, so whichever is called last sets the names. If both
         * methods are called, both listeners stay set and both receive each click.
         */
        public Builder addButton(String[] buttonNames, DialogButtonClickListener listener) {
            this.buttonNames = buttonNames;
            this.listener = listener;
            return this;
        }

        /** isET 为 true 时显示输入框 */
        public Builder addETButton(boolean isET, String[] buttonNames, DialogETButtonClickListener listener) {
            this.isET = isET;
            this.buttonNames = buttonNames;
            this.etListener = listener;
            return this;
        }

        public CustomAlertDialog createDialog() {
            final CustomAlertDialog dialog = new CustomAlertDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_alerat, null);
            dialog.setContentView(layout);

            TextView titleView = (TextView) layout.findViewById(R.id.tv_dialog_title);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            dialog.messageView = (TextView) layout.findViewById(R.id.tv_dialog_content);
            // Goes through updateMessage, so the empty-message rule is the same at creation and on
            // later updates.
            dialog.updateMessage(message);
            dialog.loadingView = layout.findViewById(R.id.progressBar1);
            dialog.loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            // The field is looked up even when hidden, so the click handler can read its text in
            // every case.
            final EditText editText = (EditText) layout.findViewById(R.id.et_message);
            editText.setVisibility(isET ? View.VISIBLE : View.GONE);

            // Only as many buttons as there are names are shown and wired. For example, two names
            // set up positive and neutral, and negative keeps the visibility the layout gives it.
            for (int i = 0; buttonNames != null && i < buttonNames.length && i < BUTTON_IDS.length; i++) {
                final int which = i;
                Button button = (Button) layout.findViewById(BUTTON_IDS[i]);
                button.setText(buttonNames[i]);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss runs first, so the dialog is already closing when the listener
                        // is called.
                        dialog.dismiss();
                        onButtonClick(which, editText.getText().toString());
                    }
                });
            }
            dialog.setCancelable(cancelable);
            // The same flag governs outside touches, so a dialog that is not cancelable closes
            // only through a button or code.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        private void onButtonClick(int which, String text) {
            if (listener != null) {
                // Any index other than 0 or 1 goes to negative; with BUTTON_IDS limited to three,
                // that can only be index 2.
                if (which == 0) listener.positiveButtonClick();
                else if (which == 1) listener.neutralButtonClick();
                else listener.negativeButtonClick();
            }
            if (etListener != null) {
                if (which == 0) etListener.etpositiveButtonClick(text);
                else if (which == 1) etListener.etneutralButtonClick(text);
                else etListener.etnegativeButtonClick(text);
            }
        }
    }
}
