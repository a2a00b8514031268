/*
 * Lists the user's service accounts, read from the store once in onCreate. It also holds two
 * static helpers that other screens use. bindRow fills a service_code_item row with title, text
 * and logo. openPlatform starts PlatformChatActivity with the pid, subject, desc and imagePath
 * extras that activity reads. This screen and PlatformChatListActivity both open accounts through
 * openPlatform, so the extras are built in one place.
 */
package com.belrevio.ecloud.ec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.ec.model.Platform;
import com.belrevio.ecloud.store.PlatFormDao;
import com.belrevio.ecloud.utils.FileHelper;

import java.util.List;

/**
 * 服务号: the service accounts of the user, each with its logo and introduction; one opens its
 * messages (PlatformChatActivity).
 */
public class ServiceCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "ServiceCodeActivity";

	private List<Platform> platforms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_code);
		initHeader();
		setTopTitle(R.string.customservice);
		hiddenFunctionButton();
		// Read once and never reloaded; the list backs the adapter, and taps index into it.
		platforms = PlatFormDao.getInstance().getServices(userid);
		ListView listView = (ListView) findViewById(R.id.service_listview);
		listView.setEmptyView(findViewById(R.id.no_data_tv));
		listView.setAdapter(new ArrayAdapter<Platform>(this, R.layout.service_code_item, R.id.service_code_item_text, platforms) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Platform platform = getItem(position);
				bindRow(view, platform.getTitle(), platform.getDesc(), platform.getImgpath());
				return view;
			}
		});
		listView.setOnItemClickListener(this);
	}

	/** A row of service_code_item: the logo (a stored picture, else the default one), name and text. */
	static void bindRow(View view, String title, String text, String imagePath) {
		((TextView) view.findViewById(R.id.service_code_item_text)).setText(title);
		((TextView) view.findViewById(R.id.service_code_item_introduce)).setText(text);
		// bindRow takes a possibly recycled view, so the logo is always set, either to the picture
		// or to the default, so that no earlier row's image stays.
		ImageView logo = (ImageView) view.findViewById(R.id.service_code_item_img);
		// The stored picture is decoded at 96 by 96. A null path, or a decode that returns null,
		// leads to the default logo.
		android.graphics.Bitmap bitmap = imagePath == null ? null : FileHelper.readImageFile(imagePath, 96, 96);
		if (bitmap != null) {
			logo.setImageBitmap(bitmap);
		} else {
			logo.setImageResource(R.drawable.group_default);
		}
	}

	/** Opens the messages of a service account with its details, as the conversation list does. */
	static void openPlatform(BaseActivity activity, Platform platform) {
		Intent intent = new Intent(activity, PlatformChatActivity.class);
		// Sent as an int extra, matching getIntExtra in PlatformChatActivity, where a missing
		// value becomes 0.
		intent.putExtra("pid", platform.getPid());
		intent.putExtra("subject", platform.getTitle());
		intent.putExtra("desc", platform.getDesc());
		intent.putExtra("imagePath", platform.getImgpath());
		activity.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header views, so the position is the index into platforms.
		openPlatform(this, platforms.get(position));
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
