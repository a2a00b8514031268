/*
 * Lets the user pick Chinese or English from a single-choice list and applies the choice through
 * the header's function button. The chosen index is read from and written to SharedPreferences
 * under lang_select_index. call() switches the app language, stores the index, and restarts the
 * main screen in a new task so the change shows on every screen.
 */
package com.belrevio.ecloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrevio.ecloud.ec.activity.adapter.SelectListAdapter;
import com.belrevio.ecloud.ec.activity.adapter.holder.SelectItemHolder;
import com.belrevio.ecloud.manager.IMManager;

import java.util.ArrayList;

public class LanguageSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	public static final String TAG="LanguageSettingActivity";
	private ListView langListView;
	private int curLangIndex;
	private SelectListAdapter adapter;
	private SharedPreferences mPrefs;
	
	private ArrayList<SelectItemHolder> listData=new ArrayList<SelectItemHolder>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lang_set);
		
		initHeader();
		hiddenFunctionButton();
		setFunctionText("保存");
		setTopTitle("语言设置");
		
		initView();
	}

	private void initView(){
		
		mPrefs = getSharedPreferences(this.getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
		langListView = (ListView) findViewById(R.id.lang_listview);
		langListView.setOnItemClickListener(this);
		
		// Defaults to 0 (中文); the stored index must be 0 or 1 to match the two entries added
		// below.
		curLangIndex = mPrefs.getInt("lang_select_index", 0);
		
		listData.add(new SelectItemHolder("中文", false));
		listData.add(new SelectItemHolder("English", false));
		listData.get(curLangIndex).setSelected(true);
		
		adapter=new SelectListAdapter(this, listData);
		langListView.setAdapter(adapter);
		
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
	
	private void restart()
	{
		Intent i = new Intent();
        i.setClass(LanguageSettingActivity.this, IMManager.getInstance()
                .getMainFragment());
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so screens are rebuilt
        // in the new language.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clears every mark before setting the tapped one, so exactly one item stays selected;
		// nothing is applied until call().
		for(SelectItemHolder ii:listData)
		{
			ii.setSelected(false);
		}
		
		listData.get(position).setSelected(true);
		adapter.notifyDataSetChanged();
		curLangIndex=position;
	}

	@Override
	protected void call() {
		Log.i("ln", "call"+curLangIndex);
		ECloudApp.i().switchLanguage(curLangIndex);
		// commit writes synchronously, so the index is stored before restart finishes this
		// activity.
		mPrefs.edit().putInt("lang_select_index", curLangIndex).commit();
		ECloudApp.i().SetCurrnetLang(curLangIndex);
		
		restart();
	}
	

}
