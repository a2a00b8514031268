/*
 * Reads QR codes either from live camera preview frames or from an image picked from the album.
 * Both paths turn pixels into a ZXing LuminanceSource and share one QR-only decode. The first text
 * found goes to handleResult, which sets handled so later frames are ignored. It then checks the
 * text against the GlobalPamas scan markers: a sign-in code is posted with the last known location
 * through ScanLogic.getSign, login and approval codes through ScanLogic.getScan, and any other
 * text is shown in a dialog.
 */
package com.dordator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.dordator.android.Logic.ScanLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Log;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：识别相机画面或相册图片里的二维码。
 * 签到码（含 SCAN_SIGN_URL）带上位置提交签到；登录码（含 SCAN_URL）和审批码（SCAN_BASE 下且含
 * SCAN_APPROVE）通知服务器扫码成功；其他内容直接显示。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	/**
	 * Request code for the album picker; onActivityResult matches it.
	 */
	private static final int REQUEST_PICK = 1;
	private Camera camera;
	/**
	 * Set once a result is accepted; it is never cleared, so this activity handles at most one
	 * camera result.
	 */
	private boolean handled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setHeadTitle(getString(R.string.scan_title));
		setHeadBackBtn();
		setHeadRightText(getString(R.string.scan_album));
		findViewById(R.id.head_tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() with no argument opens the first back-facing camera. Any failure here,
			// including no camera, is logged and the camera is released.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Log.log(TAG, e);
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera must be freed when the surface goes away, because it cannot keep drawing into
		// a destroyed surface.
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive after a hit until the callback is cleared, so later ones are
		// dropped here.
		if (handled) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is scanned, from (0,0) to the preview size. Only the first width times
		// height bytes, the luminance plane of the YUV frame, are read.
		String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
				size.height, false));
		if (text != null) {
			// The camera is released before handling, so no further frames arrive while the
			// network request runs.
			releaseCamera();
			handleResult(text);
		}
	}

	private void releaseCamera() {
		// The order matters: the callback is cleared before stopping so no frame reaches a
		// released camera, and the field is nulled so a second call does nothing.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the camera whenever the activity leaves the foreground, not only when the surface
		// is destroyed.
		releaseCamera();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code, the result and a non-null data URI are all required; a cancelled pick
		// does nothing.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// The image is decoded at full size before scanning.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				text = decode(bitmap);
			} catch (Exception e) {
				Log.log(TAG, e);
			}
			// null covers an unreadable image, an image with no QR code, and any exception on the
			// way.
			if (text == null) {
				showConfirmDialog(getString(R.string.scan_fail));
			} else {
				handleResult(text);
			}
		}
	}

	/**
	 * 图片里的二维码内容，没有时为null
	 */
	static String decode(Bitmap bitmap) {
		// A null bitmap, for example from a stream BitmapFactory could not decode, yields null
		// instead of throwing.
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel, so a 1080 by 1920 image needs 2,073,600 ints, about 8 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// RGBLuminanceSource reduces each ARGB pixel to a luminance value for ZXing.
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	private static String decode(LuminanceSource source) {
		// The hints limit decoding to QR codes, ask ZXing to try harder at some cost in speed, and
		// read the payload bytes as UTF-8.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	void handleResult(String text) {
		handled = true;
		Log.log(TAG, "扫描结果：" + text);
		// The sign check comes first, so a text containing both SCAN_SIGN_URL and SCAN_URL is
		// treated as a sign-in.
		if (text.contains(GlobalPamas.SCAN_SIGN_URL)) {
			sign(text);
		} else if (text.contains(GlobalPamas.SCAN_URL)
				|| (text.contains(GlobalPamas.SCAN_BASE) && text.contains(GlobalPamas.SCAN_APPROVE))) {
			// The toast text is chosen again by SCAN_URL, so approval text appears only when the
			// login marker is absent.
			final int ok = text.contains(GlobalPamas.SCAN_URL) ? R.string.scan_login_ok : R.string.scan_approve_ok;
			new ScanLogic(this) {
				@Override
				public void requestOk() {
					Toast.makeText(getApplicationContext(), getString(ok), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void requestError(RequestBaseResult result) {
					dealErrorMsg(getString(R.string.text_tishi), result, true);
				}
			}.getScan();
		} else {
			// Text that matches no marker is shown to the user as it is.
			showConfirmFinishDialog(text);
		}
	}

	/**
	 * 签到：带上最近一次定位的经度(x)、纬度(y)，没有定位时为0
	 */
	private void sign(String signUrl) {
		// x is longitude and y is latitude; both stay 0 and position stays empty when no fix is
		// found.
		double x = 0, y = 0;
		String position = "";
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Enabled providers are tried in the order LocationManager returns them, and the first
			// with a cached fix wins, for example gps before network when gps comes first.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					x = location.getLongitude();
					y = location.getLatitude();
					position = provider;
					break;
				}
			}
		} catch (SecurityException e) {
			Log.log(TAG, e);
		}
		new ScanLogic(this) {
			@Override
			public void requestOk() {
				Toast.makeText(getApplicationContext(), getString(R.string.scan_sign_ok), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void requestError(RequestBaseResult result) {
				dealErrorMsg(getString(R.string.text_tishi), result, true);
			}
		}.getSign(signUrl, x, y, position);
	}
}
