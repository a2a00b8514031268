/*
 * Shows the signed-in user's to-do messages (type 1) in a pull-to-refresh expandable list, with
 * every group kept expanded. The list is read page by page from the local store. On creation it
 * renders the first local page, then passes the ids of up to 15 local to-do messages to
 * MessagesLogic.diffDate. Pull-down asks MessagesLogic for messages newer than the push time saved
 * for this user, while pull-up only reads the next local page. Results of both requests go to
 * MessageUtil.saveMessage along with the handler, whose branches reload page one and stop the
 * refresh animation.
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
import com.dordator.android.utility.MessageUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;

/**
 * 待办事宜fragment
 *
 */

public class FragmentToDo extends BaseFragment implements OnRefreshListener2<ExpandableListView> {

    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ILoadingLayout proxy;
    private ExpandableListView listView;
    private LinearLayout noResult;
    private ToDoToReadAdapter adapter;
    private View view;
    private int userID;
    /**
     * Rows on screen: replaced by page one in setFormData and updateFormView, and grown by one
     * page on each pull-up.
     */
    private ArrayList<Message> list_todo = new ArrayList<>();
    /**
     * page is the last local page loaded, starting at 1; num is the page size, so page 3 asks for
     * the third block of 10 rows.
     */
    private int page = 1;
    private int num = 10;
    /**
     * Success code handed to saveMessage for the diff request, so the handler can tell it apart
     * from SAVE_MESSAGE and skip storing a new push time for it.
     */
    private final static int SAVE_MESSAGE_DIFF = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_todo_toread, null);
        // initView must run first: setFormData and messageDiff read userID, noResult and listView,
        // which it assigns.
        initView();
        setFormData();
        messageDiff();
        return view;
    }

    /**
     * 消息差异化对比
     */
    private void messageDiff() {
        ArrayList<Message> list_message_todo = new ArrayList<>();
        // Up to 15 newest-page local to-do messages (page 1, size 15) make up the id list sent
        // with the diff request.
        list_message_todo = MessageUtil.getToDoMessageDatas(getActivity(), 1, userID, 1, 15);
        String timeDiff = "";
        if (list_message_todo.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
            timeDiff = ""; // 取全部
            getDiff(timeDiff);
        } else {
            StringBuilder timeDiffSb = new StringBuilder();
            // Joins the ids with commas and no trailing comma, so ids 7, 9 and 12 give "7,9,12".
            for (int i = 0; i < list_message_todo.size(); i++) {
                if (i == list_message_todo.size() - 1) {
                    timeDiffSb.append(list_message_todo.get(i).id + "");
                } else {
                    timeDiffSb.append(list_message_todo.get(i).id + ",");
                }
            }
            noResult.setVisibility(View.GONE);
            timeDiff = timeDiffSb.toString();
            getDiff(timeDiff);
        }
    }

    /**
     * Sends the id list through MessagesLogic.diffDate; the callbacks use this fragment's views
     * and handler.
     */
    private void getDiff(String timeDiff) {
        MessagesLogic msgLogic = new MessagesLogic() {

            @Override
            public void updateUIBySucess(MessagesResult result) {
                // Passes SAVE_MESSAGE_DIFF as the success code, so a completed save reloads the
                // list without touching the stored push time.
                MessageUtil.saveMessage(getActivity(), result, handler, SAVE_MESSAGE_DIFF, Constants.SAVE_MESSAGE_ERR);
            }

            @Override
            public void updateUIByError(RequestBaseResult result) {
                // 更新列表中的”上次更新时间”
                proxy.setLastUpdatedLabel(getString(R.string.xlistview_failure));
                // 刷新完成后,停止动画
                mPullToRefreshExpandableListView.onRefreshComplete();

                dealErrorMsg("", result, false);

            }

        };

        msgLogic.diffDate(timeDiff);
    }

    public void initView() {
        // Read once per view creation; every local query and the push-time preference key depend
        // on it.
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
        // Left pointing at the pull-down header so the error callbacks here write the failure
        // label to the header rather than the footer.
        proxy = mPullToRefreshExpandableListView.getLoadingLayoutProxy(true, false);
    }

    public void setFormData() {
        this.list_todo.clear();
        // The list is rebuilt from scratch, so loading starts again from page 1.
        this.page = 1;
        // Only the first 10 rows are loaded; later pages arrive through pull-up.
        this.list_todo = MessageUtil.getToDoMessageDatas(getActivity(), 1, userID, page, num);
        if (this.list_todo.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
        // A new adapter is built on each call; updateFormView and pull-up reuse it through
        // setData.
        adapter = new ToDoToReadAdapter(getActivity(), this.list_todo);
        listView.setAdapter(adapter);
        this.expandItem();
        listView.setOnChildClickListener(onChildClickListener);
        listView.setOnGroupClickListener(onGroupClickListener);
    }

    /**
     * 更新数据
     */
    public void updateFormView() {
        this.page = 1;
        // Drops any pages added by pull-up: the list is rebuilt from page one and handed to the
        // existing adapter.
        this.list_todo = MessageUtil.getToDoMessageDatas(getActivity(), 1, userID, page, num);
        if (this.list_todo.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
        adapter.setData(this.list_todo);
        this.expandItem();
        adapter.notifyDataSetChanged();


        if (getActivity() instanceof ToDoToReadActivity) {

            int todoCount = new MessageOperateDao(getActivity()).allToDoUnreadCount(1, userID);
            ToDoToReadActivity toDoToReadActivity = (ToDoToReadActivity) getActivity();
            toDoToReadActivity.setShowToDoCount(todoCount);

        }
    }

    /**
     * group 分组展开
     */
    private void expandItem() {
        // Expands each group so child rows are visible; this has to run again after every data
        // change because new groups start collapsed.
        int len = adapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            listView.expandGroup(i);
        }
    }

    OnChildClickListener onChildClickListener = new OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // The row is looked up through the adapter's group keys and map, so groupPosition and
            // childPosition must match the adapter's current data.
            Message mes = adapter.map.get(adapter.groupList.get(groupPosition)
                    .toString()).get(childPosition);
            // goto_mode 为 99,或为 98 且链接不含 mobile=1 时,只能在 PC 端处理
            if (!(mes.goto_mode == 99) && !(mes.goto_mode == 98 && !mes.goto_url.contains("mobile=1"))) {
                // Reached unless goto_mode is 99, or 98 with a URL lacking "mobile=1"; mode 98
                // with "mobile=1" in the URL opens here. The in-memory read flag is set first so
                // the row redraws as read at once.
                mes.is_read = 1;
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
                intent.putExtra("moduleName", mes.getModuleName());
                intent.putExtra("gotoURL", mes.goto_url);
                intent.putExtra("typeID", mes.typeID);
                intent.putExtra("id", mes.id);

                intent.putExtra("bizModuleID", mes.biz_module_id);

                intent.putExtra("notificationID", mes.id);
                intent.putExtra("title", mes.title);
                intent.putExtra("webview_loadurl", false);

                // 1 marks the page as opened from the to-do list; the to-read screen passes 2.
                intent.putExtra("todo_intent_flag", 1);

                // onActivityResult reacts to result code 2 and does not check this request code.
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
            // Consumes the group click, so groups can never be collapsed and every child row stays
            // reachable.
            return true;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the view's lifetime because the diff callbacks touch this fragment's views.
        MessagesLogic.cancelRequestNewDiff();
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        getMessages();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Paging is local only: page advances even if the next query returns no rows. The
        // selection jumps to flat position (page - 1) * num, for example 10 for page 2. Flat
        // positions count group header rows too, so this only approximates the first new item.
        page++;
        list_todo.addAll(MessageUtil.getToDoMessageDatas(getActivity(), 1, userID, page, num));
        adapter.setData(list_todo);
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

            @Override
            public void updateUIByError(RequestBaseResult result) {
                // 更新列表中的”上次更新时间”
                proxy.setLastUpdatedLabel(getString(R.string.xlistview_failure));
                // 刷新完成后,停止动画
                mPullToRefreshExpandableListView.onRefreshComplete();

                dealErrorMsg("", result, false);
            }

        };
        // The per-user push time saved by the handler on SAVE_MESSAGE; until one exists the
        // request starts from GlobalPamas.MESSAGE_TIME.
        String date = getSaveStringData("msg_push_time" + userID,
                GlobalPamas.MESSAGE_TIME);
        msgLogic.byDate(date);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compared against the result code, not the request code.
        if (resultCode == 2) {
            // 更新消息列表
            mPullToRefreshExpandableListView.setMode(Mode.PULL_FROM_START);
            mPullToRefreshExpandableListView.setRefreshing();
            mPullToRefreshExpandableListView.setMode(Mode.BOTH);
            // setRefreshing only shows the header (the refresh listener runs on a pull), so fetch here
            getMessages();

        }

    }

    /**
     * Receives the outcome codes passed to MessageUtil.saveMessage. Each handled branch reloads
     * page one and ends the refresh animation.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constants.SAVE_MESSAGE: // 消息
                    // Only a successful getMessages save stores msg.obj as the new push time,
                    // which the next pull-down sends.
                    saveData("msg_push_time" + userID, msg.obj.toString());
                    updateFormView();
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    break;
                case Constants.SAVE_MESSAGE_ERR:
                    updateFormView();
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    break;
                case SAVE_MESSAGE_DIFF: // 消息数据库存储
                    updateFormView();
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

}
