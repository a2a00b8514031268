/*
 * Lists the user's common contacts, fixed groups, common groups and folders, which
 * IMContactController fills into elementList, the one list that the adapter, both handlers and the
 * status receiver also read. Tapping a folder row expands it by inserting its children right after
 * it, or collapses it by removing them. Tapping any other row opens its chat, and a long press
 * offers messaging or removal depending on the row type. A change to Contact.Contacts.CONTENT_URI
 * reloads the whole list through contactChangeHandler, while connection broadcasts and
 * notifyUserStatus only resort and redraw it. onCreateView must build the list before the
 * controller or the handlers touch it, and onDestroy unregisters the observer and receiver it
 * added.
 */
package com.belrevio.ecloud.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.controller.IMContactController;
import com.belrevio.ecloud.im.activity.ContactSelectActivity;
import com.belrevio.ecloud.im.activity.GroupElement;
import com.belrevio.ecloud.im.activity.adapter.ContactListAdapter;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.ui.ContactScreen;

import java.util.ArrayList;
import java.util.Map;

/**
 * 常用联系人: the common contacts and groups (IMContactController), in ContactActivity and on the IM
 * main screen's contacts tab.
 */
public class ContactFragment extends Fragment implements ContactScreen, AdapterView.OnItemClickListener {

    private IMContactController controller;
    private ListView contactListView;
    /**
     * Filled and emptied in place; the adapter and UserStatusHandler were given this reference
     * when built, so assigning a new list here would leave them showing the old one.
     */
    private ArrayList<GroupElement> elementList;
    private ContactListAdapter adapter;
    private UserStatusHandler userStatusHandler;
    private ContactListener contactListener;
    /**
     * Built with the default Handler constructor, so it is bound to the looper of the thread that
     * creates the fragment; each observer notification reloads the list and resets the empty view
     * on that thread.
     */
    private final Handler contactChangeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            controller.initContactListView(elementList);
            initContactNullView();
        }
    };
    private TextView contacts_null_tv;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.im_contact_main, container, false);
        // Order matters: initContactListView creates elementList, which the controller fills on
        // the next lines, and initContactNullView must follow that fill to choose between the list
        // and the empty text.
        initHeaderView();
        initContactListView();
        controller = new IMContactController(getActivity(), this);
        controller.initialize(ECloudApp.i().getLoginInfo().getUserid());
        controller.initContactListView(elementList);
        initContactNullView();
        contactListener = new ContactListener(contactChangeHandler);
        // 注册监听朋友列表变化的内容观察者
        getActivity().getContentResolver().registerContentObserver(Contact.Contacts.CONTENT_URI, true, contactListener);
        // These three actions only resort the rows already loaded; they never reload from the
        // controller.
        IntentFilter intentfilter = new IntentFilter("com.wanda.ecloud.im.online");
        intentfilter.addAction("com.wanda.ecloud.im.disconnect");
        intentfilter.addAction("com.wanda.ecloud.im.connect");
        getActivity().registerReceiver(userStatusBroadCast, intentfilter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.destroy();
        // 取消注册内容观察者
        getActivity().getContentResolver().unregisterContentObserver(contactListener);
        getActivity().unregisterReceiver(userStatusBroadCast);
        adapter.onDestroy();
    }

    private void initHeaderView() {
        ((TextView) view.findViewById(R.id.top_title_tv)).setText(R.string.common_contact);
        ImageButton add = (ImageButton) view.findViewById(R.id.function_button);
        add.setImageResource(R.drawable.add_favorite_ico);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initContactNullView() {
        contacts_null_tv = (TextView) view.findViewById(R.id.contacts_null_tv);
        // An empty list hides the ListView and shows the empty-contacts text; any row reverses
        // this.
        if (elementList.size() > 0) {
            contacts_null_tv.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
        } else {
            contacts_null_tv.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        }

    }

    private void initContactListView() {
        elementList = new ArrayList<GroupElement>();
        contactListView = (ListView) view.findViewById(R.id.contacts_list_lv);
        adapter = new ContactListAdapter(getActivity(), elementList);
        contactListView.setAdapter(adapter);
        contactListView.setOnItemClickListener(this);
        registerForContextMenu(contactListView);
        // Being static, this handler holds only the shared list and adapter, not the fragment
        // itself.
        userStatusHandler = new UserStatusHandler(elementList, adapter);
    }

    private void call() {
        Intent joinGroup = new Intent(getActivity().getApplicationContext(), ContactSelectActivity.class);
        joinGroup.putExtra("origin", 3);
        startActivityForResult(joinGroup, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The "data" extra is passed whole to addContact; a null or empty value adds nothing.
            // The request code is not checked, so any OK result is handled here.
            String userIds = data.getStringExtra("data");
            if (!TextUtils.isEmpty(userIds)) {
                controller.addContact(userIds);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info != null) {
            // info.position indexes elementList, which includes the children of expanded folders,
            // so it matches the row that was pressed. Folder rows (type 1) get no menu items.
            GroupElement contached = elementList.get(info.position);
            if (contached.getType() == 3) {
                // Group 3 marks this fragment's items. Item 0 removes a common contact, item 1
                // messages a fixed group whose status is 0, and item 2 removes a fixed group with
                // any other status or a common group.
                menu.add(3, 0, 0,
                        getString(R.string.delete_favorite_lable));
            } else if (contached.getType() == 2) {
                if (contached.getStatus() == 0) {
                    menu.add(3, 1, 0,
                            getString(R.string.send_message_lable));
                } else {
                    menu.add(3, 2, 0,
                            getString(R.string.delete_group_lable));
                }
            } else if (contached.getType() == 5) {
                menu.add(3, 2, 0,
                        getString(R.string.delete_group_lable));
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == 3) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            GroupElement contached = elementList.get(info.position);
            if (item.getItemId() == 0) {
                controller.deleteContact(contached);
                // The row is removed locally right after the controller call, without waiting for
                // a reload, and the empty view is rechecked in case it was the last row.
                elementList.remove(contached);
                adapter.notifyDataSetChanged();
                initContactNullView();
            } else if (item.getItemId() == 1) {
                controller.sendMessage(contached.getGroupid(), 2);
            } else if (item.getItemId() == 2) {
                controller.deleteGroup(contached);
                elementList.remove(contached);
                adapter.notifyDataSetChanged();
                initContactNullView();
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public Object getUiScreen() {
        return getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupElement contact = elementList.get(position);
        if (contact.getType() == 3) {
            // The second argument tells the controller what the first one is: 0 for a user id, 1
            // for a common group's chat id, 2 for a fixed group's id.
            controller.sendMessage(contact.getId(), 0);
        } else if (contact.getType() == 5) {
            controller.sendMessage(contact.getGroupid(), 1);
        } else if (contact.getType() == 2) {
            controller.sendMessage(contact.getGroupid(), 2);
        } else {
            // 文件夹
            boolean isFold = contact.isFold();
            // Here fold set to true means the folder is expanded. For example, a folder at
            // position 2 with three children gets them sorted and inserted at positions 3, 4 and
            // 5.
            if (isFold) { // 展开，要收缩
                contact.setFold(false);
                removeChilds(contact);
                adapter.notifyDataSetChanged();
            } else { // 收缩，要展开
                contact.setFold(true);
                ArrayList<GroupElement> elementChilds = contact.getChileElement();
                if (elementChilds == null) {
                    elementChilds = new ArrayList<GroupElement>();
                    contact.setChileElement(elementChilds);
                }
                // An empty folder is still marked expanded, but no rows are inserted.
                if (elementChilds.size() > 0) { // 有孩子
                    position = position + 1; // 位置向下移一位
                    IMContactController.sortContact(elementChilds);
                    elementList.addAll(position, elementChilds); // 添加孩子
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    private void removeChilds(GroupElement parend) {
        ArrayList<GroupElement> elements = parend.getChileElement();
        if (elements != null) {
            // removeAll matches rows by equals against the folder's stored child list, so it
            // removes the exact child objects that expanding inserted.
            this.elementList.removeAll(elements);
            parend.setFold(false);
        }
    }

    @Override
    public void notifyUserStatus(Map users) {
        // Status maps are posted to the handler so the list is sorted and redrawn on the handler's
        // thread, not the caller's.
        Message msg = userStatusHandler.obtainMessage();
        msg.obj = users;
        msg.what = 0;
        userStatusHandler.sendMessage(msg);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    private static class UserStatusHandler extends Handler {
        private ContactListAdapter adapter;
        private ArrayList<GroupElement> elementList;

        public UserStatusHandler(ArrayList<GroupElement> elementList, ContactListAdapter adapter) {
            this.elementList = elementList;
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            Map changeUsers = (Map) msg.obj;
            for (int i = 0, count = elementList.size(); i < count; i++) {
                GroupElement contact = elementList.get(i);
                // containsKey is given the autoboxed Integer id, so it only matches a map keyed by
                // Integer user ids. The loop breaks after the first match because one resort
                // covers every changed contact.
                if (contact.getType() == 3
                        && changeUsers.containsKey(contact.getId())) {
                    // 有朋友在线或下线，应该重新排序
                    boolean isParent = false;
                    // When any folder row exists, only each folder's own child list is sorted and
                    // the top-level order stays unchanged; rows already inserted for an expanded
                    // folder take the new order the next time that folder is expanded. With no
                    // folders, the whole list is sorted instead.
                    for (GroupElement ele : elementList) {
                        if (ele.getType() == 1) {
                            isParent = true;
                            IMContactController.sortContact(ele.getChileElement());
                        }
                    }
                    if (!isParent) {
                        IMContactController.sortContact(elementList);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public BroadcastReceiver userStatusBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a null intent is guarded against; getAction is then assumed to be non-null.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.wanda.ecloud.im.disconnect")
                    || intent.getAction().equals("com.wanda.ecloud.im.connect")
                    || intent.getAction().equals("com.wanda.ecloud.im.online")) {
                boolean isParent = false;
                for (GroupElement ele : elementList) {
                    if (ele.getType() == 1) {
                        isParent = true;
                        IMContactController.sortContact(ele.getChileElement());
                    }
                }
                if (!isParent) {
                    IMContactController.sortContact(elementList);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 朋友列表变化的内容观察者
     */
    private static final class ContactListener extends ContentObserver {
        private Handler handler;

        public ContactListener(Handler handler) {
            // Passing the handler to super makes onChange run on that handler's thread.
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            // 发通知给handler,有朋友变化
            handler.sendEmptyMessage(0);
        }
    }
}
