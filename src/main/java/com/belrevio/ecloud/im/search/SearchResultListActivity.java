/*
 * Shows a list of search hits passed from the previous screen and opens the matching chat when one
 * is tapped. onCreate hides the title bar before setting the layout, then initView binds the
 * widgets, wires the back button and calls initData. initData reads the "models" list and "key"
 * from the intent extras and hands both to SearchListAdapter for display and highlighting.
 */
package com.belrevio.ecloud.im.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.ChatActivity;
import com.belrevio.ecloud.model.ChatModel;

import java.util.ArrayList;

/**
 * 搜索结果列表界面
 * 
 * 逻辑步骤：
 * 上一个界面把数据及搜索关键字传递到本地展示数据和高亮显示
 *
 */
public class SearchResultListActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = "SearchResultListActivity";
	
	@Override
	protected String getTAG() {
		return TAG;
	}

	private TextView top_title_tv;
	private TextView textView_title;
	private ListView lv_search_list;
	private Button btn_back;

	
	private SearchListAdapter adapter;
	private ArrayList<ChatModel> models = null;
	private String key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The title feature has to be requested before this call, which is why it comes first.
		setContentView(R.layout.activity_search_result_list);
		
		initView();
	}
	
	private void initView(){
		btn_back = (Button) findViewById(R.id.btn_back);
		top_title_tv = (TextView)findViewById(R.id.top_title_tv);
		textView_title = (TextView)findViewById(R.id.textView_title);
		lv_search_list = (ListView) findViewById(R.id.lv_search_list);
	
		// The back button is wired before initData, so it works even when no extras arrive.
		initListener();
		
		initData();
	}
	
	private void initListener(){
		btn_back.setOnClickListener(this);
	}
	
	private void initData(){
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				models = (ArrayList<ChatModel>) extras.getSerializable("models");
				key = extras.getString("key");
			}
		}
		
		// Without a models extra, no header text or adapter is set. The header uses the first
		// entry's subject, and the summary line combines the list size with the key.
		if (models != null) {
			top_title_tv.setText(models.get(0).getSubject());
			textView_title.setText("共"+models.size()+"条与"+ key +"相关的记录");
			
			adapter = new SearchListAdapter(SearchResultListActivity.this,models,key);
			lv_search_list.setAdapter(adapter);
			lv_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads from the same list the adapter shows, so the tapped position matches
					// the row. Subject, chat id, chat type and content go to ChatActivity.
					ChatModel chatModel = models.get(position);
					Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
					intent.putExtra("subject", chatModel.getSubject());
					intent.putExtra("chatid", chatModel.getChatid());
					intent.putExtra("chattype", chatModel.getChattype());
					intent.putExtra("content", chatModel.getContent());
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Back closes this screen and returns to the previous one.
		case R.id.btn_back:
			finish();
		break;
		default:
		break;
		}
	}
}
