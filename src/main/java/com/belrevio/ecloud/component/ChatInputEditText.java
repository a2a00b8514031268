/*
 * An EditText that intercepts the paste command so that image or audio paths on the clipboard go
 * to a callback instead of being inserted as text. On API 11 and later it matches the clip's
 * label; on older platforms it matches a fixed prefix on the clipboard text. Unrecognised content
 * falls through to the normal paste, except that an empty clipboard on API 11+ just consumes the
 * command.
 */
package com.belrevio.ecloud.component;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.File;

public class ChatInputEditText extends EditText {
	private static final int ID_PASTE = android.R.id.paste;
	private IPasteMimeFileSend pasteImageSend;

	public interface IPasteMimeFileSend {
		void onPasteImage(String imagePath);

		void onPasteAudio(String audioPath);
	}

	public ChatInputEditText(Context context) {
		super(context);
	}

	public ChatInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatInputEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPasteImageSend(IPasteMimeFileSend pasteImageSend) {
		this.pasteImageSend = pasteImageSend;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTextContextMenuItem(int id) {
		if (id == ID_PASTE) {
			
			
			//级别大于 11
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				ClipboardManager cm = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				//没有剪贴板数据
				if (!cm.hasPrimaryClip()) {
					// Reports the paste as handled, so the default paste is skipped when there is
					// nothing to paste.
					return true;
				}
				
				//如果是安文本类型
				if(cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
					ClipData cdText = cm.getPrimaryClip();
					CharSequence descri = cdText.getDescription().getLabel();
					// The label match is exact. Only the first clip item is read, and its text is
					// taken as a file path.
					if(descri != null && descri.equals("copy-image")){
						ClipData.Item item = cdText.getItemAt(0);
						CharSequence imagePath = item.getText();
						File imageFile = new File(imagePath.toString());
						// If the file is missing, control drops to the default paste, which
						// inserts the path as ordinary text.
						if (imageFile.exists()) {
							// 如果是图片，则执行发送图片的方
							pasteImageSend.onPasteImage(imagePath.toString());
							return true;
						}
					}else if(descri != null && descri.equals("copy-audio")){
						ClipData.Item item = cdText.getItemAt(0);
						CharSequence imagePath = item.getText();
						// Unlike images, an audio path is handed on without checking that the file
						// exists.
						pasteImageSend.onPasteAudio(imagePath.toString());
						return true;
					}
				}
			} 
			
			else {
				android.text.ClipboardManager cm = (android.text.ClipboardManager) 
								getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence text = cm.getText();
				if (!TextUtils.isEmpty(text)) {
					String copyText = text.toString();
					//判断是否为复制图片的数据格式
					if(copyText.startsWith("ecloud-copy-image:")){
						// Strips the prefix; for example, "ecloud-copy-image:/sdcard/a.jpg" yields
						// "/sdcard/a.jpg".
						String imagepath = copyText.substring("ecloud-copy-image:".length());
						File imageFile = new File(imagepath);
						if(imageFile.exists()){
							// 如果是图片，则执行发送图片的方法
							pasteImageSend.onPasteImage(imagepath);
							return true;
						}
					}
					//判断是否为复制音频的数据格式
					else if(copyText.startsWith("ecloud-copy-audio:")){
						String imagepath = copyText.substring("ecloud-copy-audio:".length());
						pasteImageSend.onPasteAudio(imagepath);
						return true;
					}
				}
			}
		}
		// Reached for every other menu item and for any clipboard content that was not recognised
		// above.
		return super.onTextContextMenuItem(id);
	}

}
