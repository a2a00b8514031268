/*
 * Drives the conversation list screen. A background worker loads recent chats, search results and
 * a synthetic broadcast entry from the local chat store, then passes each finished list to the
 * screen. The controller binds to the communication service to receive chat, status and group
 * callbacks, and it watches the chat and album content URIs so that any change refreshes the
 * screen. The constructor registers the observers, and initialize must run before loadData because
 * initialize creates the worker and binds the service. Group-info and status requests made before
 * the service connects are parked in fields and replayed in onServiceConnected.
 */
package com.belrevio.ecloud.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.component.CustomDialogNoTitle;
import com.belrevio.ecloud.im.data.ChatContent;
import com.belrevio.ecloud.im.data.Contact;
import com.belrevio.ecloud.model.Broadcast;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.service.AlbumContentObserver;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.service.PullStatusThread;
import com.belrevio.ecloud.service.RoamDataEditCallback;
import com.belrevio.ecloud.service.aidl.ChatSysModel;
import com.belrevio.ecloud.service.aidl.ICommunicationService;
import com.belrevio.ecloud.service.aidl.IConversationCallback;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.store.OrganizationDAO;
import com.belrevio.ecloud.store.PlatFormDao;
import com.belrevio.ecloud.store.YhbyDAO;
import com.belrevio.ecloud.ui.ConversationScreen;
import com.belrevio.ecloud.utils.DBLog;
import com.belrevio.ecloud.utils.DialogUtils;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.LogUtil;
import com.belrevio.ecloud.utils.NotifyUtil;
import com.belrevio.ecloud.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ConversationController {

  /**
   * Last timespan recorded for each group id; getGroupInfo compares against it to decide whether
   * group info must be requested again.
   */
  private HashMap<String, Integer> upgradeGroups;
  /**
   * Group ids whose info request arrived while the service was unbound; the HashSet collapses
   * repeats, and onServiceConnected drains it.
   */
  private HashSet<String> waitUpgradeGroups;
  private ConversationScreen screen;
  private ChatDAO chatDAO;
  private OrganizationDAO organizationDAO;
  /**
   * Created by initialize; loadData and destroy call it directly, so calling either before
   * initialize throws NullPointerException.
   */
  private ConversationTask task;
  /**
   * Search text from the latest loadData call; empty means the unfiltered recent-chat list.
   */
  private String queryParam = "";
  private String TAG = "ConversationController";
  private Context context;
  /**
   * Stays zero until initialize sets it; loadData and getChat fall back to the login info while it
   * is zero.
   */
  private int userid;
  private String usercode;
  /**
   * Shown by deleteChat and dismissed by DeleteChatTask when the background delete finishes.
   */
  private ProgressDialog progressDialog;
  private StatusChangeListener statusChangeListener;
  private CheckTimeThread checkTimeThread;
  private CheckTimeHandler checkTimeHandler;
  private AlbumContentObserver albumDownListener;
  /**
   * Obtained lazily by getOfflineMsgStatus for non-query requests; showOfflineSet and
   * showOfflineOperateResultDialog dismiss it.
   */
  private  DialogUtils offlineProgressDialog;

  /**
   * Turns every content change into an empty message on its handler, so the screen refresh runs on
   * that handler's looper instead of the notifying thread.
   */
  class StatusChangeListener extends ContentObserver {

    private Handler handler;

    public StatusChangeListener(Handler handler) {
      super(handler);
      this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
      handler.sendEmptyMessage(0);
    }

  }

  /**
   * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
   * that builds the controller; both content observers post here, and each message triggers one
   * screen refresh.
   */
  private Handler statusChangeHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      screen.refresh();
    };
  };

  public ConversationController(Context context, ConversationScreen screen) {
    this.screen = screen;
    this.context = context;
    upgradeGroups = new HashMap<String, Integer>();
    waitUpgradeGroups = new HashSet<String>();
    statusChangeListener = new StatusChangeListener(statusChangeHandler);
    // notifyForDescendants is true, so changes to any URI beneath the chat or album content URI
    // also cause a refresh.
    this.context.getContentResolver().registerContentObserver(
        ChatContent.ChatContents.CONTENT_URI, true,
        (ContentObserver) statusChangeListener);
    albumDownListener = new AlbumContentObserver(statusChangeHandler);
    context.getContentResolver().registerContentObserver(
        Contact.Contacts.CONTENT_URI_ALBUM, true,
        (ContentObserver) albumDownListener);
    // Starts with no pending status pull, so onServiceConnected only replays ids that pullStatus
    // stored while the service was unbound.
    statusIdList = null;
  }

  /**
   * Starts the worker thread before binding; BIND_AUTO_CREATE creates the service if needed, and
   * callbacks are registered only once onServiceConnected fires.
   */
  public void initialize(int userid, String usercode) {
    DBLog.HXlog("", "initialize userid===>" + userid);
    this.userid = userid;
    this.usercode = usercode;
    chatDAO = ChatDAO.getInstance();
    organizationDAO = OrganizationDAO.getInstance();
    task = new ConversationTask();
    task.start();
    Intent i = new Intent(context, CommunicationService.class);
    context.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Used only for the delayed retry in loadData; destroy removes anything still pending on it.
   */
  private Handler handler = new Handler();

  /**
   * A single consumer over a queue of search strings. Each dequeued string produces one full list
   * build and one notifyDataSetChanged call, in arrival order, except that a string taken while
   * the app's login-wait flag is set is dropped.
   */
  public class ConversationTask extends Thread {

    private Vector<String> queue;

    private boolean isRunning = true;

    public ConversationTask() {
      queue = new Vector<String>();
    }

    @Override
    public void run() {
      while (isRunning) {
        String param;
        synchronized (queue) {
          if (queue.isEmpty()) {
            if (!isRunning) {
              return;
            }
            // Blocks until notifyLoad adds a request or stopTask wakes it; an interrupt ends the
            // thread.
            try {
              queue.wait();
            } catch (InterruptedException e) {
              return;
            }
          }
          // Waking with nothing queued is treated as a stop: isRunning goes false and the while
          // check then exits.
          if (queue.isEmpty()) {
            isRunning = false;
            continue;
          }
          // Takes the oldest request; the lock is released before the database work, so notifyLoad
          // callers do not block during a load.
          param = queue.remove(0);
        }
            List<ChatModel> listData = new ArrayList<ChatModel>();
            // While isLoginAndWait is set, the query just removed is not loaded and the thread
            // waits for the next one.
            if(ECloudApp.i().isLoginAndWait) {
              continue;
            }else {
              // Reacquires the singleton each pass and runs the migration before loading, so the
              // recent-chat rows already reflect migrated data.
              chatDAO = ChatDAO.getInstance();
              chatDAO.migrateYHWY();//一呼百应数据迁移处理
              chatDAO.loadRecentChat(
                      ConversationController.this.userid,
                      param,
                      listData);
              Log.i("", "test userid==>" + userid);

              // With search text, three further queries append their matches to the same list
              // after the recent chats, so one chat can appear more than once.
              if (!TextUtils.isEmpty(param)) {
                // 加载聊天记录
                chatDAO.searchConversation(
                        ConversationController.this.userid,
                        param, listData);

                // 加载聊天记录
                chatDAO.searchConversationContent(
                        ConversationController.this.userid,
                        param, listData);

                // 加载usercode
                chatDAO.searchConversationByUsercode(
                        ConversationController.this.userid,
                        param, listData);
              } else {
                // Without search text, and only when at least one broadcast exists, a synthetic
                // chat entry of type 8 built from the first loaded broadcast is merged into the
                // list, with the new-broadcast count as its unread count.
                int totalCount = chatDAO
                        .getBroadcastCount(ConversationController.this.userid);
                Log.i("", "totalCount==>" + totalCount);
                if (totalCount > 0) {
                  int newCount = chatDAO
                          .getNewBroadcastCount(ConversationController.this.userid);
                  List<Broadcast> broadcastList = new ArrayList<Broadcast>();
                  chatDAO.loadBroadcasts(
                          ConversationController.this.userid, 1,
                          0, broadcastList);
                  Broadcast broadcast = broadcastList.get(0);
                  ChatModel chatModel = new ChatModel();
                  chatModel.setSubject(ECloudApp.i().getResources()
                          .getString(R.string.broadcast_lable));
                  chatModel.setChattime(broadcast.SendTime);
                  chatModel.setContent(broadcast.Title);
                  chatModel.setContenttype(0);
                  chatModel.setChattype(8);
                  chatModel.setChatid(broadcast.SendUser);
                  chatModel.setUnReadCount(newCount);
                  // Inserts before the first unpinned entry (isTop 0) whose chattime is older than
                  // the broadcast, so pinned entries keep their place. Example: times [pinned 50,
                  // 40, 20] and broadcast 30 give index 0 skipped as pinned, index 1 (40 < 30
                  // false), then index 2 (20 < 30) and the entry lands at 2. If nothing qualifies,
                  // index ends equal to size and the entry is appended.
                  int index = 0;
                  for (; index < listData.size(); index++) {
                    if (listData.get(index).getIsTop() == 0) {
                      if (listData.get(index).getChattime() < chatModel
                              .getChattime()) {
                        listData.add(index, chatModel);
                        break;
                      }
                    }
                  }
                  if (index == listData.size()) {
                    listData.add(chatModel);
                  }
                }
                Log.i("", "ConversationController==>添加会话");

              }
              System.out.println("yxtest ConversationController 列表刷新==========>>>result:1");
              // Runs on the worker thread, so the screen receives the list off the main thread.
              ConversationController.this.notifyDataSetChanged(listData);
            }
      }
    }

    /**
     * Any thread may call this: the queue is guarded by its own lock, and notify wakes the single
     * waiting worker.
     */
    public void notifyLoad(String queryParam) {
      synchronized (queue) {
        queue.add(queryParam);
        queue.notify();
      }
    }

    /**
     * Clears the flag under the lock and wakes the worker so that it returns instead of waiting;
     * requests still queued after the current load are not processed.
     */
    public void stopTask() {
      synchronized (queue) {
        isRunning = false;
        queue.notify();
      }
    }

  }

  /**
   * Queues a load at once. If userid is still zero, a second load is queued one second later after
   * reading the id from the login info, because every DAO query in the worker is keyed by userid.
   */
  public void loadData(String param) {
    this.queryParam = param;
    LogUtil.i("","1 loadData ConversationTask==>"+NotifyUtil.getCurrentSFMTime());
    task.notifyLoad(queryParam);
    LogUtil.i("","2 loadData ConversationTask==>"+ NotifyUtil.getCurrentSFMTime());
    if(userid == 0){
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          userid = ECloudApp.i().getLoginInfo().getUserid();
          task.notifyLoad(queryParam);
        }
      },1000);

    }
  }

  /**
   * Runs on the caller's thread; from ConversationTask that is the worker thread.
   */
  private void notifyDataSetChanged(List<ChatModel> result) {
    screen.notifyDataSetChanged(result);
  }

  /**
   * Unregisters the service callbacks first and only prints failures, so unbinding, stopping the
   * worker, removing the observers and clearing delayed retries still happen.
   */
  public void destroy() {
    try {
      iCommunicationService.unregisterConversation(mCallback);
      iCommunicationService
          .unregisterRoamDataEdit(roamDataEditCallback.callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
    context.unbindService(mServiceConnection);
    mServiceConnection = null;
    task.stopTask();
    context.getContentResolver().unregisterContentObserver(
        statusChangeListener);
    context.getContentResolver().unregisterContentObserver(
        albumDownListener);
    handler.removeCallbacksAndMessages(null);
  }
  /**
   * Deletes the chat row, then applies extra cleanup: two fixed chat ids update platform unread
   * counts, and group type 1 also removes the related sub-group data.
   */
  public void removeChat(ChatModel chatModel){
    chatDAO.removeChat(chatModel.getChatid(),userid);
    if(chatModel.getChatid().equals("0000000000000000000"))
    {
      PlatFormDao dao = PlatFormDao.getInstance();
      dao.updateUnReadCount(userid);
    }else if(chatModel.getChatid().equals("1387201386")){
      PlatFormDao dao = PlatFormDao.getInstance();
      dao.updateUnReadCount(1387201386,userid);
    }
    else if (chatModel.getGrouptype() == 1)
    {
      chatDAO.removeWXSubGroup(chatModel.getChatid(),userid);
    }
  }
  /**
   * The progress dialog cannot be cancelled; THREAD_POOL_EXECUTOR lets the delete run in parallel
   * instead of on AsyncTask's serial default executor.
   */
  public void deleteChat(String chatid) {
    progressDialog = ProgressDialog.show(context, null,
        context.getResources().getString(R.string.deleting), false, false);
    DeleteChatTask task = new DeleteChatTask();
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chatid);
  }

  public int getGroupTimespan(String chatid) {
    return chatDAO.getGroupTimespan(chatid);
  }

  /**
   * Requests group info only for a group not seen before or one whose timespan has changed; the
   * new timespan is recorded in every case, even when the request is deferred. Example: ("g", 5)
   * requests, a repeat ("g", 5) does nothing, and ("g", 6) requests again.
   */
  public void getGroupInfo(String groupid, int timespan) {
    if (!upgradeGroups.containsKey(groupid)) {
      if (iCommunicationService != null) {
        try {
          iCommunicationService.getChatGroupInfo(groupid);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // The service is not bound yet, so the id waits for onServiceConnected.
        waitUpgradeGroups.add(groupid);
      }
    } else {
      int currentTimespan = upgradeGroups.get(groupid);
      if (timespan != currentTimespan) {
        if (iCommunicationService != null) {
          try {
            iCommunicationService.getChatGroupInfo(groupid);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          waitUpgradeGroups.add(groupid);
        }
      }
    }
    upgradeGroups.put(groupid, timespan);
  }

  /**
   * Null until onServiceConnected; getGroupInfo, pullStatus and checkTime test it and defer or
   * skip work while it is null.
   */
  private ICommunicationService iCommunicationService;

  private ServiceConnection mServiceConnection = new ServiceConnection() {

    // Unregisters both callbacks on the proxy obtained at connect time.
    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      try {
        iCommunicationService.unregisterConversation(mCallback);
        iCommunicationService
            .unregisterRoamDataEdit(roamDataEditCallback.callback);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // Wraps the binder in the AIDL proxy, then registers the conversation and roaming callbacks
      // before replaying any deferred work.
      iCommunicationService = ICommunicationService.Stub.asInterface(service);
      try {
        iCommunicationService.registerConversation(mCallback);
        iCommunicationService
            .registerRoamDataEdit(roamDataEditCallback.callback);
        // Sends each parked group id once and removes it through the iterator, which avoids a
        // ConcurrentModificationException while draining.
        if (waitUpgradeGroups.size() > 0) {
          Iterator<String> iterator = waitUpgradeGroups.iterator();
         while (iterator.hasNext())
         {
           iCommunicationService.getChatGroupInfo(iterator.next());
           iterator.remove();
         }
        }

        // Replays the status pull that pullStatus stored while the service was unbound.
        if(statusIdList != null && statusIdList.length > 0) {
          iCommunicationService.pullStatus(statusPullType, statusIdList);
        }
        // Keeps one PullStatusThread per application object: a thread is created only when the app
        // holds none, so a reconnect reuses the existing one.
        ECloudApp app = (ECloudApp)context.getApplicationContext();
        if(app.GetStatusThread() == null) {
          PullStatusThread temp = new PullStatusThread(iCommunicationService, app);
          temp.start();
          app.SetStatusThread(temp);
        }

        // Also hands the pending ids to the status thread with type 3; statusIdList is not
        // cleared, so each reconnect replays it again.
        if(statusIdList != null && statusIdList.length > 0) {
          if(app.GetStatusThread() != null) {
            app.GetStatusThread().SetPullStatus(3, statusIdList);
          }
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Forwards service events to the screen; onReload ignores the current search text and reloads
   * the unfiltered list.
   */
  private IConversationCallback.Stub mCallback = new IConversationCallback.Stub() {
    @Override
    public void onReload() throws RemoteException {
      DBLog.HXlog("", queryParam);
      loadData("");
    }

    @Override
    public void onUserStatusChange(Map usersStatusList)
        throws RemoteException {
      screen.notifyUserStatus(usersStatusList);
    }

    @Override
    public void onChatArrived(String chatid, String content, int chattime,
        int contenttype, int groupTimespan) throws RemoteException {
      screen.onChatArrived(chatid, content, chattime, contenttype, groupTimespan);
    }

    @Override
    public void onUpdateGroupTitle(String chatid, String groupname,
        String content, int chattime, int contenttype) throws RemoteException {
      screen.onUpdateGroupTitle(chatid, groupname, content, chattime,
          contenttype);
    }

    @Override
    public void onGroupQuit(String chatid) throws RemoteException {
      screen.onGroupQuit(chatid);
    }
  };

  private RoamDataEditThread roamDataEditThread;
  private RoamDataEditHandler roamDataEditHandler;

  /**
   * Passes an edit result to the waiting RoamDataEditThread only while one exists and is alive;
   * otherwise the result is dropped.
   */
  private RoamDataEditCallback roamDataEditCallback = new RoamDataEditCallback() {

    @Override
    public void onEdited(int result) {
      if (roamDataEditThread != null && roamDataEditThread.isAlive()) {
        roamDataEditThread.notifyRoam(result);
      }
    }
  };

  /**
   * Deletes the database rows and then the per-user chat directory ecloud_root/usercode/chatid/;
   * the result is always true, and onPostExecute dismisses the dialog on the main thread.
   */
  private class DeleteChatTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
      chatDAO.deleteChat(params[0], userid);
      File dir = new File(FileHelper.ecloud_root + '/' + usercode + '/'
          + params[0] + '/');
      FileHelper.deleteDir(dir);
      return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }

  }

  /**
   * Waits up to 15 s (1000 * 15 ms) for a result from notifyRoam, then sends it as the message's
   * what, or 1 if none arrived. If notifyRoam runs before run holds the lock, its notify is missed
   * and the wait lasts the full timeout, but the queued result is still used.
   */
  private class RoamDataEditThread extends Thread {

    private Vector<Integer> notifier = new Vector<Integer>();

    private int operatype;

    private int memberid;

    public RoamDataEditThread(int operatype, int memberid) {
      this.operatype = operatype;
      this.memberid = memberid;
    }

    @Override
    public void run() {
      synchronized (notifier) {
        try {
          notifier.wait(1000 * 15);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
        android.os.Message message = roamDataEditHandler.obtainMessage();
        if (notifier.isEmpty()) {
          message.what = 1;
        } else {
          message.what = notifier.remove(0);
        }
        roamDataEditHandler.sendMessage(message);
      }
    }

    public void notifyRoam(int result) {
      synchronized (notifier) {
        notifier.add(result);
        notifier.notify();
      }
    }
  }

  /**
   * Static, so it keeps no reference to the controller; every message dismisses the progress
   * dialog it was built with.
   */
  static class RoamDataEditHandler extends Handler {
    private ProgressDialog progressDialog;
    private ConversationScreen screen;
    private Context context;

    public RoamDataEditHandler(ProgressDialog progressDialog,
        ConversationScreen screen, Context context) {
      this.progressDialog = progressDialog;
      this.screen = screen;
      this.context = context;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
      int arg1 = msg.arg1;
      progressDialog.dismiss();
      if (msg.what == 0) {
      }
    };
  }

  /**
   * Integer.parseInt throws NumberFormatException if the chat id is not numeric, and then no toast
   * is shown.
   */
  public void addContact(String chatid) {
    organizationDAO.add2Favorite(userid, Integer.parseInt(chatid));
    Toast.makeText(context, "已添加到常用联系人", Toast.LENGTH_SHORT).show();
  }

  public void addGroup(String groupid,String groupname) {
    organizationDAO.saveCommongroup(userid,groupid,groupname);
    Toast.makeText(context, "已添加到常用组", Toast.LENGTH_SHORT).show();
  }

  /**
   * Menu positions are fixed by the order of the adds: 0 is pin or unpin, 1 is delete and 2 is
   * mark-as-read. Any exception while building is swallowed, and by then the dialog may already be
   * showing.
   */
  public void showContextDialog(final ChatModel model) {
    try {
    final View viewDialog = View.inflate(context,
        R.layout.im_dialog_list, null);
    final Dialog dialog = new Dialog(context, R.style.white_dialog);
    dialog.setCancelable(true);
    dialog.getWindow().setGravity(Gravity.CENTER);
    dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
    dialog.show();
    TextView title = (TextView) viewDialog.findViewById(R.id.dialog_title);
    title.setText(model.getSubject());
    ListView listview = (ListView) viewDialog
        .findViewById(R.id.dialog_content_listview);
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
          R.layout.im_dialog_list_item,
        R.id.dialog_list_item_tv);
    final int istop = model.getIsTop();
    if (istop == 0) {
      adapter.add(context.getResources().getString(
          R.string.chat_options_lable_top));
    } else {
      adapter.add(context.getResources().getString(
              R.string.chat_options_lable_cancel_top));
    }
    adapter.add(context.getResources().getString(
        R.string.chat_options_lable_delete));
      // Counts unread messages for the logged-in user across all chats, not just this one, and the
      // mark-as-read item marks every chat.
      int unReaderMessageCount = ChatDAO
              .getInstance()
              .getUnreaderMessageCount(
                      String.valueOf(ECloudApp.i()
                              .getLoginInfo().getUserid()));
      if(unReaderMessageCount>0)
      adapter.add(context.getResources().getString(
              R.string.mark_as_read));
    listview.setAdapter(adapter);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        if (position == 0) {
          if (istop == 0) {
            chatDAO.setTop(model.getChatid());
            screen.refresh();
          } else {
            chatDAO.removeTop(model.getChatid());
            screen.refresh();
          }
        } else if (1 == position) { // 无论是否是会话广播，都删除数据
          // Broadcast entries (type 8) and ordinary chats both go through removeChat.
          if (model.getChattype() == 8) // 会话广播
          {
            removeChat(model);
          } else {
            removeChat(model);
          }
          screen.refresh();
        }else if(2 == position){
          markAllRead();
        }
        dialog.dismiss();
      }
    });} catch(Exception e){}
  }

  /**
   * Unread chat ids are read and sent to the service before marking locally, because after
   * markAllRead the unread query would return nothing to sync. Only RemoteException is caught.
   */
  public void markAllRead() {
    List<ChatSysModel> chatListData = ChatDAO.getInstance().getUnreadChatIds(ECloudApp.i().getLoginInfo().getUserid());
    try {
      iCommunicationService.sendSyncReadModel( userid,chatListData);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    ChatDAO.getInstance().markAllRead(String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
    screen.markAllRead();
  };

  /**
   * Falls back to the login user id while initialize has not yet set it.
   */
  public ChatModel getChat(String chatid) {
    if (userid == 0) {
      userid = ECloudApp.i().getLoginInfo().getUserid();
    }
    return ChatDAO.getInstance().getChat(chatid, userid);
  }
  public int getWXGroupNewsCount()
  {
    PlatFormDao dao = PlatFormDao.getInstance();
    return dao.getNewPlatformNews(userid);
  }

  /**
   * Zeroes the unread count on each passed model, so the caller's objects change. Platform counts
   * are updated for the two fixed chat ids, then one call marks all of the user's messages read.
   */
  public void updateMessageRead(List<ChatModel> listData) {
    for (ChatModel model : listData) {
      model.setUnReadCount(0);
      if(model.getChatid().equals("0000000000000000000"))
      {
        PlatFormDao dao = PlatFormDao.getInstance();
        dao.updateUnReadCount(userid);
      }
      else if(model.getChatid().equals("1387201386"))
      {
        PlatFormDao dao = PlatFormDao.getInstance();
        dao.updateUnReadCount(1387201386,userid);
      }
    }
    chatDAO.updateAllMessageRead(userid);
  }

  public int getChatNewMessageCount(String chatid) {
    return chatDAO.getUnreadCount(chatid, userid);
  }

  public int getUnreaderMessageCount(String userid){
    return ChatDAO.getInstance().getUnreaderMessageCount(userid);
  }






  public void updateYhbyStatus(String chatid){
    YhbyDAO.getInstance().updateYhbyStatus(chatid, userid,0);
  }

  public boolean migrateYHWY(String param){
    return chatDAO.migrateYHWY(param);
  }

  /**
   * Pending status pull stored while the service is unbound; only the latest call's type and ids
   * are kept.
   */
  private int[] statusIdList;
  private int statusPullType;
  public void pullStatus(int type, int[] userids) {
    if(iCommunicationService == null) {
      statusPullType = type;
      statusIdList = userids;
    }
    else {
      try {
        iCommunicationService.pullStatus(type, userids);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Waits up to 10 s for notifyLoad. It sends 0 to checkTimeHandler if nothing arrived and 1 if a
   * result was queued; it runs once and does not loop.
   */
  public class CheckTimeThread extends Thread {
    private Vector<Integer> queue;
    public CheckTimeThread() {
      queue = new Vector<Integer>();
    }

    @Override
    public void run() {
      synchronized (queue) {
        if (queue.isEmpty()) {
          try {
            queue.wait(10000);
          } catch (InterruptedException e) {
          }
        }
        if(queue.isEmpty()) {
          checkTimeHandler.sendEmptyMessage(0);
        }
        else {
          checkTimeHandler.sendEmptyMessage(1);
        }
      }
    }

    public void notifyLoad(int result) {
      synchronized (queue) {
        queue.add(result);
        queue.notify();
      }
    }
  }

  /**
   * Non-static inner handler, so it reads the controller's current service field directly. On
   * message 0 it asks the service for a status pull of type 101, skipped while unbound; any other
   * value only logs success.
   */
  class CheckTimeHandler extends Handler {

    private ConversationController controller;

    public CheckTimeHandler(ConversationController controller) {
      this.controller = controller;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
      int what = msg.what;
      if(what == 0) {
        try {
          if(iCommunicationService!=null) {
            iCommunicationService.pullStatus(101, null);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
      else {
        DBLog.writeLoseMesage("开屏时间校验成功");
      }
    };
  }

  /**
   * Starts the 10 s watcher before sending the type-100 pull. If the service is unbound only a log
   * line is written, and the watcher still times out and tries the type-101 pull.
   */
  public void checkTime() {
    DBLog.writeLoseMesage("进入开屏时间校验");
    checkTimeHandler = new CheckTimeHandler(this);
    checkTimeThread = new CheckTimeThread();
    checkTimeThread.start();
    if(iCommunicationService == null) {
      DBLog.writeLoseMesage("进入开屏时间校验 iCommunicationService == null");
    }
    else {
      try {
        iCommunicationService.pullStatus(100, null);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * 离线设置
   */
  public void getSavedOfflineMsgStatus(ImageButton btn_offline_set,Handler offlineHandler){
    // Uses the cached status only when the cached user id matches the logged-in user; otherwise it
    // queries the server with type 1. Example: cached id "42", login 42 and status "off" show the
    // off icon (3); any other stored status shows on (2). Integer.valueOf throws on a non-numeric
    // cached id.
    String offline_set_userid = SharedPreferencesUtil.getInstance(context).getString("offline_set_userid");
    if(!TextUtils.isEmpty(offline_set_userid)){
      if(Integer.valueOf(offline_set_userid)==ECloudApp.i().getLoginInfo().getUserid()){
        String offline_set_status = SharedPreferencesUtil.getInstance(context).getString("offline_set_status");
        if("off".equals(offline_set_status)){
          showOfflineSet(btn_offline_set,3);
        }else{
          showOfflineSet(btn_offline_set,2);
        }
      }else{
        getOfflineMsgStatus(offlineHandler,1);
      }

    }else{
      getOfflineMsgStatus(offlineHandler,1);
    }
  }
  /**
   * getDataType:1 获取当前状态 ,2：设置状态为开,3：设置状态为关
   */
  public void getOfflineMsgStatus(final Handler offlineHandler,final int getDataType){
    // A status query (type 1) shows no loading dialog; type 4 shows one with loading text, and
    // other types show one with empty text.
    if(getDataType!=1) {
      if(offlineProgressDialog==null) {
        offlineProgressDialog = DialogUtils.getInstants();
      }
      if(getDataType==4){
        offlineProgressDialog.showLoadingDialog(context,context.getResources().getString(R.string.loading), true);
      }else{
        offlineProgressDialog.showLoadingDialog(context, "",true);
      }
    }
    // The request runs on a new thread, and results come back only as offlineHandler messages: 2
    // or 3 for a completed set, 111 on most completed paths, and 222 as well for non-query
    // failures.
    Thread t = new Thread(){
      public void run() {
        super.run();
        HttpClient client = null;
        try {
        StringBuilder  sb2 = new StringBuilder();
        if(getDataType==1){
          sb2.append(context.getResources().getString(R.string.yango_offline_set_url)).append("/push/status").append("?usercode=").append(ECloudApp.i().getLoginInfo().getUsercode());
        }else if(getDataType==2){
          sb2.append(context.getResources().getString(R.string.yango_offline_set_url)).append("/push/set").append("?usercode=").append(ECloudApp.i().getLoginInfo().getUsercode()).append("&status=on");
        }else if(getDataType==3){
          sb2.append(context.getResources().getString(R.string.yango_offline_set_url)).append("/push/set").append("?usercode=").append(ECloudApp.i().getLoginInfo().getUsercode()).append("&status=off");
        }
          HttpGet request = new HttpGet(sb2.toString());
          // Sets 30 s connect and socket timeouts through the HttpClient parameter names.
          request.getParams().setParameter("http.connection.timeout",30000);
          request.getParams().setParameter("http.socket.timeout", 30000);
          client = new DefaultHttpClient();
          HttpResponse response = client.execute(request);
          if(response.getStatusLine().getStatusCode() == 200) {
            String result = EntityUtils.toString(response.getEntity());
            // An empty body counts as success: type 1 caches only the user id, and types 2 and 3
            // cache status and user id and send 2 or 3, but no 111 is sent on this path.
            if(TextUtils.isEmpty(result)){
              LogUtil.S(TAG,"getOfflineMsgStatus============result为空>>>>>>>>>>>>>>>>>>>>" + result);
              if(getDataType==1){
                SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
              }else if(getDataType==2){
                SharedPreferencesUtil.getInstance(context).saveString("offline_set_status","on");
                SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
                offlineHandler.sendEmptyMessage(2);              }
              else if(getDataType==3){
                SharedPreferencesUtil.getInstance(context).saveString("offline_set_status","off");
                SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
                offlineHandler.sendEmptyMessage(3);
              }
            }else {
              // getString throws JSONException when "status" is missing, even for set requests,
              // and the catch block then sends 111 (and 222 for non-query types).
              JSONObject jsonObj = new JSONObject(result);
              int error_int = jsonObj.optInt("error", 0);
              String offline_set_status = jsonObj.getString("status");
              if (error_int == 0) {
                LogUtil.S(TAG,"getOfflineMsgStatus============正常>>>>>>>>>>>>>>>>>>>>" + result);
                if(getDataType==1){
                  // For a query, any status other than "off", including empty or unknown values,
                  // is cached as "on".
                  if (!TextUtils.isEmpty(offline_set_status)) {
                    if (offline_set_status.equals("on")) {
                      SharedPreferencesUtil.getInstance(context).saveString("offline_set_status","on");
                      SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
                    } else if (offline_set_status.equals("off")) {
                      SharedPreferencesUtil.getInstance(context).saveString("offline_set_status","off");
                      SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
                    } else {
                      SharedPreferencesUtil.getInstance(context).saveString("offline_set_status","on");
                      SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
                    }
                  } else {
                    SharedPreferencesUtil.getInstance(context).saveString("offline_set_status","on");
                    SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
                  }
                }else if(getDataType==2){
                  SharedPreferencesUtil.getInstance(context).saveString("offline_set_status","on");
                  SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
                  offlineHandler.sendEmptyMessage(2);
                }
                else if(getDataType==3){
                  SharedPreferencesUtil.getInstance(context).saveString("offline_set_status","off");
                  SharedPreferencesUtil.getInstance(context).saveString("offline_set_userid",String.valueOf(ECloudApp.i().getLoginInfo().getUserid()));
                  offlineHandler.sendEmptyMessage(3);
                }
                offlineHandler.sendEmptyMessage(111);
              } else if (error_int == 1) {
                LogUtil.S(TAG, "getOfflineMsgStatus============usercode不存在或禁用>>>>>>>>>>>>>>>>>>>>" + result);
                offlineHandler.sendEmptyMessage(111);
                if(getDataType!=1){
                  offlineHandler.sendEmptyMessage(222);
                }
              } else if (error_int == 2) {
                LogUtil.S(TAG, "getOfflineMsgStatus============参数错误>>>>>>>>>>>>>>>>>>>>" + result);
                offlineHandler.sendEmptyMessage(111);
                if(getDataType!=1){
                  offlineHandler.sendEmptyMessage(222);
                }
              } else {
                offlineHandler.sendEmptyMessage(111);
                if(getDataType!=1){
                  offlineHandler.sendEmptyMessage(222);
                }
              }
            }
          }else{
            offlineHandler.sendEmptyMessage(111);
            if(getDataType!=1){
              offlineHandler.sendEmptyMessage(222);
            }
          }
        } catch (Exception ex) {

          LogUtil.S(TAG,"result============>>>>>>>>>>>>>>>>>>>>" + ex.getMessage());
          offlineHandler.sendEmptyMessage(111);
          if(getDataType!=1){
            offlineHandler.sendEmptyMessage(222);
          }
        } finally {
          // Shuts down the per-request client's connection manager after success, failure or
          // exception.
          if (client != null) {
            client.getConnectionManager().shutdown();
          }
        }
      };
    };
    t.start();
  }


  /**
   * 设置底部离线工具
   * @param btn_offline_set
   */
  public void showOfflineSet(final ImageButton btn_offline_set,int operate_type){
    if (btn_offline_set != null) {
      if (operate_type == 3) {
        btn_offline_set.setImageResource(R.drawable.offline_status_off_selector);
      } else {
        btn_offline_set.setImageResource(R.drawable.offline_status_on_selector);
      }
      btn_offline_set.setVisibility(View.VISIBLE);
    }
    if(offlineProgressDialog!=null){
      offlineProgressDialog.dismiss();
    }
  }

  /**
   * 用于设置离线
   * operate_type：2：设置开 ，3：设置关
   */
  public void offlineSet(final Handler offlineHandler,final int operate_type){
    if(operate_type==2){
      CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(context);
      mbuilder.setMessage(context.getResources().getString(R.string.set_on_offline_hint));
      mbuilder.setDialogType(2);
      mbuilder.setPositiveButton(context.getResources().getString(R.string.turn_on),
              new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  getOfflineMsgStatus(offlineHandler,2);
                  dialog.dismiss();
                }
              });
      mbuilder.setNegativeButton(context.getResources().getString(R.string.cancel),
              new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              });
      mbuilder.create().show();

    }else if(operate_type==3){
      CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(context);
      mbuilder.setMessage(context.getResources().getString(R.string.set_off_offline_hint));
      mbuilder.setDialogType(2);
      mbuilder.setPositiveButton(context.getResources().getString(R.string.turn_offf),
              new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  getOfflineMsgStatus(offlineHandler,3);
                  dialog.dismiss();
                }
              });
      mbuilder.setNegativeButton(context.getResources().getString(R.string.cancel),
              new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              });
      mbuilder.create().show();
    }
  }

  /**
   * Dismisses the loading dialog before checking the type, so even result types other than 2 or 3
   * clear it before returning without a dialog.
   */
  public void showOfflineOperateResultDialog(int result_type){
    if(offlineProgressDialog!=null){
      offlineProgressDialog.dismiss();
    }
    CustomDialogNoTitle.Builder mbuilder = new CustomDialogNoTitle.Builder(context);
    if(result_type==2) {
      mbuilder.setMessage(context.getResources().getString(R.string.set_on_offline_success));
    }else if(result_type==3) {
      mbuilder.setMessage(context.getResources().getString(R.string.set_off_offline_success));
    }else{
      return;
    }
    mbuilder.setDialogType(1);
    mbuilder.setPositiveButton(context.getResources().getString(R.string.ok),
            new android.content.DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
    mbuilder.setNegativeButton(null, null);
    mbuilder.create().show();
  }

}
