package com.belrevio.ecloud.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view shown fitted to its bounds that zooms by pinching (up to 4x) or double tapping, and
 * pans while zoomed without letting the image leave its edges. A parent pager only pages once the
 * image's edge is reached. Taps and long presses still reach the click listeners.
 */
public class PinchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	/** Zoom and pan applied on top of the fit-to-view matrix. */
	private final Matrix outerMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF imageBounds = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PinchImageView(Context context) {
		this(context, null);
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getCurrentScale();
				float target = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				outerMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				outerMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getCurrentScale() > 1.01f) {
					outerMatrix.reset();
				} else {
					outerMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	/** Back to the whole image fitted to the view. */
	public void reset() {
		outerMatrix.reset();
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// the super constructor calls this before the fields are set
		if (outerMatrix != null) {
			reset();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return direction > 0 ? imageBounds.right > getWidth() + 0.5f : imageBounds.left < -0.5f;
	}

	private float getCurrentScale() {
		float[] values = new float[9];
		outerMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void applyMatrix() {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			imageBounds.setEmpty();
			return;
		}
		RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawMatrix.setRectToRect(source, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		drawMatrix.postConcat(outerMatrix);
		drawMatrix.mapRect(imageBounds, source);
		// keep the image centred when smaller than the view, else against the view's edges
		float dx = imageBounds.width() <= width ? (width - imageBounds.width()) / 2 - imageBounds.left
				: Math.min(0, -imageBounds.left) + Math.max(0, width - imageBounds.right);
		float dy = imageBounds.height() <= height ? (height - imageBounds.height()) / 2 - imageBounds.top
				: Math.min(0, -imageBounds.top) + Math.max(0, height - imageBounds.bottom);
		outerMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		imageBounds.offset(dx, dy);
		setImageMatrix(drawMatrix);
	}
}
