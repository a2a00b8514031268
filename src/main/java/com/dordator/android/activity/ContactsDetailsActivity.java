/*
 * Shows one contact passed in the launching Intent. It lets the user add or remove them as a
 * favorite, call or text them, open a chat, jump to their department list, enlarge the avatar, and
 * copy the email with a long press. onCreate creates the two DAOs, binds the views, fills them
 * from the contact and then attaches the long-press listener, and the DAOs must exist before
 * setData because it queries favorites and departments. Favorite changes go to the server through
 * ContactsCommonLogic callbacks, and the local state and button only change when a callback
 * reports success. collect_contact remembers a successful removal so that going back returns
 * result code 10 to the caller.
 */
package com.dordator.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.ContactsCommonLogic;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.CommonDao;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.AddContacts;
import com.dordator.android.utility.BitmapCache;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.CopyUtil;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.Utils;
import com.belrevio.ecloud.manager.IMManager;

public class ContactsDetailsActivity extends BaseSwipeActivity {

    /**
     * Used as the request tag for avatar loading, so onDestroy can cancel exactly this screen's
     * image requests.
     */
    public final String TAG = "ContactsDetailsActivity";
    private TextView tv_title;
    private LinearLayout tv_back;
    private Button contact_sendZXMessage;
    private ImageView contact_perIcon, contact_detailSex;
    private TextView contact_detailName, contact_detailJob, contact_detailDept,
            contact_detailStatus, contact_officeAdress, contact_personalNumber, contact_personalEmail;
    /**
     * Set only by setData from the "asd" extra; when it is null nothing is filled in and onClick
     * ignores every click.
     */
    private Contact contact;
    private CommonDao mCommonDao;
    private Button contact_collect, contact_sendCall, contact_sendMessage;

    /**
     * Only the value 1 is read, by onKeyDown; 2 is written when an add is started but never
     * checked.
     */
    private int collect_contact = 0;// 收藏状态变化，1、删除 2、添加 0、没动
    /**
     * String form of the logged-in user's id, used as the suffix of the saved key "value" + id
     * that holds the favorites version sequence.
     */
    private String currentUserID;
    private DeptDao mDeptDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        mCommonDao = new CommonDao(this);
        mDeptDao = new DeptDao(this);
        // initview must run before setData, which writes into the bound views, and before
        // setLinstener, which needs contact_personalEmail.
        initview();
        setData();
        setLinstener();
        isNeedLogin = false;
        // Assigned after setData, which is fine because it is only read inside network callbacks
        // that fire later.
        currentUserID = LoginInfo.getCurrentUserID(this) + "";
    }

    private void initview() {
        tv_title = (TextView) findViewById(R.id.head_tv_title);
        tv_title.setText(getString(R.string.contacts_title));
        tv_title.setVisibility(View.VISIBLE);
        tv_back = (LinearLayout) findViewById(R.id.head_bt_back);
        tv_back.setVisibility(View.VISIBLE);
        contact_collect = (Button) findViewById(R.id.contact_collect);
        contact_sendMessage = (Button) findViewById(R.id.contact_message);
        contact_sendCall = (Button) findViewById(R.id.contact_call);
        contact_sendZXMessage = (Button) findViewById(R.id.contact_send_zxmessage_button);
        contact_perIcon = (ImageView) findViewById(R.id.contact_icon);
        contact_detailSex = (ImageView) findViewById(R.id.contact_sex);
        contact_detailName = (TextView) findViewById(R.id.contact_name);
        contact_detailJob = (TextView) findViewById(R.id.contact_job);
        contact_detailDept = (TextView) findViewById(R.id.contact_dept);
        contact_detailStatus = (TextView) findViewById(R.id.contact_status);
        contact_officeAdress = (TextView) findViewById(R.id.contact_address);
        contact_personalNumber = (TextView) findViewById(R.id.contact_mobile);
        contact_personalEmail = (TextView) findViewById(R.id.linkman_personal_email);
    }

    /**
     * Receives the id of the clicked view; the early return keeps every case below from
     * dereferencing a missing contact.
     */
    @Override
    protected void onClick(int vId) {
        if (contact == null) {
            return;
        }
        switch (vId) {
            case R.id.contact_icon: {// 详细页面放大Icon
                // Enlargement only opens when the avatar path is non-blank; the whole Contact is
                // passed as the "icon" extra.
                if (contact.avatar != null && !contact.avatar.trim().equals("")) {
                    Intent mIntent = new Intent(this, IconBGActivity.class);
                    mIntent.putExtra("icon", contact);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.icon_big_in, R.anim.icon_in_out);
                }
            }
            break;
            case R.id.contact_dept: {// 跳转到部门页面
                intentDeptListView();
            }
            break;
            case R.id.contact_collect: { // 收藏
                // Acts as a toggle based on the local favorites table. An existing entry is looked
                // up and deleted on the server by its detail_common_id. Otherwise a new entry
                // built by mCommonDao.data(contact, 0) is posted.
                Boolean b = mCommonDao.queryBool(contact.id);
                if (b) {
                    Common mCommon = mCommonDao.getCommon(contact.id);
                    deleteCommon(mCommon.detail_common_id, mCommon);
                } else {
                    collect_contact = 2;
                    postAndUpdate(mCommonDao.data(contact, 0));
                }
            }
            break;
            case R.id.contact_call: { //打电话
                phoneCall(contact.mobile);
            }
            break;
            case R.id.contact_message: { // 发送短信
                gotoSMS(contact.mobile);
            }
            break;
            case R.id.contact_send_zxmessage_button: {//发送资讯消息
                // The chat is only launched when COMPANY is not "1", matching setData, which hides
                // this button in that case; the chat target is zx_id as a one-element string
                // array.
                if(!GlobalPamas.COMPANY.equals("1")) {
                    IMManager.getInstance().launchChat(new String[]{contact.zx_id + ""});
                }
            }
                break;
            case R.id.linkman_personal_save_phone_button: {//保存电话
                // Whatever text queryContacts returns is shown as-is in a confirmation dialog.
                String number = new AddContacts("ContactsDetailsActivity", this, contact).queryContacts();
                showConfirmDialog(null, number);
            }
            break;
            case R.id.head_bt_back: {
                // The header back button goes through onKeyDown so it sets the same result code as
                // the hardware back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Resets the global search and change flags and stores the contact's dept_id as the department
     * to show before opening MainActivity with the "detail2deptlist" marker. This screen then
     * finishes, so it is not left on the back stack.
     */
    private void intentDeptListView() {
        GlobalPamas.is_search_on = false;
        GlobalPamas.changeId = 0;
        GlobalPamas.change_common = 0;
        GlobalPamas.deptID = contact.dept_id;
        Intent mIntent = new Intent(this,MainActivity.class);
        mIntent.putExtra("detail2deptlist", "detail2deptlist");
        startActivity(mIntent);
        finish();
        overridePendingTransition(R.anim.icon_in_out, R.anim.icon_big_out);
    }

    /**
     * Consumes the back key, returning true, and sets result 10 first only when a favorite was
     * removed here; every other key is left to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (collect_contact == 1) {
                setResult(10);
            }
            finish();
        } else {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除缓存
        if (BitmapCache.getInstance() != null) {
            BitmapCache.getInstance().release();
        }
        ImageDownloadLogic.cancelRequest(TAG);
    }

    public void setData() {
        // Everything below runs only when the extra holds a Contact.
        contact = (Contact) getIntent().getSerializableExtra("asd");
        if (contact != null) {
            Boolean b = mCommonDao.queryBool(contact.id);
            // The collect button's background reflects whether the contact is already a local
            // favorite.
            if (b) {
                contact_collect.setBackgroundResource(R.drawable.already_collect);
            } else {
                contact_collect.setBackgroundResource(R.drawable.collect);
            }

            if (contact.avatar != null && !contact.avatar.trim().equals("")) {
                ImageUtils.loadPathIcon(TAG, contact.avatar, contact_perIcon, contact.gender);
            } else {
                // With no avatar path, gender 0 gets the boy placeholder, 1 the girl placeholder,
                // and any other value the neutral one.
                if (contact.gender == 0) {
                    contact_perIcon.setImageResource(R.drawable.default_boy);
                } else if (contact.gender == 1) {
                    contact_perIcon.setImageResource(R.drawable.default_girl);
                } else {
                    contact_perIcon.setImageResource(R.drawable.default_no_sex);
                }
            }

            // Same gender mapping for the sex icon, but an unknown gender makes it INVISIBLE, so
            // its layout space is kept.
            if (contact.gender == 0) {
                contact_detailSex.setImageResource(R.drawable.male);
            } else if (contact.gender == 1) {
                contact_detailSex.setImageResource(R.drawable.female);
            } else {
                contact_detailSex.setVisibility(View.INVISIBLE);
            }
            String name = Utils.jointName(contact.last_name, contact.first_name);
            // Any literal "null" text in the joined name is removed, so a missing part does not
            // show up as the word null.
            contact_detailName.setText(name.replace("null", ""));

            // Text fields that are empty or hold the literal string "null" are treated as missing
            // and shown blank or with a placeholder.
            if (TextUtils.isEmpty(contact.title) || contact.title.equals("null")) {
                contact_detailJob.setText("");
            } else {
                contact_detailJob.setText(contact.title);
            }

            // A missing department hides the view entirely with GONE; otherwise setDeptList builds
            // the full path.
            if (TextUtils.isEmpty(contact.dept_name) || contact.dept_name.equals("null")) {
                contact_detailDept.setText("");
                contact_detailDept.setVisibility(View.GONE);
            } else {
                setDeptList();
            }
            if (TextUtils.isEmpty(contact.sign) || contact.sign.equals("null")) {
                contact_detailStatus.setText(getString(R.string.contact_zanwu_msg));
            } else {
                contact_detailStatus.setText(contact.sign);
            }
            if (TextUtils.isEmpty(contact.addr) || contact.addr.equals("null")) {
                contact_officeAdress.setText(getString(R.string.contact_zanwu_msg));
            } else {
                contact_officeAdress.setText(contact.addr);
            }

            // The null check comes first so trim is never called on null; without a number, the
            // SMS and call buttons become INVISIBLE and a placeholder is shown.
            if (contact.mobile == null || TextUtils.isEmpty(contact.mobile.trim().toString()) || contact.mobile.equals("null")) {
                contact_sendMessage.setVisibility(View.INVISIBLE);
                contact_sendCall.setVisibility(View.INVISIBLE);
                contact_personalNumber.setText(getString(R.string.contact_zanwu));
            } else {
                contact_sendMessage.setVisibility(View.VISIBLE);
                contact_sendCall.setVisibility(View.VISIBLE);
                contact_personalNumber.setVisibility(View.VISIBLE);
                contact_personalNumber.setText(contact.mobile);
            }
            // Null and empty emails are handled in separate branches because trim would throw on
            // null; both hide the view.
            if (contact.email == null) {
                contact_personalEmail.setVisibility(View.INVISIBLE);
                contact_personalEmail.setText(getString(R.string.contact_zanwu));
            } else if (TextUtils.isEmpty(contact.email.trim().toString()) || contact.email.equals("null")) {
                contact_personalEmail.setVisibility(View.INVISIBLE);
                contact_personalEmail.setText(getString(R.string.contact_zanwu));
            } else {
                contact_personalEmail.setVisibility(View.VISIBLE);
                contact_personalEmail.setText(contact.email);
            }

            // Three checks in turn can only hide the chat button: viewing yourself, a job_level
            // outside level_Min to level_Max, or COMPANY equal to "1". Any one of them is enough
            // to hide it.
            if (Constants.loginInfo.userID == contact.id) {
                contact_sendZXMessage.setVisibility(View.GONE);
            } else {
                contact_sendZXMessage.setVisibility(View.VISIBLE);
            }
            if (contact.job_level > GlobalPamas.level_Max || contact.job_level < GlobalPamas.level_Min) {
                contact_sendZXMessage.setVisibility(View.GONE);
            }
            if(GlobalPamas.COMPANY.equals("1")){
                contact_sendZXMessage.setVisibility(View.GONE);

            }
        }
    }

    private void setDeptList() {
        // 获取部门
        Dept mDept = null;
        // If the contact's own department has no row, nothing is set and the view keeps its layout
        // text.
        mDept = mDeptDao.getUserDept(contact.dept_id);
        if (mDept != null) {
            int tempID = mDept.parent_id;
            StringBuffer deptList = new StringBuffer(contact.dept_name);
            boolean temp = true;
            // Walks up the parent_id chain and prefixes each ancestor's descript plus ">" until an
            // id has no Dept row. For example, dept_name "Sales" whose parent is "East", whose
            // parent is "HQ" with no parent row, gives "HQ>East>Sales". The starting row's own
            // descript is not used; contact.dept_name is.
            while (temp) {
                mDept = mDeptDao.getUserDept(tempID);
                if (mDept == null) {
                    // Any literal "null" coming from a missing descript is stripped from the
                    // finished path.
                    contact_detailDept.setText(deptList.toString().replace("null", ""));
                    temp = false;
                } else {
                    tempID = mDept.parent_id;
                    deptList.insert(0, mDept.descript + ">");
                }
            }
        }
    }

    private void showPopUp(View v, final TextView msgView) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        // Focusable plus outside-touchable with a background drawable lets a tap outside the popup
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取按钮所在屏幕的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // 显示在按钮的上方
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - v.getHeight());
        Log.log(TAG, "popupWindow高度" + v.getHeight());
        // 复制
        Button btnCopy = (Button) contentView.findViewById(R.id.popup_copy_button);
        btnCopy.setVisibility(View.VISIBLE);
        btnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Copies the target view's trimmed text, not the anchor's, after closing the
                // popup.
                CopyUtil.setClipBoard(ContactsDetailsActivity.this, msgView.getText().toString().trim());
            }
        });
    }

    public void setLinstener() {
        contact_personalEmail.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // 弹出PopupWindow
                showPopUp(view, contact_personalEmail);
                // Returning false leaves the long press unconsumed, so other long-click handling
                // can still run.
                return false;
            }
        });
    }


    /**
     * Adds a favorite in two server steps. After the post succeeds, the saved version sequence for
     * this user is read and getUpdateCommon is called with it. When that update succeeds, the new
     * sequence is saved, the button switches to the collected image and a success dialog is shown.
     * A failure in either step only shows the add-error dialog, leaving the button unchanged.
     */
    public void postAndUpdate(Common data) {
        ContactsCommonLogic cLogic = new ContactsCommonLogic(this) {
            @Override
            public void requestPostError(RequestBaseResult result) {
                super.requestPostError(result);
                showConfirmDialog(null, getString(R.string.contact_add_error));
            }

            @Override
            public void requestPostOk(Common entity) {
                super.requestPostOk(entity);
                String ver_seq = getSaveStringData("value" + currentUserID, "20150129181818");
                getUpdateCommon(ver_seq);
            }

            @Override
            public void requestUpdateOk(String ver_seq) {
                super.requestUpdateOk(ver_seq);
                saveData("value" + currentUserID, ver_seq);
                contact_collect.setBackgroundResource(R.drawable.already_collect);
                showConfirmDialog(null, getString(R.string.contact_add_ok));
            }

            @Override
            public void requestUpdateError(RequestBaseResult result) {
                super.requestUpdateError(result);
                showConfirmDialog(null, getString(R.string.contact_add_error));
            }
        };
        cLogic.postCommon(data);
    }

    /**
     * id is the entry's detail_common_id. Only after the server confirms the delete is the local
     * row with that id removed, collect_contact set to 1 and the button reset; an error just shows
     * a dialog.
     */
    public void deleteCommon(final int id, Common item) {
        ContactsCommonLogic cLogic = new ContactsCommonLogic(this) {

            @Override
            public void requestDeleteError(RequestBaseResult result) {
                super.requestDeleteError(result);
                showConfirmDialog(null, getString(R.string.contact_dlt_error));
            }

            @Override
            public void requestDeleteOk() {
                super.requestDeleteOk();
                collect_contact = 1;
                mCommonDao.delete(id);
                contact_collect.setBackgroundResource(R.drawable.collect);
                showConfirmDialog(null, getString(R.string.contact_dlt_ok));
            }
        };
        cLogic.deleteCommon(id, item);
    }
}
