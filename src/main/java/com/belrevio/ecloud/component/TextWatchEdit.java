/*
 * A TextWatcher that trims an EditText's content to a maximum length and, if given a TextView,
 * shows the count as "current/max". It must be added to the same EditText passed in, because it
 * reads and rewrites that field rather than the CharSequence it is handed.
 */
package com.belrevio.ecloud.component;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 自定义输入长度监听器
 * <p>
 * 超出最大长度的输入会被截断，TextView 是一个额外的长度显示
 */
public class TextWatchEdit implements TextWatcher {

	private int mMaxLength;
	private EditText mEditText;
	private TextView mTextView;

	/**
	 * @param pMaxLength
	 *            最大输入长度
	 * @param pEditText
	 *            当前编辑框
	 * */
	public TextWatchEdit(int pMaxLength, EditText pEditText) {
		mMaxLength = pMaxLength;
		mEditText = pEditText;
	}

	/**
	 * @param pMaxLength
	 *            最大输入长度
	 * @param pEditText
	 *            当前编辑框
	 * @param pTextView
	 *            用于字符显示长度 的附加显示值
	 * */
	public TextWatchEdit(int pMaxLength, EditText pEditText, TextView pTextView) {
		this(pMaxLength, pEditText);
		mTextView = pTextView;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the length before trimming, so a 12-character paste with a maximum of 10 first
		// shows "12/10". The nested call from setText below then writes "10/10".
		if (mTextView != null) {
			StringBuffer tBuffer = new StringBuffer();
			tBuffer.append(s.length()).append("/").append(mMaxLength);
			mTextView.setText(tBuffer.toString());
		}

		Editable tEditable = mEditText.getText();
		int tOldLength = tEditable.length();
		if (tOldLength > mMaxLength) {
			int tSelection = Selection.getSelectionEnd(tEditable);
			String tOldString = tEditable.toString();
			// Keeps the first mMaxLength characters, wherever the extra text was inserted.
			String tNewString = tOldString.substring(0, mMaxLength);
			// Re-enters onTextChanged; the nested call sees a length within the limit and only
			// refreshes the counter.
			mEditText.setText(tNewString);
			tEditable = mEditText.getText();
			int tNewLength = tEditable.length();
			// Clamps the old cursor to the new end, because it may lie beyond the trimmed text.
			if (tSelection > tNewLength)
				tSelection = tNewLength;
			Selection.setSelection(tEditable, tSelection);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
