/*
 * Shows the user's saved chat favourites in a paged pull-to-refresh list, with filtering by typed
 * text or by message category and an edit mode for batch forwarding or deleting. The activity
 * passes itself to IMChatCollectionController as a ChatCollectionScreen and asks it to load pages
 * through loadChatContent. Each finished page arrives in loadComplete, which wraps it in a Message
 * for RefreshViewHandler. The handler runs on the looper of the thread that created it in
 * onCreate, and there it replaces or extends listData. listData is a single list instance shared
 * by the activity, the adapter and the handler, so changes made through any of them show up in the
 * list. The static isLoadMore flag decides whether the next page replaces the list or is appended
 * to it.
 */
package com.belrevio.ecloud.im.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevio.ecloud.BaseActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.im.activity.ForwardActivity;
import com.belrevio.ecloud.store.ChatDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatCollectionActivity extends BaseActivity implements View.OnClickListener,
        ChatCollectionAdapter.CollectionItemSelected, AdapterView.OnItemClickListener, ChatCollectionScreen,
        XListView.IXListViewListener {

    public static final String TAG = "ChatCollectionActivity";
    private ChatCollectionAdapter collectListAdapter;
    private XListView lvCollection;
    private LinearLayout ll_collection_search_view;
    private LinearLayout ll_collection_content_view;
    private LinearLayout ll_collection_msgcfg_label;
    private LinearLayout serachLayout;
    private LinearLayout layoutButton;

    private TextView cancelButton;
    private TextView tv_forwarding;
    private TextView tv_delete;
    private TextView lvClear;
    private TextView tv_lable, tv_msg_text_button,
            tv_msg_image_button, tv_msg_audio_button, tv_msg_file_button, tv_msg_text_image_button;
    private EditText searchEditText1;
    private ImageView lvClear1;
    private ImageView searchEditText;
    /**
     * The one backing list: the adapter renders it, RefreshViewHandler fills it, and the click
     * handlers read the selection flags on its items and remove items from it.
     */
    private List<ChatFavoriteModel> listData;
    /**
     * Collects the items removed in the last batch delete so they can be passed to the controller
     * in a single call.
     */
    private List<ChatFavoriteModel> deleteListData;
    private IMChatCollectionController controller;

    private RefreshViewHandler refreshViewHandler;

    /**
     * Static so the static RefreshViewHandler can read it; false means the next page replaces
     * listData, true means it is appended. Every instance of this activity shares it.
     */
    private static boolean isLoadMore = false;

    /**
     * The category label text (for example the text-collection string) sent as the second argument
     * of loadChatContent; empty means no category.
     */
    private String searchText = "";
    /**
     * The text typed into the search field, sent as the first argument of loadChatContent.
     */
    private String searchContent = "";
    /**
     * 0 asks for all favourites and 1 for a category filter; onLoadMore passes the literal 6
     * instead of this field.
     */
    private int searchType = 0;
    /**
     * Request code matched in onActivityResult.
     */
    private final int DETAILS = 1;
    /**
     * Set when the category label is tapped and cleared by the clear button; while true, an empty
     * search text keeps the list visible instead of bringing back the category panel.
     */
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_collect_main);
        initHeaderView();
        initCollectionListView();
        // The views and listData must exist before this point, because the handler below is given
        // the same list, adapter and list view instances.
        controller = new IMChatCollectionController(this, this);
        controller.initialize(userid, usercode);
        refreshViewHandler = new RefreshViewHandler();
        refreshViewHandler.setListData(listData);
        refreshViewHandler.setAdapter(collectListAdapter);
        refreshViewHandler.setListView(lvCollection);
        searchType = 0;
        // First load, with no text and no category, showing all favourites.
        controller.loadChatContent("", "", searchType);
    }

    private void initHeaderView() {
        initHeader();
        setTopTitle(R.string.collection);
        // The trailing tabs are part of the text: call() compares the button text including this
        // suffix to decide which mode it is in.
        setFunctionText(getString(R.string.file_edit) + "\t\t");
        setBackButtonText(getString(R.string.collect_back_my));
    }

    private void initCollectionListView() {
        lvCollection = (XListView) findViewById(R.id.lv_collection);
        ll_collection_search_view = (LinearLayout) findViewById(R.id.ll_collection_search_view);
        ll_collection_content_view = (LinearLayout) findViewById(R.id.ll_collection_content_view);
        ll_collection_msgcfg_label = (LinearLayout) findViewById(R.id.ll_collection_msgcfg_label);
        serachLayout = (LinearLayout) findViewById(R.id.search_layout);
        layoutButton = (LinearLayout) findViewById(R.id.layout_button);
        tv_lable = (TextView) findViewById(R.id.tv_1able);
        tv_msg_text_button = (TextView) findViewById(R.id.tv_msg_text_button);
        tv_msg_image_button = (TextView) findViewById(R.id.tv_msg_image_button);
        tv_msg_text_image_button = (TextView) findViewById(R.id.tv_msg_text_image_button);
        tv_msg_audio_button = (TextView) findViewById(R.id.tv_msg_audio_button);
        tv_msg_file_button = (TextView) findViewById(R.id.tv_msg_file_button);
        cancelButton = (TextView) findViewById(R.id.search_button);
        lvClear1 = (ImageView) findViewById(R.id.iv_clear_input1);
        searchEditText1 = (EditText) findViewById(R.id.et_search1);
        tv_forwarding = (TextView) findViewById(R.id.tv_forwarding);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        lvClear = (TextView) findViewById(R.id.iv_clear_input);
        searchEditText = (ImageView) findViewById(R.id.et_search);
        listData = new ArrayList<ChatFavoriteModel>();
        collectListAdapter = new ChatCollectionAdapter(this, listData, lvCollection);
        lvCollection.setAdapter(collectListAdapter);
        tv_forwarding.setOnClickListener(clickListener);
        tv_delete.setOnClickListener(clickListener);
        ll_collection_search_view.setVisibility(View.GONE);
        serachLayout.setOnClickListener(this);
        tv_msg_text_button.setOnClickListener(this);
        tv_msg_image_button.setOnClickListener(this);
        tv_msg_audio_button.setOnClickListener(this);
        tv_msg_file_button.setOnClickListener(this);
        tv_lable.setOnClickListener(this);
        tv_msg_text_image_button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        collectListAdapter.setCollectionItemSelected(this);
        lvCollection.setPullLoadEnable(true);
        lvCollection.setXListViewListener(this);
        // Returning false lets the EditText still handle the touch itself (focus and cursor
        // placement).
        searchEditText1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                showSearchMask();
                return false;
            }
        });
        lvClear1.setOnClickListener(this);
        searchEditText1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String searchStr = s.toString();
                // The category panel replaces the list only when the field is empty, the label
                // still reads all-collection and no label tap has happened; any other state keeps
                // the results list showing.
                if ((searchStr == null) || "".equals(searchStr)) {
                    if (tv_lable.getText().equals(getResources().getString(R.string.all_collection)) && !isCheck) {
                        lvClear1.setVisibility(View.GONE);
                        showSearchMask();
                        tv_lable.setText(getResources().getString(R.string.all_collection));
                        ll_collection_msgcfg_label.setVisibility(View.VISIBLE);
                        lvCollection.setVisibility(View.GONE);
                    } else {
                        lvClear1.setVisibility(View.VISIBLE);
                        lvCollection.setVisibility(View.VISIBLE);
                        ll_collection_msgcfg_label.setVisibility(View.GONE);
                    }
                } else {
                    lvClear1.setVisibility(View.VISIBLE);
                    lvCollection.setVisibility(View.VISIBLE);
                    ll_collection_msgcfg_label.setVisibility(View.GONE);
                }
                // Every text change, including one caused by setText(""), discards the current
                // rows and restarts from the first page with the new text, the current category
                // and the current type.
                listData.clear();
                controller.resetCurrentPage();
                searchContent = searchStr;
                isLoadMore = false;
                controller.loadChatContent(searchContent, searchText, searchType);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The adapter is released first, then the controller.
        collectListAdapter.onDestroy();
        controller.destroy();
    }

    @Override
    protected String getTAG() {

        return TAG;
    }

    private void hiddenSearchMask() {

        if (searchEditText.requestFocus()) {
            searchEditText.clearFocus();
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) getSystemService(ChatCollectionActivity.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        }

    }

    private void showSearchMask() {

        if (searchEditText1.requestFocus()) {

            if (!TextUtils.isEmpty(searchEditText1.getText())) {
            }
        }
    }

    /**
     * Handles the forward and delete buttons of the edit-mode button bar.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_back) {
                finish();
            } else if (v.getId() == R.id.tv_forwarding) {
                // Each selected favourite becomes one map with value, filesize, name, url and
                // collectionContentType keys for ForwardActivity.
                ArrayList<HashMap<String, Object>> batch_files = new ArrayList<HashMap<String, Object>>();
                for (ChatFavoriteModel favoriteModel : listData) {
                    // 判断 listData 里的数据有无需要转发的数据
                    if (favoriteModel.isSelect()) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // 让消息类型中包含robotResponse的消息显示为文本
                        if (favoriteModel.getContent().contains("robotResponse")) {
                            map.put("value", favoriteModel.getContent());
                            favoriteModel.setMsg_type(0);
                        } else if (favoriteModel.getMsg_type() != 0 && favoriteModel.getMsg_type() != 7) {
                            map.put("value", favoriteModel.getFileattachment());
                        } else {
                            map.put("value", favoriteModel.getMessage());
                        }
                        // A missing file length becomes the string "0", so filesize always has a
                        // value.
                        if (favoriteModel.getFilelen() == null) {
                            map.put("filesize", "0");
                        } else {
                            map.put("filesize", favoriteModel.getFilelen());
                        }
                        map.put("name", favoriteModel.getFileName());
                        map.put("url", favoriteModel.getFileurl());
                        map.put("collectionContentType", favoriteModel.getMsg_type());
                        batch_files.add(map);
                    }
                }
                // With nothing selected the tap does nothing.
                if (batch_files.size() < 1) {
                } else {
                    Intent intent = new Intent(ChatCollectionActivity.this, ForwardActivity.class);
                    // contentType 4 together with the batch_forward list is what this screen hands
                    // to ForwardActivity for a multi-item forward.
                    intent.putExtra("contentType", 4);
                    intent.putExtra("batch_forward", batch_files);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.tv_delete) {
                new ChooseDialog.Builder(ChatCollectionActivity.this)
                        .setContent(R.string.confirm_collection_delete)
                        .setTitle(R.string.hint_position)
                        .setPositiveBtn(R.string.delete_lable, new BaseDialog.BaseDialogClickListener.OnActiconListener() {
                            @Override
                            public void onClick() {
                                if (listData.size() > 0) {
                                    deleteListData = new ArrayList<ChatFavoriteModel>();
                                }
                                // When an item is removed, i is stepped back so that the element
                                // that slides into slot i is still checked. Example: with items 1
                                // and 2 selected, item 1 is removed and i drops to 0; the loop
                                // then moves to 1, which now holds the old item 2.
                                for (int i = 0; i < listData.size(); i++) {
                                    ChatFavoriteModel mChatList = listData.get(i);
                                    if (mChatList.isSelect()) {// 如果此消息的选择框是被选中的
                                        // Each item is deleted from local storage through ChatDAO
                                        // one by one; the controller is told about the whole batch
                                        // once, after the loop.
                                        ChatDAO.getInstance().deleteCollectionContent(listData.get(i).getId());
                                        deleteListData.add(listData.get(i));
                                        listData.remove(i);
                                        collectListAdapter.notifyDataSetChanged();
                                        i--;
                                    }
                                }
                                controller.sendCollectionMod(deleteListData);
                            }
                        }).setNegativeBtn(R.string.cancel, new BaseDialog.BaseDialogClickListener.OnCancelListener() {
                    @Override
                    public void onClick() {
                    }
                }).build().show();

            }

        }
    };

    @Override
    protected void call() {

        super.call();
        // Toggles edit mode based on the button's current text. Entering it hides the search bar,
        // shows the forward/delete bar and turns on the adapter's check boxes; leaving it does the
        // reverse.
        if ((getString(R.string.file_edit) + "\t\t").equals(funTextButton.getText())) {

            serachLayout.setVisibility(View.GONE);
            layoutButton.setVisibility(View.VISIBLE);
            setFunctionText(getString(R.string.cancel) + "\t\t");
            collectListAdapter.setCheckFlag(true);
            collectListAdapter.notifyDataSetChanged();
        } else {
            layoutButton.setVisibility(View.GONE);
            serachLayout.setVisibility(View.VISIBLE);
            setFunctionText(getString(R.string.file_edit) + "\t\t");
            collectListAdapter.setCheckFlag(false);
            collectListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void loadComplete(int totalPage, int currentPage, ArrayList<ChatFavoriteModel> resultList) {

        // Page numbers go into the message bundle and the page itself into obj, where
        // RefreshViewHandler.handleMessage reads them back.
        Message message = refreshViewHandler.obtainMessage();
        message.getData().putInt("totalpage", totalPage);
        message.getData().putInt("currentpage", currentPage);
        message.obj = resultList;
        // While the category panel is on screen the page is dropped, so the hidden list is not
        // refreshed behind it.
        if (!ll_collection_msgcfg_label.isShown()) {
            refreshViewHandler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {

        // 搜索当前聊天记录
        if (v.getId() == R.id.search_layout) {
            // Opens the search view with the category panel and resets every filter back to
            // all-collection.
            ll_collection_search_view.setVisibility(View.VISIBLE);
            ll_collection_content_view.setVisibility(View.GONE);
            lvCollection.setVisibility(View.GONE);
            searchType = 0;
            searchEditText1.setText("");
            tv_lable.setText(getResources().getString(R.string.all_collection));
            searchContent = "";
            searchText = "";
        }
        // 取消搜索
        else if (v.getId() == R.id.iv_clear_input1) {
            // setText("") fires the TextWatcher with the label reset and isCheck false, so it
            // hides the list, shows the category panel and reloads with no filters.
            searchType = 0;
            searchContent = "";
            searchText = "";
            isCheck = false;
            tv_lable.setText(getResources().getString(R.string.all_collection));
            searchEditText1.setText("");
        }
        else if (v.getId() == R.id.search_button) {
            // Closing search restores the content view, hides the keyboard and reloads everything
            // from the first page with no text and no category.
            searchType = 0;
            searchContent = "";
            searchText = "";
            tv_lable.setText(getResources().getString(R.string.all_collection));
            ll_collection_search_view.setVisibility(View.GONE);
            ll_collection_content_view.setVisibility(View.VISIBLE);
            lvCollection.setVisibility(View.VISIBLE);
            hideSoftInput(searchEditText1);
            controller.resetCurrentPage();
            isLoadMore = false;
            controller.loadChatContent("", searchText, searchType);
        }
        else if (v.getId() == R.id.tv_1able) {
            // isCheck is set before setText(""), so the TextWatcher takes its list-visible branch
            // while the current label is kept.
            isCheck = true;
            searchContent = "";
            searchEditText1.setText("");
        }
        // 搜索不同类型的消息
        else {
            // 搜索所有文本消息
            if (v.getId() == R.id.tv_msg_text_button) {
                // The label is changed before setText(""), so the TextWatcher it fires keeps the
                // list visible. That watcher still reloads with the previous searchText, and the
                // explicit reload below then uses the new category. The four branches below follow
                // the same steps with their own label.
                searchType = 1;
                tv_lable.setText(R.string.text_collection);
                searchEditText1.setText("");
                searchContent = "";
                searchText = getResources().getString(R.string.text_collection);
                listData.clear();
                controller.resetCurrentPage();
                isLoadMore = false;
                controller.loadChatContent("", searchText, searchType);
            }
            // 搜索所有图片
            if (v.getId() == R.id.tv_msg_image_button) {
                searchType = 1;
                tv_lable.setText(R.string.picture_collection);
                searchEditText1.setText("");
                searchContent = "";
                searchText = getResources().getString(R.string.picture_collection);
                listData.clear();
                controller.resetCurrentPage();
                isLoadMore = false;
                controller.loadChatContent("", searchText, searchType);
            }
            // 搜索所有语音
            if (v.getId() == R.id.tv_msg_audio_button) {
                searchType = 1;
                tv_lable.setText(R.string.audio_collection);
                searchEditText1.setText("");
                searchContent = "";
                searchText = getResources().getString(R.string.audio_collection);
                listData.clear();
                controller.resetCurrentPage();
                isLoadMore = false;
                controller.loadChatContent("", searchText, searchType);
            }
            // 搜索所有文件
            if (v.getId() == R.id.tv_msg_file_button) {
                searchType = 1;
                tv_lable.setText(R.string.file_collection);
                searchEditText1.setText("");
                searchContent = "";
                searchText = getResources().getString(R.string.file_collection);
                listData.clear();
                controller.resetCurrentPage();
                isLoadMore = false;
                controller.loadChatContent("", searchText, searchType);
            }
            // 搜索所有图文消息
            if (v.getId() == R.id.tv_msg_text_image_button) {
                searchType = 1;
                tv_lable.setText(R.string.image_text);
                searchEditText1.setText("");
                searchContent = "";
                searchText = getResources().getString(R.string.image_text);
                listData.clear();
                controller.resetCurrentPage();
                isLoadMore = false;
                controller.loadChatContent("", searchText, searchType);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The clicked row's favourite id is the only data passed to the details screen.
        ChatFavoriteModel chatCollectionModel = listData.get(position);
        Intent detailsIntent = new Intent(ChatCollectionActivity.this, ChatCollectionDetailsActivity.class);
        detailsIntent.putExtra("id", chatCollectionModel.getId());
        startActivity(detailsIntent);
    }

    @Override
    public void onCollectionItemSelect(boolean isSelected, int position) {

        // Only the model's flag is recorded here; the forward and delete handlers later scan
        // listData for it.
        ChatFavoriteModel favoriteModel = listData.get(position);

        favoriteModel.setSelect(isSelected);

    }

    @Override
    public void onCollectionDelete(int position) {

        // The controller is told about the single deletion before the item is removed locally,
        // while position still points at it.
        List<ChatFavoriteModel> listChatCollectionModels = new ArrayList<ChatFavoriteModel>();
        listChatCollectionModels.add(listData.get(position));
        controller.sendCollectionMod(listChatCollectionModels);
        ChatDAO.getInstance().deleteCollectionContent(listData.get(position).getId());
        listData.remove(position);
        collectListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DETAILS: {
                    // The details screen reports which row to remove through the "number" extra;
                    // -1 (the default) leaves the list unchanged.
                    int index = data.getIntExtra("number", -1);
                    if (-1 != index) {
                        listData.remove(index);
                        collectListAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {

        // A pull to refresh restarts from the first page with the typed text and type, but with no
        // category text.
        isLoadMore = false;
        controller.resetCurrentPage();
        controller.loadChatContent(searchContent, "", searchType);
    }

    @Override
    public void onLoadMore() {

        // Setting the flag makes the handler append the next page instead of replacing the list;
        // the page counter is not reset here.
        isLoadMore = true;
        controller.loadChatContent(searchContent, "", 6);
    }

    private void hideSoftInput(View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Applies loaded pages to the shared list on the handler's thread. All three setters must run
     * before the first message arrives, as onCreate does.
     */
    static class RefreshViewHandler extends Handler {

        private List<ChatFavoriteModel> listdata;
        private ChatCollectionAdapter viewAdapter;
        private XListView listView;

        public void setListData(List<ChatFavoriteModel> listData) {

            this.listdata = listData;
        }

        public void setListView(XListView lvCollection) {

            this.listView = lvCollection;
        }

        public void setAdapter(ChatCollectionAdapter collectListAdapter) {

            this.viewAdapter = collectListAdapter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            // A missing key reads as 0.
            int totalpage = msg.getData().getInt("totalpage");
            int currentPage = msg.getData().getInt("currentpage");
            List<ChatFavoriteModel> result = (List<ChatFavoriteModel>) msg.obj;

            // A refresh or new search replaces the rows; load-more appends to them.
            if (!isLoadMore) {
                listdata.clear();
            }
            listdata.addAll(result);
            // Ends whichever pull gesture started this load and stamps the refresh time with the
            // "right now" string.
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime(ECloudApp.i().getResources().getString(R.string.right_now));
            // The list is hidden while the adapter is notified and shown again after it.
            listView.setVisibility(View.GONE);
            viewAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            // The load-more footer is hidden once the last page has arrived. Example: page 3 of 3
            // hides it, page 2 of 3 shows it, and 0 of 0 also hides it.
            if (currentPage == totalpage) {
                listView.hideFootView();
            } else {
                listView.showFootView();
            }
        }
    }

}
