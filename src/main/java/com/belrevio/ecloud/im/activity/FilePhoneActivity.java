/*
 * Shows one folder at a time: show() lists it into files, which the ArrayAdapter draws, and
 * bindFile fills each row. Ticks live in checked, keyed by File, and are not cleared when moving
 * between folders, so files ticked in several folders are handed on together. refreshAction keeps
 * the action button's count and enabled state in step with checked. getRoot, getTitleText,
 * getActionRes and onFilesChosen are the hooks a subclass overrides. back() and the hardware back
 * key walk up towards root before closing.
 */
package com.belrevio.ecloud.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * 手机文件: browses the phone's storage, folders first, to tick files and forward them to a chat.
 * Back goes up one folder until the top one. SDActivity browses the memory card the same way, and
 * FileSelectActivity returns the ticked files to the chat instead.
 */
public class FilePhoneActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = "FilePhoneActivity";

	private final ArrayList<File> files = new ArrayList<File>();
	/**
	 * Keeps ticking order for the list handed to onFilesChosen. Files are matched by their path.
	 */
	private final LinkedHashSet<File> checked = new LinkedHashSet<File>();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private File root;
	private File current;
	private ArrayAdapter<File> adapter;
	private TextView pathText;
	private Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_phone);
		initHeader();
		setTopTitle(getTitleText());
		hiddenFunctionButton();
		pathText = (TextView) findViewById(R.id.phone_name);
		actionButton = (Button) findViewById(R.id.phone_forward);
		actionButton.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.phone_listview);
		TextView empty = (TextView) findViewById(R.id.phone_empty_file);
		listView.setEmptyView(empty);
		// ArrayAdapter's own getView first writes toString into item_phone_title. bindFile then
		// overwrites it with the name and fills the rest of the row.
		adapter = new ArrayAdapter<File>(this, R.layout.item_phone, R.id.item_phone_title, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				bindFile(view, getItem(position));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		root = getRoot();
		// A subclass may return null. The list then stays empty, and the empty view explains that
		// there is no memory card.
		if (root == null) {
			empty.setText(R.string.no_insert_sdcard);
		} else {
			show(root);
		}
		// Runs even without a root, so the button starts disabled with a count of 0.
		refreshAction();
	}

	/** The top folder shown, or null when there is none (no memory card). */
	protected File getRoot() {
		return Environment.getExternalStorageDirectory();
	}

	protected String getTitleText() {
		return "手机文件";
	}

	protected int getActionRes() {
		return R.string.forward;
	}

	/** Forwards the ticked files to a chat picked in ForwardActivity, as file messages. */
	protected void onFilesChosen(ArrayList<File> chosen) {
		ArrayList<HashMap<String, Object>> batch = new ArrayList<HashMap<String, Object>>();
		for (File file : chosen) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("filepath", file.getPath());
			// Stores the length cast to int, as an Integer.
			map.put("filesize", Integer.valueOf((int) file.length()));
			map.put("name", file.getName());
			batch.add(map);
		}
		Intent intent = new Intent(this, ForwardActivity.class);
		intent.putExtra("contentType", 4);
		intent.putExtra("batch_forward", batch);
		startActivity(intent);
		// This screen closes once ForwardActivity has been started.
		finish();
	}

	private void show(File dir) {
		current = dir;
		pathText.setText(dir.getPath());
		files.clear();
		// listFiles returns null for a folder that cannot be read, and the list then stays empty.
		File[] list = dir.listFiles();
		if (list != null) {
			Arrays.sort(list, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						// Folders sort before files, then names sort ignoring case, so a folder
						// "b" comes before a file "A.txt".
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File file : list) {
				// Names starting with "." are hidden.
				if (!file.getName().startsWith(".")) {
					files.add(file);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void bindFile(View view, final File file) {
		((TextView) view.findViewById(R.id.item_phone_title)).setText(file.getName());
		ImageView icon = (ImageView) view.findViewById(R.id.item_phone_img);
		TextView size = (TextView) view.findViewById(R.id.item_phone_size);
		CheckBox box = (CheckBox) view.findViewById(R.id.item_phone_cb);
		((TextView) view.findViewById(R.id.item_phone_time)).setText(format.format(new Date(file.lastModified())));
		// Recycled row views keep their old listener. Removing it first stops setChecked below
		// from adding or removing the file of the row the view showed before.
		box.setOnCheckedChangeListener(null);
		if (file.isDirectory()) {
			icon.setImageResource(R.drawable.folder_);
			size.setText("");
			// Folders cannot be ticked, only opened.
			box.setVisibility(View.GONE);
		} else {
			icon.setImageResource(ImageUtil.getFileIcon(file.getName(), this));
			size.setText(FileHelper.getFormatSize(file.length()));
			box.setVisibility(View.VISIBLE);
			// Restores the tick from checked, so it survives scrolling and moving between folders.
			box.setChecked(checked.contains(file));
			box.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checked.add(file);
					} else {
						checked.remove(file);
					}
					refreshAction();
				}
			});
		}
	}

	private void refreshAction() {
		actionButton.setEnabled(!checked.isEmpty());
		// Shows the action label followed by the count, e.g. "(2)" when two files are ticked.
		actionButton.setText(getString(getActionRes()) + "(" + checked.size() + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = files.get(position);
		// A folder tap opens the folder. A file tap toggles its box, whose listener then updates
		// checked.
		if (file.isDirectory()) {
			show(file);
		} else {
			((CheckBox) view.findViewById(R.id.item_phone_cb)).toggle();
		}
	}

	@Override
	public void onClick(View v) {
		// Passes a copy of the ticked set, in ticking order.
		onFilesChosen(new ArrayList<File>(checked));
	}

	@Override
	protected void back() {
		// When root is null, current stays null, so back closes the screen at once.
		if (current != null && !current.equals(root)) {
			// Goes up one level and re-lists that folder.
			show(current.getParentFile());
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Consuming the key keeps the default handling from closing the screen before the
			// folders are walked back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
