/*
 * Adapts a list of file lists, one inner list per month, to an expandable list of a month header
 * and its file rows. getChildView reports every bound row to the listener by message id and hands
 * downloads and ticks to it. Edit mode is read from the preferences on each bind, so changing the
 * preference and refreshing the list switches every row. A tick also starts the activity's
 * FileValidThread for that file.
 */
package com.belrevio.ecloud.im.msgcfa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.model.ChatFileModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;
import com.belrevio.ecloud.utils.OpenFiles;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A chat's files by month (FileMessageHelperActivity): a group per month, a child per file with
 * its icon, name, size, time and origin. Outside edit mode each file has an open button (download
 * first when it is not downloaded yet); in edit mode (preference "fileItemIscheck") a tap ticks
 * the file, and ticking asks the server whether the file still exists (for forwarding).
 */
public class FileMessageHelperAdapter extends BaseExpandableListAdapter {

	/**
	 * Set through setImageSelectListener. Every call site checks for null, so the adapter also
	 * works without one.
	 */
	public interface ImageSelectListener {
		void onImageSelect(boolean isSelected, int position, int childPosition, CheckBox checkBox);

		/** Downloads the file into the given row (its progressbar_chat_item_file shows progress). */
		void download(View view, ChatFileModel contentModel);

		/** The row now showing the file with this message id. */
		void addGroupView(long msgId, View convertView);
	}

	private Context context;
	private List<List<ChatFileModel>> groups;
	private LayoutInflater inflater;
	private SharedPreferences mPrefs;
	private ImageSelectListener listener;
	/**
	 * The pattern gives the year and month in Chinese for the header. Both formatters are shared
	 * across binds.
	 */
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd  HH:mm");

	public FileMessageHelperAdapter(Context context, List<List<ChatFileModel>> groups) {
		this.context = context;
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
		// The preferences file named by the packagename string is where "fileItemIscheck" is read
		// from.
		mPrefs = context.getSharedPreferences(ECloudApp.i().getResources().getString(R.string.packagename),
				Context.MODE_PRIVATE);
	}

	public void setImageSelectListener(ImageSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds is false, so the list does not keep track of rows
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_father_item, null);
		}
		// The header uses the first file's time, so each inner list must hold at least one file.
		// Sender times are seconds and are multiplied by 1000 to get milliseconds.
		long time = groups.get(groupPosition).get(0).getSenderTime() * 1000L;
		((TextView) convertView.findViewById(R.id.tvGroupName)).setText(monthFormat.format(new Date(time)));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_file_helper, null);
		}
		final View row = convertView;
		final ChatFileModel file = groups.get(groupPosition).get(childPosition);
		if (listener != null) {
			// Called on every bind, so a recycled row is reported again under the file it now
			// shows.
			listener.addGroupView(file.getMessageid(), row);
		}
		((ImageView) row.findViewById(R.id.img_type)).setImageResource(ImageUtil.getFileIcon(file.getFileName(), context));
		((TextView) row.findViewById(R.id.tv_name)).setText(file.getFileName());
		((TextView) row.findViewById(R.id.tv_size)).setText(context.getString(R.string.file_size) + "    "
				+ FileHelper.getFormatSize(file.getFileSize()));
		((TextView) row.findViewById(R.id.tv_time)).setText(timeFormat.format(new Date(file.getSenderTime() * 1000L)));
		// Looks up the chat in the database on every bind to show where the file came from. Chat
		// type 1 selects the group wording.
		ChatModel chat = ChatDAO.getInstance().getChatModel(file.getChatid(), ECloudApp.i().getLoginInfo().getUserid());
		((TextView) row.findViewById(R.id.tv_from)).setText(context.getString(
				chat.getChattype() == 1 ? R.string.file_from_group : R.string.file_from) + "：" + chat.getSubject());

		final CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_file);
		Button open = (Button) row.findViewById(R.id.btn_open);
		// Read on each bind rather than cached, so the list follows the preference at the time of
		// the next refresh.
		final boolean edit = mPrefs.getBoolean("fileItemIscheck", false);
		checkBox.setChecked(file.isSelect());
		// The checkbox ignores direct taps. Only a row tap changes it, which keeps the listener
		// call in one place.
		checkBox.setClickable(false);
		checkBox.setVisibility(edit ? View.VISIBLE : View.GONE);
		open.setVisibility(edit ? View.GONE : View.VISIBLE);
		// The label follows the download state at bind time, and the click checks isDownload again
		// when pressed.
		open.setText(file.isDownload() ? R.string.open : R.string.down);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file.isDownload()) {
					open(file);
				} else if (listener != null) {
					// The row is passed so the download can show progress in it.
					listener.download(row, file);
				}
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside edit mode this listener still takes the tap but does nothing with it.
				if (!edit) {
					return;
				}
				// The new state comes from the checkbox, not from file.isSelect, which is not
				// changed here. The listener receives the new state.
				boolean select = !checkBox.isChecked();
				checkBox.setChecked(select);
				if (listener != null) {
					listener.onImageSelect(select, groupPosition, childPosition, checkBox);
				}
				if (select) {
					// The existence check runs only when a file is ticked, not when it is
					// unticked, and on a separate thread.
					new FileMessageHelperActivity.FileValidThread(file).start();
				}
			}
		});
		return row;
	}

	/** Opens a downloaded file: pictures in the app's viewer, the rest by their ending. */
	private void open(ChatFileModel file) {
		File path = new File(file.getFilePath());
		if (!path.exists()) {
			Toast.makeText(context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		// The name is lowercased before it is matched against the ending arrays.
		String name = path.getName().toLowerCase();
		Intent intent;
		// The arrays are tried in this order and the first match wins, so an ending listed in two
		// arrays opens with the earlier one.
		if (endsWith(name, R.array.fileEndingImage)) {
			intent = new Intent(context, ImageViewActivity.class);
			intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE, ImageViewActivity.IMAGE_SOURCE_FILE);
			intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE, file.getFilePath());
		} else if (endsWith(name, R.array.fileEndingWebText)) {
			intent = OpenFiles.getHtmlFileIntent(path);
		} else if (endsWith(name, R.array.fileEndingPackage)) {
			intent = OpenFiles.getApkFileIntent(path);
		} else if (endsWith(name, R.array.fileEndingAudio)) {
			intent = OpenFiles.getAudioFileIntent(path);
		} else if (endsWith(name, R.array.fileEndingVideo)) {
			intent = OpenFiles.getVideoFileIntent(path);
		} else if (endsWith(name, R.array.fileEndingText)) {
			intent = OpenFiles.getTextFileIntent(path);
		} else if (endsWith(name, R.array.fileEndingPdf)) {
			intent = OpenFiles.getPdfFileIntent(path);
		} else if (endsWith(name, R.array.fileEndingWord)) {
			intent = OpenFiles.getWordFileIntent(path);
		} else if (endsWith(name, R.array.fileEndingExcel)) {
			intent = OpenFiles.getExcelFileIntent(path);
		} else if (endsWith(name, R.array.fileEndingPPT)) {
			intent = OpenFiles.getPPTFileIntent(path);
		} else {
			Toast.makeText(context, R.string.file_cannot_open, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// startActivity throws when no activity handles the intent, and that case gets the
			// same "cannot open" toast.
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.file_cannot_open, Toast.LENGTH_SHORT).show();
		}
	}

	private boolean endsWith(String name, int endingsArray) {
		// The array is read from resources on each call, and an empty array matches nothing.
		for (String ending : context.getResources().getStringArray(endingsArray)) {
			if (name.endsWith(ending)) {
				return true;
			}
		}
		return false;
	}
}
