/*
 * Adapts two lists into one ListView: every contact row comes first, and the department rows
 * follow, so a position below personsList.size() is a contact. In address-book picking mode
 * (GlobalPamas.addressBook equal to "pass_addressbook") each contact row shows a choose mark. Its
 * checked state lives in GlobalPamas.map_all, keyed by row position. A tap passes the job-level,
 * invited-list and range checks before changeChoose asks AddressBookActivity to add or remove the
 * person. In any other mode a row shows the mobile number and offers call and avatar-enlarge taps,
 * and these act only when the context is MainActivity. getView reads map_all.get(position) as a
 * boolean, so init() must run first to give every contact position an entry and to load the
 * current user's id and job level.
 */
package com.dordator.android.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.activity.AddressBookActivity;
import com.dordator.android.activity.IconBGActivity;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Utils;

import java.util.List;

/**
 * The adapter reports no separate view types, so contact rows and department rows are recycled
 * through the same convertview and told apart by their holder tag.
 */
public class FragmentAllAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<Dept> deptsList;
    private List<Contact> personsList;
    private ListView lv;
    AlertDialog alertDialog;
    private ContactDao contactDao;
    /**
     * Job level of the logged-in user, set by init(). It stays 0 when no contact row matches the
     * user id, and it is the base that the range check adds GlobalPamas.range to.
     */
    private int jobLevel;
    /**
     * Id of the logged-in user, set by init(). Used to mark the user's own row as not choosable.
     */
    private int userID;
    /**
     * Reassigned from GlobalPamas.listNoCheck each time a contact row is bound in picking mode.
     * Click handlers and the changeChoose limit check read it later, so they see whatever the most
     * recent bind stored.
     */
    private List<Integer> idLists;


    /**
     * Stores the lists and keeps a reference to them rather than copying them. It does not call
     * init(), so the caller must call it before the list is drawn.
     */
    public FragmentAllAdapter(Context context, List<Dept> deptsList, List<Contact> personsList, ListView lv) {
        this.mContext = context;
        this.deptsList = deptsList;
        this.personsList = personsList;
        this.contactDao = new ContactDao(context);
        this.lv = lv;
    }

    /**
     * Seeds map_all with false for positions 0 to personsList.size()-1 and overwrites any earlier
     * entries at those keys. Department positions get no entry, which is fine because only contact
     * rows read the map.
     */
    public void init() {
        for (int i = 0; i < personsList.size(); i++) {
            GlobalPamas.map_all.put(i, false);
        }
        this.userID = LoginInfo.getCurrentUserID(mContext);
        Contact contact = contactDao.queryUserIdData(userID);
        if (contact != null) {
            this.jobLevel = contact.job_level;
        }
    }

    @Override
    public int getCount() {
        // Contacts and departments share one index space; for example, 3 contacts and 2
        // departments give 5 rows, where positions 3 and 4 are departments.
        return personsList.size() + deptsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Department positions are offset by the contact count; with 3 contacts, position 4
        // returns deptsList.get(1).
        if (position >= personsList.size()) {
            return deptsList.get(position - personsList.size());
        } else {
            return personsList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever either list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        // Publishes this list view through GlobalPamas on every bind.
        GlobalPamas.Lv_all = (ListView) lv;


        inflater = LayoutInflater.from(mContext);
        //部门
        if (position >= personsList.size()) {
            ViewHolderDept viewHolderDept = null;
            // A recycled view is reused only if its tag is not a contact holder; otherwise a fresh
            // department row is inflated, so the cast below cannot meet a ViewHolderPerson.
            if (convertview != null && convertview.getTag() != null && !(convertview.getTag() instanceof ViewHolderPerson)) {
                viewHolderDept = (ViewHolderDept) convertview.getTag();
            } else {
                viewHolderDept = new ViewHolderDept();
                convertview = (View) inflater.inflate(R.layout.contacts_dept_item, null);
                viewHolderDept.iv_depts_icon = (ImageView) convertview.findViewById(R.id.iv_depts_icon);
                viewHolderDept.tv_depts_des = (TextView) convertview.findViewById(R.id.tv_depts_des);
                convertview.setTag(viewHolderDept);
            }
            // Same offset as getItem: the department index is position minus the contact count.
            Dept linkmanDeptsEntity = deptsList.get(position - personsList.size());
            String descript = linkmanDeptsEntity.descript;
            viewHolderDept.tv_depts_des.setText(descript);

        } else {//人物
            final Contact contact = personsList.get(position);
            final ViewHolderPerson viewHolderPerson;
            // Mirror of the department check: a recycled department row is never reused for a
            // contact.
            if (convertview != null && convertview.getTag() != null && !(convertview.getTag() instanceof ViewHolderDept)) {

                viewHolderPerson = (ViewHolderPerson) convertview.getTag();
            } else {
                viewHolderPerson = new ViewHolderPerson();
                convertview = (View) inflater.inflate(R.layout.contact_listview_item, null);

                viewHolderPerson.iv_contact_icon = (ImageView) convertview.findViewById(R.id.iv_contact_icon);
                viewHolderPerson.iv_add_contact = (ImageView) convertview.findViewById(R.id.iv_add_contact);
                viewHolderPerson.iv_sex_icon = (ImageView) convertview.findViewById(R.id.iv_sex_icon);
                viewHolderPerson.iv_call_phone = (ImageView) convertview.findViewById(R.id.iv_call_phone);
                viewHolderPerson.tv_contact_name = (TextView) convertview.findViewById(R.id.tv_contact_name);
                viewHolderPerson.tv_contact_mobile = (TextView) convertview.findViewById(R.id.tv_contact_mobile);
                viewHolderPerson.tv_contact_title = (TextView) convertview.findViewById(R.id.tv_contact_title);
                viewHolderPerson.ll_person = (LinearLayout) convertview.findViewById(R.id.ll_person);
                convertview.setTag(viewHolderPerson);
            }

            // Clears any avatar left from the contact this recycled row showed before, so that
            // image is not shown while the new one loads.
            viewHolderPerson.iv_contact_icon.setImageResource(R.drawable.default_no_sex);//设置默认图片;

            //获取照片路径
            ImageView iv_contact_icon = viewHolderPerson.iv_contact_icon;
            String url = contact.avatar;
            // Tags the image view with the url of the contact it now shows, before the load
            // starts.
            iv_contact_icon.setTag(url);

            // The literal string "null" counts as no avatar, as does an empty or null value; in
            // that case a gender-based default is chosen (0 boy, 1 girl, else neutral).
            if (url != null && !url.equals("null") && !TextUtils.isEmpty(url)) {
                ImageUtils.loadPathIcon("FragmentAll", url, iv_contact_icon, contact.gender);

            } else {
                if (contact.gender == 0) {
                    iv_contact_icon.setImageResource(R.drawable.default_boy);
                } else if (contact.gender == 1) {
                    iv_contact_icon.setImageResource(R.drawable.default_girl);
                } else {
                    iv_contact_icon.setImageResource(R.drawable.default_no_sex);
                }
            }


            //设置联系人姓名
            String all_name = Utils.jointName(contact.last_name, contact.first_name);
            final String mobile = contact.mobile;
            // Writes the joined name back onto the Contact object held in personsList.
            contact.all_name = all_name;
            viewHolderPerson.tv_contact_name.setText(all_name);
            //设置联系人职位
            String title = contact.title + "";
            if (title != null && !title.equals(null + "") && !title.equals("")) {
                viewHolderPerson.tv_contact_title.setText(title + "");
            } else {
                viewHolderPerson.tv_contact_title.setText("");
            }

            //设置联系人性别
            if (contact.gender == 0) {
                viewHolderPerson.iv_sex_icon.setVisibility(View.VISIBLE);
                viewHolderPerson.iv_sex_icon.setImageResource(R.drawable.male);
            } else if (contact.gender == 1) {
                viewHolderPerson.iv_sex_icon.setVisibility(View.VISIBLE);
                viewHolderPerson.iv_sex_icon.setImageResource(R.drawable.female);
            } else {
                viewHolderPerson.iv_sex_icon.setVisibility(View.INVISIBLE);
            }

            if (GlobalPamas.addressBook.equals("pass_addressbook")) { //对应AddressBookActivity传递过来的联系人

                // Visibility is set again on every bind because a recycled row may have had the
                // mark hidden by the level check below.
                viewHolderPerson.iv_add_contact.setVisibility(View.VISIBLE);
                viewHolderPerson.iv_call_phone.setVisibility(View.GONE);
                viewHolderPerson.tv_contact_mobile.setVisibility(View.VISIBLE);

                viewHolderPerson.tv_contact_mobile.setText("");


                final ImageView iv_add_contact = viewHolderPerson.iv_add_contact;
                //如果选择的用户，设置已选中
                for (int i = 0; i < GlobalPamas.ids.size(); i++) {
                    if (contact.id == GlobalPamas.ids.get(i)) {
                        GlobalPamas.map_all.put(position, true);
                    }
                }
                //筛选人 用户累的等级不在定义范围时 去掉勾选框
                if (contact.job_level <= GlobalPamas.level_Max
                        && contact.job_level >= GlobalPamas.level_Min) {
                } else {
                    iv_add_contact.setVisibility(View.INVISIBLE);
                }
                // Unboxes the stored Boolean, so this position must already have an entry from
                // init() or the loop above.
                if (GlobalPamas.map_all.get(position)) {
                    iv_add_contact.setImageResource(R.drawable.bt_choose_t);
                } else {
                    iv_add_contact.setImageResource(R.drawable.bt_choose_f);
                }

                // 发短信 自动筛除已邀请的人
                idLists = GlobalPamas.listNoCheck;
                if (idLists != null) {
                    for (int i = 0; i < idLists.size(); i++) {
                        if (idLists.contains(contact.id)) {
                            iv_add_contact.setImageResource(R.drawable.bt_choose_n);
                        }
                    }
                }

                //选人时过滤自己

                if (GlobalPamas.AB_IS_SLT_USER && contact.id == userID) {
                    iv_add_contact.setImageResource(R.drawable.bt_choose_n);
                }

                //超出选人职级范围或是自己时 置为不可选
                if (GlobalPamas.rangeFlag.equals("range")) {
                    // GlobalPamas.range must hold a decimal integer; Integer.parseInt throws
                    // NumberFormatException otherwise.
                    int ra = Integer.parseInt(GlobalPamas.range);
                    // judgeJobLevel returns the contact's own level only when that level is at
                    // least jobLevel + ra, so the equality picks out contacts at or beyond the
                    // range. Example: jobLevel 3 and ra 2 give level 5 -> 5 == 5, not choosable;
                    // level 4 -> -1, choosable.
                    if (contact.job_level == judgeJobLevel(jobLevel, contact.job_level, ra) || contact.id == userID) {
                        iv_add_contact.setImageResource(R.drawable.bt_choose_n);
                    }
                }
                // Records the touch x within the row so changeChoose can report where the tap
                // happened. Returning false leaves the event unconsumed, so the click listener
                // still fires.
                convertview.setOnTouchListener(new View.OnTouchListener() {

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        x = (int) event.getX();
                        return false;
                    }
                });
                // Repeats the same three checks used when drawing. Any row that was drawn hidden
                // or with the not-choosable image therefore returns here without changing
                // selection.
                convertview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //筛选人 用户累的等级不在定义范围时 不能勾选
                        if (contact.job_level <= GlobalPamas.level_Max
                                && contact.job_level >= GlobalPamas.level_Min) {
                        } else {
                            return;
                        }
                        if (idLists != null) {
                            // 已邀请过的人员选择排除，不可点击 短信会议
                            for (int i = 0; i < idLists.size(); i++) {
                                if (idLists.contains(contact.id)) {
                                    return;
                                }
                            }
                        }
                        //超出选人职级范围或是自己时 不能勾选
                        if (GlobalPamas.rangeFlag.equals("range")) {
                            int ra = Integer.parseInt(GlobalPamas.range);
                            if (contact.job_level == judgeJobLevel(jobLevel, contact.job_level, ra) || contact.id == userID) {
                                return;
                            }
                        }
                        // toWhere 0 makes changeChoose use the recorded touch x instead of the
                        // row's left edge.
                        changeChoose(position, contact, iv_add_contact, v, 0);
                    }
                });

            } else {
                //设置联系人电话
                if (mobile != null && !mobile.equals(null + "") && !mobile.trim().equals("")) {
                    viewHolderPerson.iv_call_phone.setVisibility(View.VISIBLE);
                    viewHolderPerson.tv_contact_mobile.setVisibility(View.VISIBLE);
                    viewHolderPerson.tv_contact_mobile.setText(mobile);

                } else {
                    viewHolderPerson.iv_call_phone.setVisibility(View.INVISIBLE);
                    viewHolderPerson.tv_contact_mobile.setVisibility(View.INVISIBLE);
                    viewHolderPerson.tv_contact_mobile.setText("");
                }
                //设置拨打电话按钮
                viewHolderPerson.iv_call_phone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof MainActivity) {
                            MainActivity activity1 = (MainActivity) mContext;
                            activity1.showDialogPhone(mobile);
                        }

                    }
                });

                //设置点击头像局部放大
                viewHolderPerson.iv_contact_icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof MainActivity) {
                            if (contact.avatar != null && !contact.avatar.trim().equals("")) {
                                Intent intent = new Intent(mContext, IconBGActivity.class);
                                intent.putExtra("icon", contact);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
        return convertview;

    }

    //改变checkbox状态
    private void changeChoose(int position, Contact contact, ImageView iv_add_contact, View v, int toWhere) {
        disableViewForSeconds(v);
        if (mContext instanceof AddressBookActivity) {
            AddressBookActivity addressBookActivity = (AddressBookActivity) mContext;
            int[] p = {0, 0};
            v.getLocationOnScreen(p);
            // With toWhere 0, pos holds the touch x (relative to the row) paired with the row's
            // on-screen y. Any other value copies the row's full on-screen location.
            if (toWhere == 0) {
                pos[0] = x;
                pos[1] = p[1];
            } else {
                pos = p;
            }
            boolean have = addressBookActivity.isHave(contact.id);
            String allName = Utils.jointName(contact.last_name, contact.first_name);
            if (have) {
                GlobalPamas.map_all.put(position, false);
                iv_add_contact.setImageResource(R.drawable.bt_choose_f);

                addressBookActivity.changeAddContact(allName, contact.id, contact.person_id_mdm, contact.avatar, contact.gender,
                        "-", pos, lv);
            } else {
                // In "im" mode an add is refused once invited plus already chosen people reach
                // ZxMaxNum. For example, ZxMaxNum 10 with 4 invited and 6 chosen gives 10 <= 10,
                // so a dialog is shown and nothing is added.
                if (GlobalPamas.transmit.equals("im") && (GlobalPamas.ZxMaxNum <= ((idLists == null ? 0 : idLists.size()) + GlobalPamas.ids.size()))) {
                    createDialog(mContext.getString(R.string.text_zx_limit));
                } else {
                    GlobalPamas.map_all.put(position, true);
                    iv_add_contact.setImageResource(R.drawable.bt_choose_t);
                    addressBookActivity.changeAddContact(allName, contact.id, contact.person_id_mdm, contact.avatar, contact.gender,
                            "+", pos, lv);
                }
            }
        }
    }

    // 防止快速连点View
    public void disableViewForSeconds(final View v) {
        v.setClickable(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 500);
    }

    /**
     * Shows the message only when the context is AddressBookActivity; from any other context the
     * text is dropped.
     */
    public void createDialog(String text) {
        if (mContext instanceof AddressBookActivity) {
            AddressBookActivity addressBookActivity = (AddressBookActivity) mContext;
            addressBookActivity.showConfirmDialog(text);
        }
    }

    /**
     * 判断用户是否在选人范围之内
     */
    public int judgeJobLevel(int currentJobLevel, int id, int range) {
        return id < (currentJobLevel + range) ? -1 : id;
    }

    class ViewHolderDept {
        ImageView iv_depts_icon;
        TextView tv_depts_des;

    }

    class ViewHolderPerson {
        ImageView iv_contact_icon;
        ImageView iv_add_contact;
        ImageView iv_sex_icon;
        ImageView iv_call_phone;
        LinearLayout ll_person;
        TextView tv_contact_name;
        TextView tv_contact_mobile;
        TextView tv_contact_title;

    }

    /**
     * Shared by all rows rather than held per row: x is the last touch on any contact row, and pos
     * is the location last passed to changeChoose.
     */
    public int[] pos = {0, 0};
    public int x;

}
