/*
 * Shows the signed-in user's to-read messages (type 3) in a pull-to-refresh expandable list, with
 * every group kept expanded. It loads the first local page of 10 on creation and sends no diff
 * request. Pull-down calls MessagesLogic.byDate with the push time stored for this user. The
 * outcome goes to MessageUtil.saveMessage and back to the handler, where loadData reloads page
 * one, stops the animation and updates the badge. Pull-up reads the next local page only. Tapping
 * a row opens HtmlViewActivity, and a result code of 2 fetches again.
 */
package com.dordator.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.DBmodel.Message;
import com.dordator.android.Logic.MessagesLogic;
import com.dordator.android.R;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.activity.ToDoToReadActivity;
import com.dordator.android.adapter.ToDoToReadAdapter;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.MessageOperateDao;
import com.dordator.android.model.response.MessagesResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.MessageUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;

/**
 * 待阅fragment
 *
 */
public class FragmentToRead extends BaseFragment implements OnRefreshListener2<ExpandableListView> {

    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ILoadingLayout proxy;
    private ExpandableListView listView;
    private LinearLayout noResult;
    private ToDoToReadAdapter adapter;
    private View view;
    private int userID;
    /**
     * Holds the rows on screen: replaced by page one in setFormData and loadData, and extended by
     * each pull-up.
     */
    private ArrayList<Message> list_toread = new ArrayList<Message>();
    private int page = 1;
    /**
     * Page size for local queries; page counts from 1.
     */
    private int num = 10;
    private final String TAG = "FragmentToRead";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_todo_toread, null);
        // initView assigns userID and the views that setFormData reads, so it has to run first.
        initView();
        setFormData();
        return view;
    }

    public void initView() {
        userID = LoginInfo.getCurrentUserID(getActivity());
        noResult = (LinearLayout) view.findViewById(R.id.todotoread_no_result);
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.listView);
        listView = mPullToRefreshExpandableListView.getRefreshableView();
        // 设置可以上拉加载更多或下拉刷新数据
        mPullToRefreshExpandableListView.setMode(Mode.BOTH);
        // 不显示指示器
        mPullToRefreshExpandableListView.setShowIndicator(false);
        // 设置监听器
        mPullToRefreshExpandableListView.setOnRefreshListener(this);
        // 下拉刷新头部的提示文字
        proxy = mPullToRefreshExpandableListView.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel(getResources().getString(R.string.xlistview_header_hint_normal));
        proxy.setRefreshingLabel(getResources().getString(R.string.xlistview_header_hint_loading));
        proxy.setReleaseLabel(getResources().getString(R.string.xlistview_header_hint_ready));

        // 上拉加载底部的提示文字
        proxy = mPullToRefreshExpandableListView.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel(getResources().getString(R.string.xlistview_footer_hint_normal));
        proxy.setRefreshingLabel(getResources().getString(R.string.xlistview_footer_hint_loading));
        proxy.setReleaseLabel(getResources().getString(R.string.xlistview_footer_hint_ready));

    }

    public void setFormData() {
        Log.log(TAG, "界面刷新列表数据");
        this.list_toread.clear();
        this.page = 1;
        // Type 3 selects to-read messages from the same local query the to-do screen calls with
        // type 1.
        this.list_toread = MessageUtil.getToDoMessageDatas(getActivity(), 3, userID, page, num);
        if (this.list_toread.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
        // A fresh adapter is made here; loadData and pull-up reuse it through setData.
        adapter = new ToDoToReadAdapter(getActivity(), this.list_toread);
        listView.setAdapter(adapter);
        this.expandItem();
        listView.setOnChildClickListener(onChildClickListener);
        listView.setOnGroupClickListener(onGroupClickListener);
    }

    /**
     * group 分组展开
     */
    private void expandItem() {
        // Runs again after each data change, since newly added groups start collapsed.
        int len = adapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            listView.expandGroup(i);
        }
    }

    OnChildClickListener onChildClickListener = new OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // The row is found through the adapter's group keys and map, so positions must match
            // the adapter's current data.
            Message mes = adapter.map.get(adapter.groupList.get(groupPosition)
                    .toString()).get(childPosition);
            // goto_mode 为 99,或为 98 且链接不含 mobile=1 时,只能在 PC 端处理
            if (!(mes.goto_mode == 99) && !(mes.goto_mode == 98 && !mes.goto_url.contains("mobile=1"))) {
                // Reached unless goto_mode is 99, or 98 with a URL lacking "mobile=1". The
                // in-memory read flag is set so the row redraws as read immediately.
                mes.is_read = 1;
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
                intent.putExtra("moduleName", mes.getModuleName());
                intent.putExtra("typeID", mes.typeID);
                intent.putExtra("id", mes.id);
                intent.putExtra("bizModuleID", mes.biz_module_id);
                intent.putExtra("gotoURL", mes.goto_url);
                intent.putExtra("notificationID", mes.id);
                intent.putExtra("title", mes.title);
                intent.putExtra("webview_loadurl", false);

                // 2 marks the page as opened from the to-read list, where the to-do screen passes
                // 1.
                intent.putExtra("todo_intent_flag", 2);

                // The result is handled by result code 2, not by this request code.
                startActivityForResult(intent, 2);

            } else {
                showConfirmDialog(getString(R.string.ToDoToRead_PC));
            }

            return false;
        }
    };
    OnGroupClickListener onGroupClickListener = new OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Consuming group clicks keeps every group expanded.
            return true;
        }
    };

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        getMessages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Paging reads only the local store, and page advances even when the next query is empty.
        // Selection moves to flat position (page - 1) * num, for example 20 on page 3, which
        // counts group header rows too.
        page++;
        list_toread.addAll(MessageUtil.getToDoMessageDatas(getActivity(), 3, userID, page, num));
        adapter.setData(list_toread);
        expandItem();
        adapter.notifyDataSetChanged();
        listView.setSelection((page - 1) * (num));
        mPullToRefreshExpandableListView.onRefreshComplete();
    }

    public void getMessages() {

        MessagesLogic msgLogic = new MessagesLogic() {

            @Override
            public void updateUIBySucess(MessagesResult result) {

                MessageUtil.saveMessage(getActivity(), result, handler, Constants.SAVE_MESSAGE, Constants.SAVE_MESSAGE_ERR);
            }

            // Asks for the header proxy directly: initView left the proxy field pointing at the
            // footer.
            @Override
            public void updateUIByError(RequestBaseResult result) {
                // 更新列表中的”上次更新时间”
                mPullToRefreshExpandableListView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel(getString(R.string.xlistview_failure));
                // 刷新完成后,停止动画
                mPullToRefreshExpandableListView.onRefreshComplete();

                dealErrorMsg("", result, false);

            }

        };
        // Same per-user preference key the to-do screen uses, so a pull-down on either screen
        // moves the push time for both.
        String date = getSaveStringData("msg_push_time" + userID, GlobalPamas.MESSAGE_TIME);
        msgLogic.byDate(date);


    }

    /**
     * Unlike setFormData, keeps the existing adapter and drops pages added by pull-up. It also
     * ends the refresh animation and refreshes the to-read badge.
     */
    private void loadData() {
        page = 1;
        list_toread = MessageUtil.getToDoMessageDatas(getActivity(), 3, userID, page, num);
        if (this.list_toread.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
        adapter.setData(list_toread);
        expandItem();
        adapter.notifyDataSetChanged();
        mPullToRefreshExpandableListView.onRefreshComplete();

        if (getActivity() instanceof ToDoToReadActivity) {
            int toreadCount = new MessageOperateDao(getActivity()).allToDoUnreadCount(3, userID);
            ToDoToReadActivity toDoToReadActivity = (ToDoToReadActivity) getActivity();
            toDoToReadActivity.setShowToReadCount(toreadCount);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            // 更新消息列表: setRefreshing only shows the header (the refresh listener runs on a
            // pull), so fetch here
            mPullToRefreshExpandableListView.setRefreshing();
            // setRefreshing only shows the header here, so the fetch is started explicitly.
            getMessages();
        }
    }

    /**
     * Handles the two outcome codes passed to MessageUtil.saveMessage; both reload the list
     * through loadData.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constants.SAVE_MESSAGE:
                    // Only a successful save records msg.obj as the push time for the next
                    // pull-down.
                    saveData("msg_push_time" + userID, msg.obj.toString());
                    loadData();
                    break;
                case Constants.SAVE_MESSAGE_ERR:
                    loadData();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
