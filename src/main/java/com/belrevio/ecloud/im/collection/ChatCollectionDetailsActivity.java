/*
 * Loads one collected row from ChatDAO by the integer "id" extra and shows its sender and send
 * time to the minute. It then fills a text view or an image view according to msg_type and reacts
 * to taps on either view. A tap first checks that the attachment path exists. Voice (type 2) then
 * goes to the VoicePlayer from getInstance, video (type 3) to VideoPlayerActivity, and pictures
 * and files (types 1 and 4) through openFile, which picks an intent by file ending. The model is
 * set once in onCreate and read by onClick and onDestroy.
 */
package com.belrevio.ecloud.im.collection;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.video.VideoPlayerActivity;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.OpenFiles;
import com.belrevio.ecloud.utils.VoicePlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 收藏详情 of the collection row in the "id" extra: who sent it and when, then its text, or its
 * picture, voice, video or file, which a tap opens.
 */
public class ChatCollectionDetailsActivity extends BaseActivity implements View.OnClickListener, VoicePlayer.VoiceCallback {
	public static final String TAG = "ChatCollectionDetailsActivity";

	/**
	 * The row on screen; if the load finds nothing, the activity finishes before any listener is
	 * set, so onClick never sees it null.
	 */
	private ChatFavoriteModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_collect_details);
		initHeader();
		setTopTitle(R.string.collection_detail);
		hiddenFunctionButton();
		// A missing extra reads as id 0; a null result closes the screen at once.
		model = ChatDAO.getInstance().getCollection(getIntent().getIntExtra("id", 0));
		if (model == null) {
			finish();
			return;
		}
		String sender = ChatDAO.getInstance().getUsername(model.getSender());
		// isgroup is a string flag compared with "1"; null or any other value leaves the plain
		// sender name.
		if ("1".equals(model.getIsgroup())) {
			sender = sender + " (" + getString(R.string.file_from_group) + ")";
		}
		((TextView) findViewById(R.id.tv_sender)).setText(sender);
		((TextView) findViewById(R.id.tv_time)).setText(
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(model.getSendtime() * 1000L)));
		TextView content = (TextView) findViewById(R.id.content_tv);
		ImageView image = (ImageView) findViewById(R.id.content_iv);
		String path = model.getFileattachment();
		// msg_type picks what is shown: 1 a picture decoded with 480 and 800 as FileHelper's
		// limits, 2 a voice mark with msgsize and a quote mark, 3 a video frame, 4 the file name
		// and formatted size; any other value shows content as text.
		switch (model.getMsg_type()) {
		case 1:
			image.setImageBitmap(FileHelper.readImageFile(path, 480, 800));
			break;
		case 2:
			content.setText("[" + getString(R.string.voice_mark) + "] " + model.getMsgsize() + "\"");
			break;
		case 3:
			// With a null path no frame is made and the image is cleared; the thumbnail itself may
			// also come back null.
			Bitmap frame = path == null ? null : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			image.setImageBitmap(frame);
			content.setText("[" + getString(R.string.video_mark) + "]");
			break;
		case 4:
			content.setText(model.getFileName() + "  " + FileHelper.getFormatSize(model.getMsgsize()));
			break;
		default:
			content.setText(model.getContent());
		}
		// Only picture and video rows show the image view; GONE keeps it from taking space on the
		// others.
		image.setVisibility(model.getMsg_type() == 1 || model.getMsg_type() == 3 ? View.VISIBLE : View.GONE);
		// Both views share one handler, which ignores which view was tapped and acts on the
		// model's type.
		image.setOnClickListener(this);
		content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String path = model.getFileattachment();
		int type = model.getMsg_type();
		// Types outside 1 to 4 have no attachment to open, so taps on them do nothing.
		if (type < 1 || type > 4) {
			return;
		}
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			displayToastShort(getString(R.string.file_not_exist));
			return;
		}
		if (type == 2) {
			VoicePlayer player = VoicePlayer.getInstance();
			player.setVoiceCallback(this);
			// A second tap on the row that is already playing stops it; otherwise this row is
			// played.
			if (player.isPlaySelf(model)) {
				player.stop();
			} else {
				player.play(model);
			}
		} else if (type == 3) {
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("videosrcpath", path);
			startActivity(intent);
		} else {
			// Pictures go straight to kind 0, the image viewer; files pass -1 so openFile finds
			// the kind from the name's ending.
			openFile(new File(path), type == 1 ? 0 : -1);
		}
	}

	/**
	 * Opens a file with the viewer of its kind (the index of its ending's list, -1: find it by the
	 * ending); kind 0, a picture, in the image viewer.
	 */
	private void openFile(File file, int kind) {
		String name = file.getName().toLowerCase();
		// Each array's index is the kind the switch below handles, so a name ending in one of
		// fileEndingPdf's endings gives kind 6; reordering the list changes the mapping.
		int[] endings = { R.array.fileEndingImage, R.array.fileEndingWebText, R.array.fileEndingPackage,
				R.array.fileEndingAudio, R.array.fileEndingVideo, R.array.fileEndingText, R.array.fileEndingPdf,
				R.array.fileEndingWord, R.array.fileEndingExcel, R.array.fileEndingPPT };
		// The outer loop stops after the first array holding a match, though that array's endings
		// are all still checked; a name matching none keeps -1 and reaches the default case.
		for (int i = 0; i < endings.length && kind < 0; i++) {
			for (String ending : getResources().getStringArray(endings[i])) {
				if (name.endsWith(ending)) {
					kind = i;
				}
			}
		}
		Intent intent;
		switch (kind) {
		case 0:
			intent = new Intent(this, ImageViewActivity.class);
			intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE, ImageViewActivity.IMAGE_SOURCE_FILE);
			intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE, file.getPath());
			intent.putExtra(ImageViewActivity.IMAGE_SOURCE_COLLECTION, 1);
			break;
		case 1:
			intent = OpenFiles.getHtmlFileIntent(file);
			break;
		case 2:
			intent = OpenFiles.getApkFileIntent(file);
			break;
		case 3:
			intent = OpenFiles.getAudioFileIntent(file);
			break;
		case 4:
			intent = OpenFiles.getVideoFileIntent(file);
			break;
		case 5:
			intent = OpenFiles.getTextFileIntent(file);
			break;
		case 6:
			intent = OpenFiles.getPdfFileIntent(file);
			break;
		case 7:
			intent = OpenFiles.getWordFileIntent(file);
			break;
		case 8:
			intent = OpenFiles.getExcelFileIntent(file);
			break;
		case 9:
			intent = OpenFiles.getPPTFileIntent(file);
			break;
		default:
			displayToastShort(getString(R.string.file_cannot_open));
			return;
		}
		// When no app handles the intent, startActivity throws ActivityNotFoundException, and the
		// same "cannot open" toast is shown.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			displayToastShort(getString(R.string.file_cannot_open));
		}
	}

	@Override
	public void onPlayCompletion(ChatContentModel contentMode) {
	}

	@Override
	public void onPlayError(ChatContentModel contentMode) {
		displayToastShort(getString(R.string.file_cannot_open));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback stops only if the player is on this row, so audio from another screen keeps
		// going; model is null when onCreate finished early.
		if (model != null && VoicePlayer.getInstance().isPlaySelf(model)) {
			VoicePlayer.getInstance().stop();
		}
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
