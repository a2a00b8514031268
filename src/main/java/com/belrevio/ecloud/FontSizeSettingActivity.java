/*
 * Lists five font-size choices, from following the system size up to extra large, and keeps one
 * highlighted. The saved fontSize in ConfigInfo selects the initial row. A tap clears every row,
 * marks the tapped one, refreshes the adapter and stores that position back into ConfigInfo, so
 * stored values range over 0 to 4.
 */
package com.belrevio.ecloud;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.belrevio.ecloud.ec.activity.adapter.SelectListAdapter;
import com.belrevio.ecloud.ec.activity.adapter.holder.SelectItemHolder;

import java.util.ArrayList;
import java.util.List;

public class FontSizeSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	public final static String TAG = "FontSizeSettingActivity";

    private ListView fontListView;
	private List<SelectItemHolder> listData = new ArrayList<SelectItemHolder>();

    private SelectListAdapter adapter;

    private ToggleButton sysFont;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_size_set);
    	initHeader();
    	hiddenFunctionButton();
    	setTopTitle(getResources().getString(R.string.wanxin_setting_font_size));
		initView();
	}
	
	private void initView(){
		fontListView = (ListView) findViewById(R.id.font_listview);
		fontListView.setOnItemClickListener(this);
		adapter = new SelectListAdapter(this,listData);
		fontListView.setAdapter(adapter);
		// Position 0 means follow the system size; positions 1 to 4 go from small to extra large,
		// and this order defines the stored values.
		listData.add(new SelectItemHolder("跟随系统",false));
		listData.add(new SelectItemHolder("小",false));
		listData.add(new SelectItemHolder("中",false));
		listData.add(new SelectItemHolder("大",false));
		listData.add(new SelectItemHolder("超大",false));
		int index = app.getConfigInfo().getFontSize();
		// A saved value outside 0 to 4 throws IndexOutOfBoundsException.
		listData.get(index).setSelected(true);
        
	}
    
    @Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
		// Clearing every row first keeps exactly one selected.
		for(SelectItemHolder holder : listData){
			holder.setSelected(false);
		}
		listData.get(index).setSelected(true);
		adapter.notifyDataSetChanged();
		app.getConfigInfo().setFontSize(index);
	}

}
