/*
 * Shows three font-family choices in a list and keeps one highlighted. The saved font index in
 * ConfigInfo picks the initial row, and a tap clears every row, marks the tapped one, refreshes
 * the adapter and writes that position back to ConfigInfo. The saved index must lie in 0 to 2.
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

public class FontSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	public final static String TAG = "FontSettingActivity";

    private ListView fontListView;
	private List<SelectItemHolder> listData = new ArrayList<SelectItemHolder>();
	
    private SelectListAdapter adapter;

    private ToggleButton sysFont;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_set);
    	initHeader();
    	hiddenFunctionButton();
    	setTopTitle("字体选择");
		initView();
	}
	
	private void initView(){
		fontListView = (ListView) findViewById(R.id.font_listview);
		fontListView.setOnItemClickListener(this);
		adapter = new SelectListAdapter(this,listData);
		fontListView.setAdapter(adapter);
		listData.add(new SelectItemHolder("sans",false));
		listData.add(new SelectItemHolder("serif",false));
		listData.add(new SelectItemHolder("monospace",false));
		// An index outside 0 to 2 throws IndexOutOfBoundsException when the screen opens.
		int index = app.getConfigInfo().getFont();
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
		// All rows are cleared first so only one stays selected.
		for(SelectItemHolder holder : listData){
			holder.setSelected(false);
		}
		listData.get(index).setSelected(true);
		adapter.notifyDataSetChanged();
		// The list position is stored directly, so row order must match the stored font values.
		app.getConfigInfo().setFont(index);
	}

}
