/*
 * Collects a flight form and photos, records the upload in MmtfDAO and hands it to MmtfController,
 * whose MmtfScreen callbacks drive a progress dialog and set the record's final status. The images
 * list backs the photo grid: photos (itemtype 0) first, then an add cell (1) while there is room,
 * then a delete-mode toggle (2) when at least one photo exists, all rebuilt by showImages. The
 * records list mirrors queryMmtf for the user and is reloaded after each save or delete. The
 * uploading field holds the model of the last started upload so the result callbacks can set its
 * status on the very object the list shows.
 */
package com.belrevio.ecloud.im.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.controller.MmtfController;
import com.belrevio.ecloud.im.activity.adapter.FlyAdapter;
import com.belrevio.ecloud.im.activity.adapter.FlyImageAdapter;
import com.belrevio.ecloud.im.multimage.GalleryActivity;
import com.belrevio.ecloud.model.FlyModel;
import com.belrevio.ecloud.model.ImageModel;
import com.belrevio.ecloud.store.MmtfDAO;
import com.belrevio.ecloud.ui.MmtfScreen;
import com.belrevio.ecloud.utils.FileHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 航班照片(MMTF): a flight's date, number, departure airport and boarding number with up to five
 * photos are uploaded (MmtfController) and then verified; the uploads so far are listed below,
 * newest first. A failed one is tried again by tapping it, and deleted by a long press.
 */
public class FlyActivity extends BaseActivity implements MmtfScreen, View.OnClickListener {
	public static final String TAG = "FlyActivity";
	/**
	 * Request code for the GalleryActivity pick; onActivityResult acts only on this code with
	 * RESULT_OK.
	 */
	private static final int PICK_IMAGES = 1;
	/**
	 * Cap on photos per upload; it also bounds the gallery through the "max" extra, which is five
	 * minus the photos already picked.
	 */
	private static final int MAX_IMAGES = 5;

	private final ArrayList<ImageModel> images = new ArrayList<ImageModel>();
	private final ArrayList<FlyModel> records = new ArrayList<FlyModel>();
	private MmtfController controller;
	private FlyImageAdapter imageAdapter;
	private FlyAdapter recordAdapter;
	private TextView dateView;
	private EditText flyNumEdit;
	private EditText airportEdit;
	private EditText boardNumEdit;
	/**
	 * Delete mode of the photo grid, passed to imageAdapter; while true a tap on a photo removes
	 * it. showImages resets it to false once no photo is left.
	 */
	private boolean deleteStatus;
	private Dialog uploadDialog;
	/**
	 * Only one upload is tracked: starting another replaces it, so a late result from the earlier
	 * one would set the newer model's status.
	 */
	private FlyModel uploading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fly_view);
		initHeader();
		setTopTitle(R.string.mmtf);
		hiddenFunctionButton();
		controller = new MmtfController(this, this);
		// The controller is set up with the user fields inherited from BaseActivity before any
		// upload call reaches it.
		controller.initialize(userid, usercode);
		dateView = (TextView) findViewById(R.id.fly_date_view);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based; setDate adds one for display.
		setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		dateView.setOnClickListener(this);
		flyNumEdit = (EditText) findViewById(R.id.fly_num_view);
		airportEdit = (EditText) findViewById(R.id.airport_view);
		boardNumEdit = (EditText) findViewById(R.id.board_num_view);
		findViewById(R.id.send_btn).setOnClickListener(this);

		GridView imageGrid = (GridView) findViewById(R.id.image_item_gv);
		imageAdapter = new FlyImageAdapter(this, images);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onImageItemClick(images.get(position));
			}
		});
		// With no photos this yields only the add cell and forces delete mode off.
		showImages(new ArrayList<String>());

		ListView recordList = (ListView) findViewById(R.id.listview);
		recordAdapter = new FlyAdapter(this, records);
		recordList.setAdapter(recordAdapter);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				retry(records.get(position));
			}
		});
		recordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete(records.get(position));
				return true;
			}
		});
		loadRecords();
	}

	private void setDate(int year, int month, int day) {
		// The shown text is also the date stored on the model in upload; month 0, day 5 of year 7
		// prints as 0007-01-05.
		dateView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
	}

	/**
	 * A new list of the photo cells only, in grid order, so callers can change it without touching
	 * images.
	 */
	private ArrayList<ImageModel> photos() {
		ArrayList<ImageModel> list = new ArrayList<ImageModel>();
		for (ImageModel image : images) {
			if (image.getItemtype() == 0) {
				list.add(image);
			}
		}
		return list;
	}

	/** The picked photos, then the add button (while fewer than five) and the delete button. */
	private void showImages(List<String> paths) {
		// Starts from the current photos, dropping the old add and toggle cells, which are rebuilt
		// below.
		ArrayList<ImageModel> list = photos();
		for (String path : paths) {
			// Paths past the cap are dropped silently: with 3 photos and 4 new paths only the
			// first 2 are added.
			if (list.size() < MAX_IMAGES) {
				list.add(imageItem(path, 0));
			}
		}
		if (list.size() < MAX_IMAGES) {
			list.add(imageItem(null, 1));
		}
		// Photos are added before control cells, so a photo at index 0 means at least one exists.
		if (!list.isEmpty() && list.get(0).getItemtype() == 0) {
			list.add(imageItem(null, 2));
		} else {
			deleteStatus = false;
		}
		// Replaced in place because imageAdapter holds this same list object.
		images.clear();
		images.addAll(list);
		imageAdapter.setDeleteStatus(deleteStatus);
		imageAdapter.notifyDataSetChanged();
	}

	private static ImageModel imageItem(String path, int itemtype) {
		ImageModel model = new ImageModel();
		model.setPath(path);
		model.setItemtype(itemtype);
		return model;
	}

	private void onImageItemClick(ImageModel image) {
		if (image.getItemtype() == 1) {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("chatid", "mmtf");
			// With 2 photos the gallery may return at most 3; the add cell only shows below five
			// photos, so this is at least 1.
			intent.putExtra("max", MAX_IMAGES - photos().size());
			startActivityForResult(intent, PICK_IMAGES);
		} else if (image.getItemtype() == 2) {
			deleteStatus = !deleteStatus;
			imageAdapter.setDeleteStatus(deleteStatus);
			imageAdapter.notifyDataSetChanged();
		} else if (image.getItemtype() == 0 && deleteStatus) {
			// Rebuilding after the removal re-evaluates the control cells: removing one of five
			// photos brings the add cell back.
			images.remove(image);
			showImages(new ArrayList<String>());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGES && resultCode == RESULT_OK) {
			showImages(data.getStringArrayListExtra("paths"));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the date view and the send button register this listener, so any other view is the
		// send button.
		if (v.getId() == R.id.fly_date_view) {
			Calendar c = Calendar.getInstance();
			// The picker opens at the current day, not at the date already shown.
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					setDate(year, month, day);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else {
			upload();
		}
	}

	private void upload() {
		String flyNum = flyNumEdit.getText().toString().trim();
		String airport = airportEdit.getText().toString().trim();
		String boardNum = boardNumEdit.getText().toString().trim();
		ArrayList<ImageModel> photos = photos();
		// All three text fields and at least one photo are required; otherwise nothing is saved.
		if (TextUtils.isEmpty(flyNum) || TextUtils.isEmpty(airport) || TextUtils.isEmpty(boardNum) || photos.isEmpty()) {
			displayToastShort(getString(R.string.input_detail));
			return;
		}
		FlyModel model = new FlyModel();
		model.setUserid(userid);
		model.setUsercode(usercode);
		model.setDate(dateView.getText().toString());
		model.setFlyNum(flyNum);
		model.setAirport(airport);
		model.setLoginNum(boardNum);
		// start gets its own list from photos(), so clearing the grid below does not empty what is
		// being uploaded.
		start(model, photos);
		// The airport is left as entered; the flight and boarding numbers and the photos are
		// cleared.
		flyNumEdit.setText("");
		boardNumEdit.setText("");
		images.clear();
		showImages(new ArrayList<String>());
	}

	/**
	 * Stores the upload as under way (status 0) and starts it. The list shows the model the upload
	 * works on, whose status the outcome sets; the controller stores it only after telling.
	 */
	private void start(FlyModel model, List<ImageModel> photos) {
		// Status 0 is under way; finishUpload later sets 2 for success or 3 for failure.
		model.setStatus(0);
		model.setUploadtime(System.currentTimeMillis());
		MmtfDAO.getInstance().saveMmtf(model);
		loadRecords();
		// loadRecords builds fresh row objects; swapping in the row with this model's get_id makes
		// the status set later on uploading show in the list without another reload.
		for (int i = 0; i < records.size(); i++) {
			if (records.get(i).get_id() == model.get_id()) {
				records.set(i, model);
			}
		}
		recordAdapter.notifyDataSetChanged();
		uploading = model;
		controller.upload(model, photos);
	}

	private void retry(FlyModel model) {
		// Only failed uploads (status 3) can be retried; taps on other rows do nothing.
		if (model.getStatus() != 3) {
			return;
		}
		ArrayList<ImageModel> photos = new ArrayList<ImageModel>();
		// Photos are rebuilt from the stored source paths, and the same model goes through start
		// again, so it is saved again with status 0.
		for (FlyModel.FlyImage image : model.getImages()) {
			photos.add(imageItem(image.getSrcPath(), 0));
		}
		start(model, photos);
	}

	private void confirmDelete(final FlyModel model) {
		new AlertDialog.Builder(this).setMessage(R.string.delete_lable)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MmtfDAO.getInstance().deleteMmtf(model);
						loadRecords();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void loadRecords() {
		records.clear();
		// Replaced in place because recordAdapter holds this same list object.
		records.addAll(MmtfDAO.getInstance().queryMmtf(userid));
		recordAdapter.notifyDataSetChanged();
	}

	@Override
	public void startUpload(String path) {
		// Built once and reused for later uploads; not cancelable, so it stays until finishUpload
		// or onDestroy dismisses it.
		if (uploadDialog == null) {
			uploadDialog = new Dialog(this);
			uploadDialog.setContentView(R.layout.fly_upload_dialog);
			uploadDialog.setCancelable(false);
		}
		((ImageView) uploadDialog.findViewById(R.id.upload_image_item)).setImageBitmap(FileHelper.readImageFile(path, 240, 240));
		((ProgressBar) uploadDialog.findViewById(R.id.progress_bar)).setProgress(0);
		((TextView) uploadDialog.findViewById(R.id.progress_text_item)).setText(R.string.uploading);
		uploadDialog.show();
	}

	/** Called on the upload thread. */
	@Override
	public void onTransferred(final long total, final long offset) {
		// Progress arrives on the upload thread, so view updates are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The total check avoids dividing by zero.
				if (uploadDialog != null && total > 0) {
					// Multiplied as a long before the cast: offset 512 of total 2048 gives 25.
					int percent = (int) (offset * 100 / total);
					((ProgressBar) uploadDialog.findViewById(R.id.progress_bar)).setProgress(percent);
					((TextView) uploadDialog.findViewById(R.id.progress_text_item)).setText(percent + "%");
				}
			}
		});
	}

	@Override
	public void onSuccess() {
		// Status 2 marks success; retry accepts only status 3, so succeeded rows cannot be sent
		// again.
		finishUpload(2, "上传成功");
	}

	@Override
	public void onFail() {
		finishUpload(3, "上传失败");
	}

	/**
	 * Dismisses the progress dialog, sets the status on the tracked model, which start placed in
	 * records, then refreshes the list so the row shows it.
	 */
	private void finishUpload(int status, String text) {
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
		if (uploading != null) {
			uploading.setStatus(status);
		}
		displayToastShort(text);
		recordAdapter.notifyDataSetChanged();
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
		imageAdapter.destory();
		recordAdapter.destory();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
