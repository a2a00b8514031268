/*
 * Shows a message text on its own screen. The "content" extra is passed through
 * EmoticonRegexp.findEmoticon and rendered as HTML, with imageGetter turning image sources found
 * in ConstantModel.name_face_mapping into drawables. Tapping the text, or any touch that reaches
 * the activity, closes it.
 */
package com.belrevio.ecloud;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrevio.ecloud.model.ConstantModel;
import com.belrevio.ecloud.utils.EmoticonRegexp;

public class ShowBigContentActivity extends BaseActivity {
	private String content;
	private TextView contentTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showbigcontent);
		content = getIntent().getStringExtra("content");
		contentTv = (TextView) findViewById(R.id.image_text_tv);
		//过滤表情图片
		content = EmoticonRegexp.findEmoticon(content);
		contentTv.setText(Html.fromHtml(content, imageGetter, null));
		contentTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowBigContentActivity.this.finish();
			}
		});
	}

	@Override
	protected String getTAG() {
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the views do not consume closes the screen.
		finish();
		return super.onTouchEvent(event);
	}

	/**
	 * Created during construction, so it exists when onCreate passes it to Html.fromHtml. Unknown
	 * sources return null; known ones are drawn 10 px smaller in each dimension, so a 48x48 face
	 * becomes 38x38.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		Drawable d;

		public Drawable getDrawable(String source) {
			d = null;
			if (ConstantModel.name_face_mapping.containsKey(source)) {
				int sourceid = ConstantModel.name_face_mapping.get(source);
				d = getResources().getDrawable(sourceid);
				d.setBounds(0, 0, d.getIntrinsicWidth() -10,
						d.getIntrinsicHeight() - 10);
			}

			return d;
		}
	};

}
