/*
 * Shows the details screen for one conversation: a grid of its members, toggles for pinning,
 * do-not-disturb and saving to contacts, links to the image and file history, record search,
 * clearing the history and leaving a group. The chat id, type and subject come from saved state or
 * the launch intent. They seed an IMChatInfoController that fills the shared listData list and
 * reports back through the ChatInfoScreen callbacks (updateGridView, setTop, setAddContact,
 * removeMember, quitGroup, dismissProgress). Grid taps are dispatched on each item's itemtype.
 * Child screens report back through onActivityResult, keyed by request code.
 */
package com.belrevio.ecloud.im.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belrevio.ecloud.ChatSettingActivity;
import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.SwipeBackActivity;
import com.belrevio.ecloud.component.MemberGridView;
import com.belrevio.ecloud.controller.ChatContactSelectController;
import com.belrevio.ecloud.controller.IMChatInfoController;
import com.belrevio.ecloud.im.activity.adapter.ChatMemberListAdapter;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.im.msgcfa.FileMessageHelperActivity;
import com.belrevio.ecloud.im.msgcfa.ImageMessageListActivity;
import com.belrevio.ecloud.model.ChatMemberModel;
import com.belrevio.ecloud.service.AlbumContentObserver;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.ui.ChatContactSelectScreen;
import com.belrevio.ecloud.ui.ChatInfoScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both screen interfaces so that IMChatInfoController and ChatContactSelectController
 * can each call back into this activity; the touch listener provides a right-swipe-to-close
 * gesture.
 */
public class ChatInfoActivity extends SwipeBackActivity implements
        OnTouchListener, ChatInfoScreen ,ChatContactSelectScreen {
    public static final String TAG = "ChatInfoActivity";
    /**
     * Checked states are set only from controller callbacks (setTop, setHideStatusView,
     * setAddContact), not from the taps themselves.
     */
    private ToggleButton topButton, newNoticeButton, addContactButton;// 是否顶置和免打扰
    private Button quitButton;// 退出群组
    /**
     * Mirrors the pinned state last reported through setTop; the top toggle hands it to
     * controller.changeTop so the controller can flip it.
     */
    private boolean isTop = false;
    /**
     * Set by setAddContact; the add-contact toggle sends the opposite value to
     * controller.addContact.
     */
    private boolean isAdded = false;// 是否电子名册联系人
    private RelativeLayout check_recode_view, delete_recode_view, chat_image_view,
            chat_group_rename;
    /**
     * 显示群成员信息的Items GridView
     */
    private MemberGridView member_GridView;
    /**
     * 显示群成员信息的Items Adapter
     */
    private ChatMemberListAdapter chatMemberListAdapter;
    // 用来判断当前是否为删除状态
    private boolean isDeleteStatus = false;

    /**
     * The same list object backs the adapter and is returned live by getListData, so the
     * controller and removeMember edit it in place and then refresh the grid with
     * notifyDataSetChanged.
     */
    private List<ChatMemberModel> listData = new ArrayList<ChatMemberModel>();// 成员列表数据
    private IMChatInfoController controller;

    private RelativeLayout chat_bg_view, chat_file_view;
    private ProgressDialog progressDialog;
    // 判断初始化是否显示全部人
    private boolean isAll = false;
    private String chatid = ""; // 会话ID
    /**
     * initView branches on 0, 1 and 2: type 1 gets rename and quit, types 2 and 0 hide the
     * do-not-disturb row, and type 2 also hides the add-to-contacts row.
     */
    private int chattype; // 会话类型
    private RelativeLayout common_group_view; // 添加到通讯录按钮
    private RelativeLayout rl_image_view; // 图片按钮
    private RelativeLayout rl_file_view; // 文件按钮
    private RelativeLayout rl_search_view; // 搜索按钮
    private RelativeLayout chat_top_view; // 置顶按钮
    private RelativeLayout chat_hide_view; // 免打扰按钮
    private View chat_top_divideLine; // 置顶分割线
    private View chat_hide_divideLine; // 免打扰分割线
    private View add_contant_divideLine; // 添加到通讯录分割线
    private LinearLayout chat_info_laytout;
    private ProgressBar chat_info_more_Progress;

    private TextView addContactName; // 修改添加到通讯录文字显示
    /**
     * Holds the member picked in delete mode until the controller's removeMember() callback
     * removes that same object from listData.
     */
    private ChatMemberModel removeMember; // 删除群成员

    /**
     * Registered in onCreate and unregistered in onDestroy; it passes album changes to
     * albumUpdateHandler.
     */
    private AlbumContentObserver albumDownListener = null;
    private TextView group_name_tv;
    private String subject = "";
    private ChatContactSelectController selectcController;
    /**
     * Request codes for startActivityForResult; ADD_GROUP_MEMBER is also passed to the select
     * controller. The settings screen uses the literal 100.
     */
    private static final int UPDATE_GROUP_SUBJECT = 1,ADD_GROUP_MEMBER = 2,USER_IFON = 3;
    private GetUserIdsReceiver getUserIdsReceiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before any findViewById calls in the init methods.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_info_screen);

        // Saved state takes priority, so a recreated activity keeps the ids written by
        // onSaveInstanceState rather than re-reading the original intent.
        if(savedInstanceState != null){    //取出异常保存内容
            chatid = savedInstanceState.getString("chatid");
            chattype = savedInstanceState.getInt("chattype");
            subject = savedInstanceState.getString("subject");
        }else{
            Intent intent = getIntent();
            chatid = intent.getStringExtra("chatid");
            subject = intent.getStringExtra("subject");
            chattype = intent.getIntExtra("chattype", 0);
        }
        // userid and usercode are inherited fields. The controller must exist before initView,
        // whose listeners call it, and before loadMember at the end.
        controller = new IMChatInfoController(this, this);
        controller.initialize(this.userid, this.usercode, chatid, chattype);
        selectcController = new ChatContactSelectController(this, null, null, this);
        selectcController.initialization(ADD_GROUP_MEMBER, chattype, "");
        // initView reads chattype and subject, so they must already be filled in from the bundle
        // or the intent.
        initTitleView();
        initGridView();
        initView();
        // Loads members into listData after the adapter is bound to that list in initGridView.
        controller.loadMember();

        albumDownListener = new AlbumContentObserver(albumUpdateHandler);
        getContentResolver()
                .registerContentObserver(
                        Contact.Contacts.CONTENT_URI_ALBUM, true,
                        albumDownListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the three values onCreate needs to rebuild the screen after the system destroys
        // it.
        super.onSaveInstanceState(outState);
        outState.putString("chatid",chatid);
        outState.putString("subject",subject);
        outState.putInt("chattype",chattype);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed child screens are ignored for every request code.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case UPDATE_GROUP_SUBJECT:
                subject = intent.getStringExtra("subject");
                // An empty returned subject falls back to the no_name string, and the static
                // ChatActivity.subject is kept in step with the label.
                if(TextUtils.isEmpty(subject)){
                    group_name_tv.setText(getResources().getString(R.string.no_name));
                    ChatActivity.subject = getResources().getString(R.string.no_name);
                }else{
                    group_name_tv.setText(subject);
                    ChatActivity.subject = subject;
                }
                break;
            case ADD_GROUP_MEMBER:
                int newchattype = intent.getIntExtra("chattype",chattype);
                // When the member picker returns a different chat type, the current chat is
                // replaced. The caller is told to finish via the "finish" extra, and a new
                // ChatActivity opens on the returned chatid with CLEAR_TOP.
                if(newchattype != chattype){ //会话类型改变
                    Intent chatIntent = new Intent();
                    chatIntent.putExtra("finish", true);
                    setResult(RESULT_OK, chatIntent);

                    chatid = intent.getStringExtra("chatid");
                    Intent newChatIntent = new Intent(this,ChatActivity.class);
                    newChatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newChatIntent.putExtra("chatid",chatid);
                    newChatIntent.putExtra("chattype",newchattype);
                    startActivity(newChatIntent);
                    finish();
                }else{
                    // Same type: only the grid is refreshed, keeping the current expanded state
                    // with delete mode off.
                    controller.reloadGroupMenber(isAll, false, chat_info_more_Progress);
                }
                break;
            case USER_IFON:
                // The user-info screen's OK result closes this screen and asks the caller to close
                // as well.
                Intent i = new Intent();
                i.putExtra("finish", true);
                setResult(RESULT_OK, i);
                finish();
                break;
            // Result from ChatSettingActivity, started with request code 100 in initView.
            case 100:
                this.finish();
                break;
        }
    }

    @Override
    protected void back() {
        // Returns the current subject, which may have been renamed here, as this screen's result;
        // the back key also ends up here.
        Intent intent = new Intent(this,ChatActivity.class);
        intent.putExtra("subject",subject);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void initTitleView() {
        initHeader();
        hiddenFunctionButton();
        setTopTitle(getResources().getString(R.string.chat_info_lable));
    }

    private void initGridView() {
        member_GridView = (MemberGridView) findViewById(R.id.member_item_gv);
        chat_info_more_Progress = (ProgressBar) findViewById(R.id.chat_info_more_Progress);
        // The adapter shares listData, so controller edits appear after notifyDataSetChanged.
        chatMemberListAdapter = new ChatMemberListAdapter(this, listData);
        member_GridView.setAdapter(chatMemberListAdapter);
        member_GridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ChatMemberModel memberModel = listData.get(position);
                // Item types: 1 add member, 2 toggle delete mode, 3 blank filler cell, 4 show all,
                // 5 collapse; any other value is a real member.
                if(memberModel.getItemtype() == 1){ // 添加成员

                    Intent intent = new Intent();
                    intent.setAction("com.im.ljth.contactrecevier.action");
                    intent.putExtra("chatid", chatid);
                    // When no members are stored for this chat, the list is chatid parsed as an
                    // int plus the logged-in user's id; a non-numeric chatid makes parseInt throw
                    // NumberFormatException.
                    ArrayList<ChatMemberModel> data = ChatDAO.getInstance().loadChatMember(chatid);
                    ArrayList<Integer> userIds = new ArrayList<Integer>();
                    if(data.size() == 0){
                        userIds.add(Integer.parseInt(chatid));
                        userIds.add(ECloudApp.i().getLoginInfo().getUserid());
                    }else{
                        for(ChatMemberModel chatMember:data){
                            userIds.add(chatMember.getUserid());
                        }
                    }
                    intent.putIntegerArrayListExtra("userids", userIds);
                    sendBroadcast(intent);
                    // The screen closes right after broadcasting the current member ids.
                    finish();

                }else if(memberModel.getItemtype() == 2){ // 删除成员
                    // Tapping the delete cell a second time leaves delete mode through
                    // resetMemberView.
                    if(isDeleteStatus){
                        resetMemberView();
                        isDeleteStatus = false;
                    }else {
                        isDeleteStatus = true;
                        chatMemberListAdapter.setDeleteStatus(isDeleteStatus);
                        controller.reloadGroupMenber(isAll, isDeleteStatus, chat_info_more_Progress);
                    }
                }else if(memberModel.getItemtype() == 3){
                    // Tapping a filler cell also leaves delete mode.
                    resetMemberView();
                }else if(memberModel.getItemtype() == 4){ // 查看全部
                    // The progress bar is passed to the controller along with the request.
                    chat_info_more_Progress.setVisibility(View.VISIBLE);
                    controller.reloadGroupMenber(true,isDeleteStatus, chat_info_more_Progress);
                    isAll = true;
                }else if(memberModel.getItemtype() == 5){ // 收起
                    controller.reloadGroupMenber(false,isDeleteStatus, chat_info_more_Progress);
                    isAll = false;
                }else{
                    if(isDeleteStatus){
                        // The user may not remove themselves in delete mode; a toast is shown
                        // instead.
                        if(memberModel.getUserid() == userid){
                            Toast.makeText(ChatInfoActivity.this, getResources().getString(R.string.Remove_self_not_allowed),Toast.LENGTH_SHORT).show();
                        }else{
                            // Stored before the request so that the removeMember() callback knows
                            // which entry to drop.
                            removeMember = memberModel;
                            controller.removeMember(memberModel.getUserid());
                        }
                    }else{
                        // Outside delete mode a member tap only broadcasts that member's userid.
                        Intent intent = new Intent();
                        intent.setAction("com.im.ljth.oauerinfo.action");
                        intent.putExtra("userid", memberModel.getUserid());
                        sendBroadcast(intent);
                    }
                }
            }
        });

    }

    /**
     * Clears delete mode on both the adapter and the reload while keeping isAll, so an expanded
     * grid stays expanded.
     */
    private void resetMemberView(){
        isDeleteStatus = false;
        chatMemberListAdapter.setDeleteStatus(isDeleteStatus);
        controller.reloadGroupMenber(isAll, isDeleteStatus, chat_info_more_Progress);
    }

    private void initView() {
        chat_info_laytout = (LinearLayout) findViewById(R.id.chat_info_laytout);
        // 群聊信息和单聊信息不同的地方
        addContactName = (TextView) findViewById(R.id.add_contant_name);
        chat_group_rename = (RelativeLayout) findViewById(R.id.chat_group_rename);
        delete_recode_view = (RelativeLayout) findViewById(R.id.delete_recode_view);
        rl_image_view = (RelativeLayout) findViewById(R.id.rl_image);
        rl_file_view = (RelativeLayout) findViewById(R.id.rl_file);
        rl_search_view = (RelativeLayout) findViewById(R.id.rl_search);
        chat_hide_divideLine = findViewById(R.id.chat_hide_divideLine);
        chat_top_divideLine = findViewById(R.id.chat_top_divideLine);
        chat_hide_view = (RelativeLayout) findViewById(R.id.chat_hide_view);
        // This row and rl_file_view open the same screens, with the same chatid extra, as
        // chat_image_view and chat_file_view below.
        rl_image_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatInfoActivity.this, ImageMessageListActivity.class);
                intent.putExtra("chatid", chatid);
                startActivity(intent);
            }
        });

        rl_file_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatInfoActivity.this, FileMessageHelperActivity.class);
                intent.putExtra("chatid", chatid);
                startActivity(intent);
            }
        });

        // Uses the same controller call as check_recode_view.
        rl_search_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.checkRecord();
            }
        });
        add_contant_divideLine = findViewById(R.id.add_contant_divideLine);
        // 群聊
        if (chattype == 1) {
            // Group-only controls: the rename row, whose result comes back as
            // UPDATE_GROUP_SUBJECT, and the quit button.
            chat_group_rename.setVisibility(View.VISIBLE);
            if (chattype == 1) {
                chat_group_rename
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Passes the current subject so the rename screen can start from
                                // it.
                                Intent intent = new Intent(ChatInfoActivity.this, ChatUpdataActivity.class);
                                intent.putExtra("groupid",chatid);
                                intent.putExtra("subject",subject);
                                startActivityForResult(intent, UPDATE_GROUP_SUBJECT);
                            }
                        });
                // 退出按钮
                quitButton = (Button) findViewById(R.id.quitButton);
                quitButton.setVisibility(View.VISIBLE);
                quitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitChat();
                    }
                });


            }

            // 添加群成员
            addContactName.setText(getResources().getString(
                    R.string.add_contant_group));

        } else { // 私聊
            addContactName.setText(getResources().getString(
                    R.string.add_contant_person));
            // Every non-1 type gets the person label and no rename row.
            chat_group_rename.setVisibility(View.GONE);

        }
        common_group_view = (RelativeLayout) findViewById(R.id.add_contant_view);
        // Type 2 hides the do-not-disturb and add-to-contacts rows along with their dividers.
        if (chattype == 2) {
            chat_hide_view.setVisibility(View.GONE);
            common_group_view.setVisibility(View.GONE);
            chat_hide_divideLine.setVisibility(View.GONE);
            add_contant_divideLine.setVisibility(View.GONE);
        }
        // Type 0 keeps the add-to-contacts row but drops do-not-disturb and the top divider.
        if (chattype == 0) {
            chat_hide_view.setVisibility(View.GONE);
            chat_top_divideLine.setVisibility(View.GONE);
        }

        // 顶置按钮
        topButton = (ToggleButton) findViewById(R.id.top_status_view);
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the pinned state last reported through setTop. The toggle's checked state
                // is then set by the controller's setTop callback.
                controller.changeTop(isTop);

            }
        });

        // 消息免打扰
        newNoticeButton = (ToggleButton) findViewById(R.id.hide_status_view);
        newNoticeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setHideStatus();
            }
        });

        // 添加到通讯录
        addContactButton = (ToggleButton) findViewById(R.id.add_contact_status_view);
        addContactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks to add when not yet added and to remove when already added.
                if(isAdded){
                    controller.addContact(false);
                }else{
                    controller.addContact(true);
                }
            }
        });

        // 查看聊天记录
        check_recode_view = (RelativeLayout) findViewById(R.id.check_recode_view);
        check_recode_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.checkRecord();
            }
        });

        // 聊天设置
        chat_bg_view = (RelativeLayout) findViewById(R.id.chat_bg_view);
        chat_bg_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatInfoActivity.this,
                        ChatSettingActivity.class);
                // Request code 100 makes an OK result close this screen.
                startActivityForResult(intent, 100);
            }
        });
        // 聊天文件
        chat_file_view = (RelativeLayout) findViewById(R.id.chat_file_view);
        chat_file_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatInfoActivity.this, FileMessageHelperActivity.class);
                intent.putExtra("chatid", chatid);
                startActivity(intent);
            }
        });

        // 聊天图片
        chat_image_view = (RelativeLayout) findViewById(R.id.chat_img_view);
        chat_image_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatInfoActivity.this, ImageMessageListActivity.class);
                intent.putExtra("chatid", chatid);
                startActivity(intent);
            }
        });

        delete_recode_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeChat();
            }
        });

        // Same empty-subject fallback as onActivityResult.
        group_name_tv = (TextView) findViewById(R.id.group_name_tv);
        if(TextUtils.isEmpty(subject)){
            group_name_tv.setText(getResources().getString(R.string.no_name));
        }else{
            group_name_tv.setText(subject);
        }
    }

    // 清空
    protected void removeChat() {
        // Asks for confirmation first. On OK a progress dialog that cannot be cancelled stays up
        // until the controller calls dismissProgress.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setMessage(getResources().getString(R.string.empty_all_chat));
        builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                // Arguments: no title, indeterminate, not cancelable, so the user cannot dismiss
                // it while records are cleared.
                progressDialog = ProgressDialog.show(ChatInfoActivity.this, null, getResources().getString(R.string.cleaning_records), true, false);
                dialog.dismiss();
                controller.removeChat();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel),null);
        builder.show();
    }

    private void quitChat() {
        // Confirms before leaving; this screen's quitGroup() callback below is what closes it with
        // a "finish" result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setMessage(getResources().getString(R.string.delete_and_exit));
        builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                controller.quitGroup();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from another screen always leaves delete mode.
        if(isDeleteStatus) resetMemberView();
        chatMemberListAdapter.notifyDataSetChanged();
        // Asks the controller to re-check the add-to-contacts state for the current chat type.
        controller.checkContant(chattype);
    }

    @Override
    protected void onDestroy() {
        // Null checks cover a teardown that happens before init finished; the observer
        // unregistration pairs with the registration in onCreate.
        super.onDestroy();
        if(chatMemberListAdapter != null){
            chatMemberListAdapter.onDestory();
        }
        if(controller != null){
            controller.onDestroy();
        }
        getContentResolver().unregisterContentObserver(albumDownListener);
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public List<ChatMemberModel> getListData() {
        return listData;
    }

    @Override
    public void updateGridView() {
        chatMemberListAdapter.notifyDataSetChanged();

    }

    @Override
    public void dismissProgress() {
        // Does nothing when no dialog was created or it has already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through back() so the subject result is set before finishing;
        // other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 模拟点击back
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setHideStatusView(int hideStatus, boolean flag) {
        // Only a status of 1 checks the toggle; every other value unchecks it.
        if (hideStatus == 1) {
            newNoticeButton.setChecked(true);
        } else {
            newNoticeButton.setChecked(false);
        }

    }

    /**
     * Created at construction, so it runs on the main thread; each album change only redraws the
     * grid from the current listData.
     */
    private Handler albumUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            chatMemberListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void setTitle(String title) {

        // Routes the controller's title into the custom header instead of the window title.
        setTopTitle(title);
    }

    @Override
    public void removeMember() {
        // Runs only if the member was still in listData; otherwise nothing changes.
        if (listData.remove(removeMember)) {
            // Trailing filler cells (type 3) are stripped from the end, stopping at the first
            // other item. Index 0 is never checked.
            int count = listData.size() - 1;
            // 去掉末尾的占位项
            for(int i=count;i>0;i--){
                ChatMemberModel model = listData.get(i);
                if(model.getItemtype() == 3){
                    listData.remove(i);
                }else{
                    break;
                }
            }
            count = listData.size();
            ArrayList<ChatMemberModel> memberlist = new ArrayList<ChatMemberModel>();
            // The title's member count is read again from ChatDAO: type 2 and type 1 use different
            // loaders, and any other type leaves the list empty, so the title shows (0).
            if (chattype == 2) {
                ChatDAO.getInstance().loadFGroupMember(chatid, memberlist);
            } else if (chattype == 1) {
                memberlist = ChatDAO.getInstance().loadChatMember(chatid);
            }
            setTitle(getResources().getString(R.string.chat_info_lable)
                    + String.format("(%d)",
                    memberlist.size()));
            // Pads the grid back to a full row of four. For example, 7 items give mod 3 and
            // addCount 1; 8 items give mod 0 and (4 - 0) % 4 = 0.
            int mod = count % 4;
            ChatMemberModel memberModel;
            int addCount = (4 - mod) % 4;
            // One filler instance is added addCount times, so those list slots share the same
            // object.
            memberModel = new ChatMemberModel();
            memberModel.setItemtype(3);
            for (int i = 0; i < addCount; i++) {
                listData.add(memberModel);
            }
            // Hiding the grid around the data change forces it to lay out again.
            member_GridView.setVisibility(View.GONE);
            chatMemberListAdapter.notifyDataSetChanged();
            member_GridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void quitGroup() {
        // Sets "finish" so ChatActivity closes as well when this screen finishes after leaving the
        // group.
        Intent intent = new Intent(this,ChatActivity.class);
        intent.putExtra("finish",true);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void setAddContact(boolean isAdd,boolean hasdata) {
        // Keeps the toggle and isAdded in step so the next tap sends the right request.
        addContactButton.setChecked(isAdd);
        this.isAdded = isAdd;
        if(hasdata && chattype != 1 && chattype == 0 && isAdd){
        }
    }

    @Override
    public void setTop(boolean istop) {
        // Stored so the next tap on the top toggle passes the current state to changeTop.
        this.isTop = istop;
        topButton.setChecked(istop);
    }

    /**
     * Swipe thresholds: speed in pixels per second, distance in raw screen pixels.
     */
    private final int XSPEED_MIN = 200;
    private final int XDISTANCE = 150;
    private float xMove;
    private float xDown;
    private VelocityTracker mVelocityTracker;

    /**
     * Each event goes into the velocity tracker. A move closes the screen once the finger is more
     * than 150 px right of where it went down and moving faster than 200 px/s. Every event is
     * consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                // Positive only for a rightward drag; a leftward drag never closes the screen,
                // however fast.
                int distanceX = (int) (xMove - xDown);
                int xSpeed = getScrollVelocity();
                if (distanceX > XDISTANCE && xSpeed > XSPEED_MIN) {
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the view itself never handles these touches.
        return true;
    }

    /**
     * 创建VelocityTracker对象，并将触摸界面的滑动事件加入到VelocityTracker当中
     *
     * @param event
     */
    private void createVelocityTracker(MotionEvent event) {
        // Reuses one tracker across a gesture until recycleVelocityTracker clears it on ACTION_UP.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker对象
     */
    private void recycleVelocityTracker() {
        // onTouch always calls createVelocityTracker first, so the tracker is non-null when the
        // ACTION_UP branch gets here.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取手指在界面上的滑动速度
     *
     * @return 滑动速度，以每秒钟移动了多少像素值为单位
     */
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second, matching XSPEED_MIN.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        // Absolute value drops direction; direction is checked by distanceX in onTouch.
        return Math.abs(velocity);
    }

    /**
     * The select-screen callbacks here have empty bodies; only startChat acts.
     */
    @Override
    public void onQueryResult(ArrayList<DeptElement> result) {

    }

    @Override
    public void onSearchResult(ArrayList<DeptElement> result) {

    }

    /**
     * Opens the chat the select controller picks and closes this screen.
     */
    @Override
    public void startChat(int chattype,String groupid,String subject) {
        Intent chatIntent = new Intent(this, ChatActivity.class);
        chatIntent.putExtra("subject", subject);
        chatIntent.putExtra("chatid", groupid);
        chatIntent.putExtra("chattype", chattype);
        startActivity(chatIntent);
        finish();
    }

    @Override
    public void setContactSelected(DeptElement deptElement, boolean isSeleced) {

    }

    @Override
    public void setSearchContactSelected(DeptElement deptElement, boolean isSeleced) {

    }

    @Override
    public void submitResult(String jsonData) {

    }

    @Override
    public void setCheckAllButton(boolean hasElement, boolean isAllCheck) {

    }

    @Override
    public void setContactSelected(ArrayList<DeptElement> parentDeptList, boolean isSeleced) {

    }

    /**
     * On any broadcast it leaves delete mode and redraws the grid; exceptions are printed, not
     * rethrown.
     */
    class GetUserIdsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                resetMemberView();
                chatMemberListAdapter.notifyDataSetChanged();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }
}
