/*
 * Lets the user draw a signature with a finger on an in-memory bitmap shown in an ImageView, then
 * uploads it as a Base64 PNG through SaveSignLogic and returns the server path to the caller.
 * Touch events draw into the bitmap, and the signed flag records that at least one line was drawn.
 * The save click is ignored until that flag is set. The bitmap, canvas and last touch point are
 * shared between onTouch and onClick, so saving depends on an earlier touch having created the
 * bitmap.
 */
package com.dordator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dordator.android.Logic.SaveSignLogic;
import com.dordator.android.R;
import com.dordator.android.model.response.ImageUpLoadResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

/**
 * 签批：在白板上手写签名，保存时以 {"image": PNG 的 Base64} 提交到页面给的地址（extra signUrl），
 * 成功后返回 RESULT_OK 和 sign_path（服务器上的签名图片地址）。
 */
public class SignBoardActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private ImageView signView;
	private Bitmap bitmap;
	private Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;
	/**
	 * Set by the first drawn segment; while it is false the save button does nothing, so a blank
	 * board is never uploaded.
	 */
	private boolean signed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_board);
		signView = (ImageView) findViewById(R.id.signboard_signView);
		signView.setOnTouchListener(this);
		findViewById(R.id.signboard_btn_save).setOnClickListener(this);
		findViewById(R.id.signboard_btn_cancel).setOnClickListener(this);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Created on the first touch because the view has its real size only after layout;
		// Math.max(1, ...) keeps createBitmap from getting a zero width or height. Erasing to
		// white gives the PNG an opaque white background instead of transparency.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			canvas = new Canvas(bitmap);
			signView.setImageBitmap(bitmap);
		}
		// ACTION_DOWN only records the start point below, so each new stroke begins where the
		// finger lands instead of joining the end of the previous stroke.
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			canvas.drawLine(lastX, lastY, event.getX(), event.getY(), paint);
			signed = true;
			signView.invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Any click other than save, i.e. cancel, closes without setting a result, so the caller
		// gets RESULT_CANCELED.
		if (v.getId() != R.id.signboard_btn_save) {
			finish();
			return;
		}
		if (!signed) {
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		JsonObject body = new JsonObject();
		// NO_WRAP keeps the Base64 text on one line, with no newlines inside the JSON string.
		body.addProperty("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		showWaitDialog();
		new SaveSignLogic() {
			@Override
			public void updateUIBySucess(ImageUpLoadResult result) {
				dismissDialog();
				// An empty or missing contents list counts as failure; on success the first entry
				// is the returned sign path.
				if (result == null || result.contents == null || result.contents.isEmpty()) {
					showConfirmDialog(getString(R.string.text_photo_error));
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra(Constants.PASS_SIGN_PATH, result.contents.get(0)));
				finish();
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				dismissDialog();
				dealErrorMsg(getString(R.string.text_tishi), result, false);
			}
		}.save(body.toString(), getIntent().getStringExtra(Constants.INTENT_KEY_SIGN_URL));
	}
}
