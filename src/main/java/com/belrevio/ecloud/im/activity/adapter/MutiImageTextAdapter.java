/*
 * Binds each Article to a row with title, description and a picture loaded by Universal Image
 * Loader over a default icon. The short constructor passes a null callback and chatPosition -1,
 * leaving rows with only the tap handler. With a callback, a long press builds a dialog listing
 * delete and forward; the chosen label and chatPosition go to IMessageSendCallBack.onLongClick and
 * the dialog closes.
 */
package com.belrevio.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.Article;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The articles of a robot image-text message (a list inside one chat or collection row): picture,
 * title and description each. A tap opens the article's url. In the chat (with the send callback)
 * a long press offers the row's delete and forward, which go to the chat as for any message at
 * chatPosition.
 */
public class MutiImageTextAdapter extends ArrayAdapter<Article> {

	private LayoutInflater inflater;
	private ChatContentAdapter.IMessageSendCallBack messageSend;
	/**
	 * Index of the enclosing message in the chat list, not of an article; -1 when built without a
	 * callback.
	 */
	private int chatPosition;

	public MutiImageTextAdapter(ArrayList<Article> articles, Context context) {
		this(articles, context, null, -1);
	}

	public MutiImageTextAdapter(ArrayList<Article> articles, Context context,
			ChatContentAdapter.IMessageSendCallBack messageSend, int chatPosition) {
		super(context, 0, articles);
		this.inflater = LayoutInflater.from(context);
		this.messageSend = messageSend;
		this.chatPosition = chatPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_chat_item_left_image_text_item, null);
		}
		final Article article = getItem(position);
		((TextView) convertView.findViewById(R.id.image_text_title_tv)).setText(article.getTitle());
		((TextView) convertView.findViewById(R.id.image_text_info_tv)).setText(article.getDescription());
		ImageView picture = (ImageView) convertView.findViewById(R.id.ivImageIco);
		// Reset before loading so a recycled row does not show the previous article's picture
		// until the new one arrives.
		picture.setImageResource(R.drawable.default_image_icon);
		// A null or empty picture url keeps the default icon.
		if (!TextUtils.isEmpty(article.getPicUrl())) {
			ImageLoader.getInstance().displayImage(article.getPicUrl(), picture);
		}
		// Set on every bind, replacing the listener a recycled row had for its previous article.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a url a tap does nothing.
				if (!TextUtils.isEmpty(article.getUrl())) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl())));
				}
			}
		});
		if (messageSend != null) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showActions();
					// Returning true consumes the long press so the row's click handler does not
					// also run.
					return true;
				}
			});
		}
		return convertView;
	}

	private void showActions() {
		Context context = getContext();
		View viewDialog = View.inflate(context, R.layout.im_dialog_list, null);
		final Dialog dialog = new Dialog(context, R.style.white_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		((TextView) viewDialog.findViewById(R.id.dialog_title)).setText(R.string.xiaowan);
		// Delete comes first, then forward; the callback receives the label text, not the index,
		// so the receiver must compare against the same string resources.
		final ArrayAdapter<String> actions = new ArrayAdapter<String>(context, R.layout.im_dialog_list_item,
				R.id.dialog_list_item_tv);
		actions.add(context.getString(R.string.delete_lable));
		actions.add(context.getString(R.string.forwarding));
		ListView listview = (ListView) viewDialog.findViewById(R.id.dialog_content_listview);
		listview.setAdapter(actions);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				messageSend.onLongClick(actions.getItem(which), chatPosition);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
