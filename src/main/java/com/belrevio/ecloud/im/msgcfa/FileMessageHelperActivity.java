/*
 * Shows the file messages of one chat, read for the logged-in user, as an expandable list with one
 * group per calendar month. GetFilesTask reads and filters the rows off the main thread, then
 * fills three shared lists: files holds everything loaded and is what search filters; files_search
 * holds the month groups and is the adapter's own list; files_select is the flat list of displayed
 * items that the download, forward and delete actions use. The edit button toggles a saved
 * "fileItemIscheck" flag and the action bar. Download progress comes back through DownloadListener
 * and DownloaderHandler to each row's progress bar. A fast right swipe closes the screen.
 */
package com.belrevio.ecloud.im.msgcfa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.ECloudApp;
import com.belrevio.ecloud.ImageViewActivity;
import com.belrevio.ecloud.R;
import com.belrevio.ecloud.SwipeBackActivity;
import com.belrevio.ecloud.im.activity.ForwardActivity;
import com.belrevio.ecloud.model.ChatContentModel;
import com.belrevio.ecloud.model.ChatFileModel;
import com.belrevio.ecloud.model.ChatModel;
import com.belrevio.ecloud.store.ChatDAO;
import com.belrevio.ecloud.utils.ChatContentDownLoad;
import com.belrevio.ecloud.utils.FileHelper;
import com.belrevio.ecloud.utils.ImageUtil;
import com.belrevio.ecloud.utils.OpenFiles;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileMessageHelperActivity extends SwipeBackActivity implements FileMessageHelperAdapter.ImageSelectListener, View.OnTouchListener {
    public static final String TAG = "FileMessageHelperActivity";
    /**
     * 搜索框
     */
    private EditText editSearch;
    private ExpandableListView listFile;
    private ProgressBar progressBar;
    private Button btnBack;
    private FileMessageHelperAdapter adapter = null;
    private TextView tvTitle;
    private SharedPreferences mPrefs;

    /**
     * Stays null until GetFilesTask finishes, so search does nothing before then. It also keeps
     * entries with an empty file URL, which the initial grouping leaves out.
     */
    private List<ChatFileModel> files;//获取当前用户的所有文件消息(临时)
    /**
     * This exact instance is handed to the adapter in init, so it is refilled with clear/addAll
     * and never reassigned; a new list would not reach the adapter.
     */
    private List<List<ChatFileModel>> files_search;//获取当前用户查询出的文件消息集合
    /**
     * Rebuilt by flattening files_search after every regroup, so it holds the same model objects
     * as the groups, in display order.
     */
    private List<ChatFileModel> files_select;//获取当前用户需要选择的文件消息集合
    private DownloaderHandler downloaderHandler;
    private String chatid;
    private int userId;//当前用户ID
    private ECloudApp app;//application
    private ChatDAO chatDAO;//数据库操作
    /**
     * Maps a message id to a row view so a download started from the action bar can find that
     * row's progress bar; rows are added by addGroupView and FileAdapter.getView.
     */
    private Map<Long, View> views;//缓存当前Item View

    private LinearLayout main_layout;
    private TextView tv_download;
    private TextView tv_forwarding;
    private TextView tv_delete;
    private LinearLayout layoutButton;

    /**
     * Only comparisonMonth uses this pattern, and it needs the text before 月 to be the year and
     * the month.
     */
    private DateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");//时间转换格式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.file_message_helper);
        // Read before GetFilesTask starts, because doInBackground drops every file whose chat id
        // differs from this one.
        chatid = getIntent().getStringExtra("chatid");

        // init must run before the task starts, because onPostExecute uses the adapter, the list
        // view and the progress bar that init sets up.
        init();
        setListener();
        new GetFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 初始化对象及变量
     */
    private void init() {
        app = (ECloudApp) getApplicationContext();
        chatDAO = ChatDAO.getInstance();
        userId = app.getLoginInfo().getUserid();

        files_search = new ArrayList<>();
        files_select = new ArrayList<>();
        views = new HashMap<>();
        downloaderHandler = new DownloaderHandler();
        initHeader();
        setTopTitle(R.string.file_mark);
        setFunctionText(getString(R.string.file_edit));
        // Writing false at start means every visit opens outside edit mode, whatever a previous
        // visit left saved.
        mPrefs = getSharedPreferences(ECloudApp.i().getResources().getString(R.string.packagename), MODE_PRIVATE);
        mPrefs.edit().putBoolean("fileItemIscheck", false).commit();

        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_forwarding = (TextView) findViewById(R.id.tv_forwarding);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        layoutButton = (LinearLayout) findViewById(R.id.layout_button);
        editSearch = (EditText) findViewById(R.id.et_search);
        listFile = (ExpandableListView) findViewById(R.id.list_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The adapter gets files_search itself, which is still empty here; GetFilesTask fills it
        // later and calls notifyDataSetChanged.
        adapter = new FileMessageHelperAdapter(FileMessageHelperActivity.this, files_search);
        listFile.setAdapter(adapter);
        adapter.setImageSelectListener(FileMessageHelperActivity.this);
        listFile.setGroupIndicator(null);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        tv_download.setOnClickListener(clickListener);
        tv_forwarding.setOnClickListener(clickListener);
        tv_delete.setOnClickListener(clickListener);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (files == null) {
                    return;
                }
                // Matching is a case-insensitive substring test on the file name. An empty keyword
                // matches every name, because contains("") is true, so clearing the box shows all
                // of files again.
                String keyword = s.toString().toLowerCase();
                List<ChatFileModel> listData_temp = new ArrayList<ChatFileModel>();
                ChatFileModel fileModel;
                for (int i = 0; i < files.size(); i++) {
                    fileModel = files.get(i);
                    if (fileModel.getFileName().toLowerCase().contains(keyword)) {
                        listData_temp.add(fileModel);
                    }
                }
                // Regrouping also resets files_select to the matches, so later actions only see
                // what the search shows.
                reloadGetChatFile(listData_temp);
                adapter.notifyDataSetChanged();
                // New groups start collapsed, so each one is expanded again after the data
                // changes.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listFile.expandGroup(i);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //将已经分组的数组集合转化成单一集合
    private ArrayList<ChatFileModel> fileItemDatas(List<List<ChatFileModel>> list_files_temp) {
        // Groups are added in order, so the result follows the on-screen order: group 0's children
        // first, then group 1's, and so on. Input [[a,b],[c]] gives [a,b,c].
        ArrayList<ChatFileModel> files_tmp = new ArrayList<>();
        for (int i = 0; i < list_files_temp.size(); i++)
            files_tmp.addAll(list_files_temp.get(i));
        return files_tmp;
    }


    @Override
    protected String getTAG() {
        return TAG;
    }

    /***
     * 设置事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_back) {
                FileMessageHelperActivity.this.finish();

            } else if (v.getId() == R.id.tv_download) {
                int sum = 0;
                // Only selected items that are not yet downloaded count. Each one counted starts a
                // download only if a row view was registered for its message id.
                for (ChatFileModel model : files_select) {
                    if (model.isSelect() && !model.isDownload()) {

                        sum++;
                        View convertView = views.get(model.getMessageid());
                        if (convertView != null)
                            download(convertView, model);
                    }
                }
                // The toast appears only when items exist but none qualified; with an empty list
                // nothing is shown.
                if (sum == 0 && files_select.size() > 0) {
                    Toast.makeText(FileMessageHelperActivity.this, ECloudApp.i().getResources().getString(R.string.select_already_download), Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.tv_forwarding) {
                if (files_select.size() >= 1) {
                    ArrayList<HashMap<String, Object>> batch_files = new ArrayList<HashMap<String, Object>>();
                    for (ChatFileModel model : files_select) {
                        if (model.isSelect()) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("value", model.getFilePath());
                            map.put("filesize", model.getFileSize());
                            map.put("name", model.getFileName());
                            // An expire flag of 0 forwards the server URL; FileValidThread sets it
                            // to 1 when the server no longer has the file, and then the local path
                            // is sent.
                            if (model.getExpireFlag() == 0)
                                map.put("url", model.getFileUrl());
                            else
                                map.put("filepath", model.getFilePath());
                            batch_files.add(map);
                        }
                    }
                    if (batch_files.size() >= 1) {
                        Intent intent = new Intent(FileMessageHelperActivity.this, ForwardActivity.class);
                        // The forward screen gets content type 4 and the list of maps under
                        // "batch_forward"; nothing is sent when no item is selected.
                        intent.putExtra("contentType", 4);
                        intent.putExtra("batch_forward", batch_files);
                        startActivity(intent);
                    }
                }
            } else if (v.getId() == R.id.tv_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FileMessageHelperActivity.this);
                builder.setTitle(ECloudApp.i().getResources().getString(R.string.hint));
                builder.setMessage(ECloudApp.i().getResources().getString(R.string.confirm_file_delete));
                builder.setPositiveButton(ECloudApp.i().getResources().getString(R.string.delete_lable), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // For each selected item, the local file, the entry in files and the
                        // database row are removed.
                        for (int i = 0; i < files_select.size(); i++) {
                            ChatFileModel model = files_select.get(i);
                            if (model.isSelect()) {
                                File file = new File(model.getFilePath());
                                if (file != null)
                                    file.delete();
                                files_select.remove(i);
                                // Also dropped from files so later searches no longer list it.
                                files.remove(model);
                                // Removing index i shifts the next item down into slot i, so
                                // stepping back keeps it from being skipped.
                                i--;
                                chatDAO.deleteChatFile(model.getId());

                            }
                        }
                        // Regrouping the remaining unselected items rebuilds both the groups and
                        // files_select from them.
                        reloadGetChatFile(files_select);
                        adapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(ECloudApp.i().getResources().getString(R.string.cancel), null);
                builder.show();
            }
        }
    };

    @Override
    protected void call() {
        super.call();
        // Edit mode is detected from the function button's current text: the "edit" label means
        // enter edit mode, any other text means leave it.
        if (getString(R.string.file_edit).equals(funTextButton.getText())) {
            layoutButton.setVisibility(LinearLayout.VISIBLE);
            setFunctionText(getString(R.string.cancel));
            // The flag is committed before the adapter is refreshed, so the rebuilt rows read the
            // new value.
            mPrefs.edit().putBoolean("fileItemIscheck", true).commit();
            adapter.notifyDataSetChanged();
        } else {
            layoutButton.setVisibility(LinearLayout.GONE);
            setFunctionText(getString(R.string.file_edit));
            mPrefs.edit().putBoolean("fileItemIscheck", false).commit();
            adapter.notifyDataSetChanged();
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch down on the activity outside a child that consumes it closes the soft
                // keyboard.
                hideSoftInput();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void download(View view, ChatFileModel contentModel) {
        // Each call makes its own downloader for one model, and its listener is tied to the given
        // row view.
        ChatContentDownLoad contentDownLoad = new ChatContentDownLoad(this, ECloudApp.i().getLoginInfo());
        contentDownLoad.startDownload();
        // Building the listener shows that row's progress bar right away, before any progress
        // arrives.
        DownloadListener downloadListener = new DownloadListener(view);
        contentDownLoad.setDownloadListener(downloadListener);
        contentDownLoad.addDownload(contentModel.toChatContentModel());
    }

    //将选择或搜索以后的结果从新分组
    private void reloadGetChatFile(List<ChatFileModel> filesSelected) {
        // Keys are the sender time in seconds times 1000, so they are milliseconds for Date. Two
        // models with the same time share one key, and only the later model is kept, in the first
        // one's position.
        LinkedHashMap<Long, ChatFileModel> images = new LinkedHashMap<Long, ChatFileModel>();
        for (ChatFileModel model : filesSelected) {
            images.put(model.getSenderTime() * 1000L, model);
        }
        // Both shared lists are cleared only after the groups are built, so filesSelected may
        // safely be files_select itself, as it is after a delete.
        List<List<ChatFileModel>> list_tmp = file_sort(images);
        files_search.clear();
        files_select.clear();
        if (list_tmp.size() != 0) {
            files_search.addAll(list_tmp);
            files_select.addAll(fileItemDatas(files_search));
        }
    }

    /**
     * Walks the keys in insertion order and starts a new group whenever a key's year and month
     * differ from those of the current group's first key. For months A, A, B, A the result is
     * [[A,A],[B],[A]]. Same-month entries that are not next to each other are not merged. An empty
     * map gives an empty list.
     */
    private List<List<ChatFileModel>> file_sort(LinkedHashMap<Long, ChatFileModel> images) {
        long firsttime = 0;
        List<ChatFileModel> listData_temp = new ArrayList<>();
        List<List<ChatFileModel>> listData_temp1 = new ArrayList<>();
        for (Long key : images.keySet()) {
            // Zero means no group has started yet. The first key opens the first group.
            if (firsttime == 0) {
                firsttime = key;
            }
            if (!comparisonMonth(key, firsttime)) {
                listData_temp1.add(listData_temp);
                listData_temp = new ArrayList<>();
                firsttime = key;
            }
            listData_temp.add(images.get(key));
        }
        // The last group is added after the loop ends; an empty map leaves it empty, so nothing is
        // added.
        if (listData_temp.size() != 0) {
            listData_temp1.add(listData_temp);
        }
        return listData_temp1;
    }

    /**
     * The text up to 月 is compared, which is the year and month from format1, so the same month
     * in two different years counts as different.
     */
    private boolean comparisonMonth(long time1, long time2) {
        String str1 = "";
        String str2 = "";
        // A lazy match up to the first 月 captures everything before it. With format1 that is the
        // year, 年 and the two-digit month.
        String regex = "^(.*?)月";
        Pattern pattern = Pattern.compile(regex);
        // The default time zone is used, so whether two times fall in the same month depends on
        // the device zone.
        Matcher matcher = pattern.matcher(format1.format(new Date(time1)));
        if (matcher.find()) {
            str1 = matcher.group(1);
        }
        matcher = pattern.matcher(format1.format(new Date(time2)));
        if (matcher.find()) {
            str2 = matcher.group(1);
        }
        System.out.println("str1,str2" + str1 + str2);

        return str1.equals(str2);
    }

    /**
     * 加载文件的任务
     */
    private class GetFilesTask extends AsyncTask<Void, Void, List<List<ChatFileModel>>> {

        private List<ChatFileModel> loaded;

        @Override
        protected List<List<ChatFileModel>> doInBackground(Void... params) {
            List<Integer> chatTimes = new ArrayList<Integer>();//用于避免消息发送时间重复
            // Reads all file records of the user, then keeps only those of this chat.
            loaded = chatDAO.loadChatFile(userId);
            ArrayList<ChatFileModel> deleteList = new ArrayList<>();
            if (loaded.size() != 0) {
                for (ChatFileModel model : loaded) {
                    if (!model.getChatid().equals(chatid)) {
                        deleteList.add(model);
                    }
                }
                if (deleteList.size() != 0)
                    loaded.removeAll(deleteList);
            }

            // The step grows by one after every collision and is never reset across models. Times
            // already seen {100}: a model at 100 becomes 100+1*2 = 102 with step 2. If 102 is also
            // taken it becomes 102+2*2 = 106 with step 3. Each kept model gets a distinct time, so
            // no map entry is lost.
            int flag = 1;
            LinkedHashMap<Long, ChatFileModel> images = new LinkedHashMap<Long, ChatFileModel>();
            for (ChatFileModel model : loaded) {
                // Files with an empty URL stay out of the grouping. They remain in loaded and so
                // in files.
                if (!model.getFileUrl().equals("")) {
                    while (chatTimes.contains(model.getSenderTime())) {
                        // The new time is written into the model, so the shown time and later
                        // regrouping keys use the shifted value.
                        model.setSenderTime(model.getSenderTime() + flag * 2);
                        ++flag;
                    }
                    chatTimes.add(model.getSenderTime());
                    images.put(model.getSenderTime() * 1000L, model);
                    System.out.println("times is ?" + model.getSenderTime() + model.getFileName());
                }
            }
            return file_sort(images);
        }

        @Override
        protected void onPostExecute(List<List<ChatFileModel>> result) {
            super.onPostExecute(result);
            // Assigned on the main thread, so the search listener first sees a non-null list only
            // once the groups are ready.
            files = loaded;
            files_search.clear();
            files_select.clear();
            // With no groups the spinner is hidden and the list stays empty.
            if (result.size() == 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                files_search.addAll(result);
                files_select.addAll(fileItemDatas(files_search));
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listFile.expandGroup(i);
                }
            }
        }
    }

    /**
     * Asks the server whether the file behind the model's URL still exists. Only a negative answer
     * writes to the model, setting expire flag 1, which makes forwarding send the local path. The
     * check runs on its own thread and returns nothing to the caller.
     */
    public static class FileValidThread extends Thread {
        private ChatFileModel model;

        public FileValidThread(ChatFileModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            super.run();
            boolean isValid = ChatContentDownLoad.isFileValidInServer(model.getFileUrl());
            if (isValid == false)
                model.setExpireFlag(1);
        }
    }

    /**
     * A flat list adapter for file rows. In batch mode a row shows a checkbox, otherwise an
     * open/download button. Clicking a row in batch mode toggles selection.
     */
    private class FileAdapter extends BaseAdapter {

        private List<ChatFileModel> files;
        private Context context;
        private boolean batch;
        private SimpleDateFormat format = new SimpleDateFormat("MM/dd  HH:mm");

        public FileAdapter(Context context, List<ChatFileModel> files, boolean batch) {
            this.context = context;
            this.files = files;
            this.batch = batch;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_file_helper, null, true);
                holder = new ViewHolder();
                holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
                holder.img_action = (ImageView) convertView.findViewById(R.id.img_action);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                holder.cb_file = (CheckBox) convertView.findViewById(R.id.cb_file);
                holder.btnOpen = (Button) convertView.findViewById(R.id.btn_open);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChatFileModel fileModel = files.get(position);
            long msgId = fileModel.getMessageid();
            // Only the first view bound for a message id is kept, matching addGroupView.
            if (!views.containsKey(msgId)) {
                views.put(msgId, convertView);
            }
            String filename = fileModel.getFileName();
            holder.img_type.setBackgroundResource(ImageUtil.getFileIcon(filename, app));
            holder.tv_name.setText(filename);
            holder.tv_size.setText(ECloudApp.i().getResources().getString(R.string.file_size) + "    " + FileHelper.getFormatSize(fileModel.getFileSize()));

            // Sender times are seconds, so they are scaled to milliseconds for Date.
            long time = fileModel.getSenderTime() * 1000L;
            String dateTime = format.format(new Date(time));
            holder.tv_time.setText(dateTime);
            holder.cb_file.setChecked(fileModel.isSelect());
            // The checkbox itself does not take clicks; the row's click listener changes its state
            // and the model together.
            holder.cb_file.setClickable(false);
            if (batch) {
                holder.cb_file.setVisibility(View.VISIBLE);
                holder.btnOpen.setVisibility(View.GONE);
            } else {
                holder.cb_file.setVisibility(View.GONE);
                holder.btnOpen.setVisibility(View.VISIBLE);
            }
            // The chat is looked up on every bind to label the row. Chat type 1 is shown with the
            // group label, any other type with the plain sender label.
            ChatModel chatModel = chatDAO.getChatModel(fileModel.getChatid(), userId);

            if (chatModel.getChattype() == 1) {
                holder.tv_from.setText(ECloudApp.i().getResources().getString(R.string.file_from_group) + "：" + chatModel.getSubject());
            } else {
                holder.tv_from.setText(ECloudApp.i().getResources().getString(R.string.file_from) + "：" + chatModel.getSubject());
            }
            if (fileModel.isDownload()) {
                holder.btnOpen.setText(ECloudApp.i().getResources().getString(R.string.open));
            } else {
                holder.btnOpen.setText(ECloudApp.i().getResources().getString(R.string.down));
            }
            holder.btnOpen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    View convertView = (View) view.getParent();
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                    if (ECloudApp.i().getResources().getString(R.string.open).equals(holder.btnOpen.getText())) {
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (batch) {
                        CheckBox cb_file = (CheckBox) view.findViewById(R.id.cb_file);
                        boolean select = cb_file.isChecked();
                        cb_file.setChecked(!select);
                        // The model gets the new checkbox state, the opposite of the value read
                        // before the toggle.
                        files.get(position).setSelect(select ? false : true);
                        // Only selecting, not deselecting, starts a server check, so expire flags
                        // are fresh for forwarding.
                        if (!select) {
                            FileValidThread fileValidThread = new FileValidThread(files.get(position));
                            fileValidThread.start();
                        }
                    }
                }
            });
            return convertView;
        }

        @SuppressWarnings("unused")
        private void open(ChatFileModel model) {
            File currentPath = new File(model.getFilePath());
            if (!currentPath.exists()) {
                Toast.makeText(context, ECloudApp.i().getResources().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            } else {
                String fileName = currentPath.toString();
                Intent intent = null;
                try {

                    if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingImage))) {
                        intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra(ImageViewActivity.IMAGE_SOURCE_TYPE, ImageViewActivity.IMAGE_SOURCE_FILE);
                        intent.putExtra(ImageViewActivity.IMAGE_SOURCE_SOURCE, model.getFilePath());
                        intent.putExtra(ImageViewActivity.IMAGE_SOURCE_ID, model.getId());
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingWebText))) {
                        intent = OpenFiles.getHtmlFileIntent(currentPath);
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingPackage))) {
                        intent = OpenFiles.getApkFileIntent(currentPath);
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingAudio))) {
                        intent = OpenFiles.getAudioFileIntent(currentPath);
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingVideo))) {
                        intent = OpenFiles.getVideoFileIntent(currentPath);
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingText))) {
                        intent = OpenFiles.getTextFileIntent(currentPath);
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingPdf))) {
                        intent = OpenFiles.getPdfFileIntent(currentPath);
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingWord))) {
                        intent = OpenFiles.getWordFileIntent(currentPath);
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingExcel))) {
                        intent = OpenFiles.getExcelFileIntent(currentPath);
                        context.startActivity(intent);
                    } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingPPT))) {
                        intent = OpenFiles.getPPTFileIntent(currentPath);
                        context.startActivity(intent);
                    } else {

                        Toast.makeText(context, ECloudApp.i().getResources().getString(R.string.file_cannot_open), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, ECloudApp.i().getResources().getString(R.string.file_cannot_open), Toast.LENGTH_SHORT).show();
                }
            }

        }

        /**
         * A case-sensitive endsWith test against each entry; it stops at the first hit, and an
         * empty array returns false.
         */
        private boolean checkEndsWithInStringArray(String checkItsEnd,
                                                   String[] fileEndings) {
            boolean flag = false;
            for (String aEnd : fileEndings) {
                if (checkItsEnd.endsWith(aEnd)) {
                    flag = true;
                    break;
                }
            }
            return flag;
        }

        private class ViewHolder {
            ImageView img_type;
            ImageView img_action;
            TextView tv_name;
            TextView tv_size;
            TextView tv_time;
            TextView tv_from;
            CheckBox cb_file;
            Button btnOpen;
        }
    }

    /**
     * Built in init during onCreate, so it runs on the main thread and can touch row views that
     * download callbacks hand it. what is 0 for done, 1 for progress in arg1 and 2 for error; obj
     * is always the row's progress bar.
     */
    private class DownloaderHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ProgressBar progressBar = (ProgressBar) msg.obj;
            if (msg.what == 0) {
                progressBar.setVisibility(View.GONE);
                // Only completion refreshes the adapter, so the row can change from download to
                // open.
                adapter.notifyDataSetChanged();

            } else if (msg.what == 1) {
                progressBar.setProgress(msg.arg1);
            } else if (msg.what == 2) {
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    private class DownloadListener implements ChatContentDownLoad.ContentDownloadListener {
        ProgressBar progressBar;
        View view;

        DownloadListener(View view) {
            this.view = view;
            // The row view must contain this progress bar; the bar becomes visible as soon as the
            // listener is built.
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_chat_item_file);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(ChatContentModel chatContent) {
            // View changes go through the handler; the database updates below run directly in this
            // callback.
            Message message = downloaderHandler.obtainMessage();
            message.what = 0;
            message.obj = progressBar;
            downloaderHandler.sendMessage(message);

            // Attachment rows with this URL are marked with status 2 and given the saved path, and
            // then the file record is marked downloaded.
            chatDAO.updateAttachmentByUrl(chatContent.getAttachmentUrl(), chatContent.getAttachment(), 2);

            ChatFileModel fileModel = chatContent.getFileModel();
            fileModel.setDownload(true);
            fileModel.setFilePath(chatContent.getAttachment());
            chatDAO.updateChateFile(fileModel);
        }

        @Override
        public void onTransferred(int num, ChatContentModel chatContent) {
            Message message = downloaderHandler.obtainMessage();
            message.what = 1;
            message.arg1 = num;
            message.obj = progressBar;
            downloaderHandler.sendMessage(message);
        }

        @Override
        public void onError(ChatContentModel chatContent) {
            Message message = downloaderHandler.obtainMessage();
            message.what = 2;
            message.obj = progressBar;
            downloaderHandler.sendMessage(message);
        }
    }

    @Override
    public void onImageSelect(boolean isSelected, int position, int childPosition, CheckBox checkBox) {
        // Looks the item up by group and child index in the on-screen groups.
        ChatFileModel item = files_search.get(position).get(childPosition);
        item.setSelect(isSelected);
        // files_select normally holds the same objects, so this reaches the item already set
        // above. The loop still applies the change to any entry that is equal to it.
        for (ChatFileModel item1 : files_select) {
            if (item1.equals(item)) {
                item1.setSelect(isSelected);
            }
        }
    }

    @Override
    public void addGroupView(long msgId, View convertView) {
        if (!views.containsKey(msgId)) {
            views.put(msgId, convertView);
        }
    }

    /*
     *
     * 以下代码为onTouch（）方法及经过计算后判断是否为fling动作
     */
    private float xDown, xMove;
    private VelocityTracker mVelocityTracker;
    /**
     * A swipe closes the screen only if it is both faster than this many pixels per second and
     * longer than XDISTANCE pixels.
     */
    private final int XSPEED_MIN = 200;
    private final int XDISTANCE = 150;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is fed to the tracker, which is created on demand, so velocity covers the
        // whole gesture since the last up.
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                int distanceX = (int) (xMove - xDown);
                int xSpeed = getScrollVelocity();
                // Only a rightward move counts, since distanceX must be positive. A down at 100
                // and a move at 300 give 200 > 150, and with a speed of 500 px/s the screen
                // finishes.
                if (distanceX > XDISTANCE && xSpeed > XSPEED_MIN) {
                    finish();
                }
                break;
        }
        // Returning true consumes every event, so the touched view gets no further handling from
        // its own listeners.
        return true;
    }

    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    private int getScrollVelocity() {
        /*计算水平方向滑动的速度，单位：像素/每秒 （px/sec）*/
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        // The absolute value drops the direction; onTouch's distance check alone decides that the
        // swipe went right.
        return Math.abs(velocity);
    }
}
