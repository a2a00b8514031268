/*
 * Lets the user pick the app language from three single-choice rows whose positions are stored
 * directly as the "Language" preference. Picking the row already checked just closes the screen.
 * Picking another row saves it, finishes every open activity and starts MainActivity, so the
 * screens are rebuilt in the new language.
 */
package com.dordator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordator.android.R;

/**
 * 多语言：SP Language 0 跟随系统、1 中文、2 英文（BaseActivity / MainActivity 按它设置语言）。
 * 改变后重新打开主页，页面按新语言生成。
 */
public class LanguageActivity extends BaseSwipeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		setHeadTitle(getString(R.string.language_title));
		setHeadBackBtn();
		ListView listView = (ListView) findViewById(R.id.lang_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				new String[]{getString(R.string.text_language_auto), getString(R.string.language_zh),
						getString(R.string.language_en)}));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// With nothing saved, 1 is used and the second row is checked. Saved values double as row
		// positions, so the row order and the stored values must stay aligned.
		final int current = getSaveIntData("Language", 1);
		listView.setItemChecked(current, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == current) {
					finish();
					return;
				}
				saveData("Language", position);
				// Closing all activities first leaves no screen in the old language on the back
				// stack.
				app.finishAllActivity();
				startActivity(new Intent(LanguageActivity.this, MainActivity.class));
			}
		});
	}
}
