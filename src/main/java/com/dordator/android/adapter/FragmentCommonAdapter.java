/*
 * Binds a list of Common records to the same contact row layout used elsewhere, with the choose
 * mark always hidden. type selects the second line: 1 shows the title alone, and 2 shows the
 * department name, adding "--" and the title when a title exists. Call and avatar taps act only
 * when the context is MainActivity. An avatar tap converts the record with Common2Contact because
 * IconBGActivity receives a Contact extra. With the two-argument constructor, a list must be
 * supplied through setResultData or setPersonsList before the adapter is attached, since getCount
 * reads its size.
 */
package com.dordator.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.DBmodel.Common;
import com.dordator.android.DBmodel.Contact;
import com.dordator.android.R;
import com.dordator.android.activity.IconBGActivity;
import com.dordator.android.activity.MainActivity;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Utils;

import java.util.List;

public class FragmentCommonAdapter extends BaseAdapter {
    private Context context;
    public List<Common> personsList;
    ImageView nwImage;
    /**
     * Fields reused as scratch space in getView; they hold only the name and title of the most
     * recently bound row.
     */
    private String name;
    private String title;
    private int type;

    /**
     * Same effect as setPersonsList. Neither setter calls notifyDataSetChanged, so the caller must
     * do that for the list to redraw.
     */
    public void setResultData(List<Common> resultData) {
        this.personsList = resultData;

    }

    public List<Common> getPersonsList() {
        return personsList;
    }

    public void setPersonsList(List<Common> personsList) {
        this.personsList = personsList;
    }

    public FragmentCommonAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public FragmentCommonAdapter(Context context, List<Common> personsList, int type) {
        this.context = context;
        this.personsList = personsList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return personsList.size();
    }

    @Override
    public Object getItem(int position) {
        return personsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        ViewHolder holder;
        final Common common = personsList.get(position);

        // There is only one row type, so any non-null convertview is a row inflated here and
        // carries a ViewHolder tag.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(context).inflate(R.layout.contact_listview_item, null);
            holder.nwImage = (ImageView) convertview.findViewById(R.id.iv_contact_icon);
            holder.iv_add_contact = (ImageView) convertview.findViewById(R.id.iv_add_contact);
            holder.linkman_sex_imageview = (ImageView) convertview.findViewById(R.id.iv_sex_icon);
            holder.linkman_name_textview = (TextView) convertview.findViewById(R.id.tv_contact_name);
            holder.linkman_tel_textview = (TextView) convertview.findViewById(R.id.tv_contact_mobile);
            holder.iv_call_phone = (ImageView) convertview.findViewById(R.id.iv_call_phone);
            holder.linkman_title_textview = (TextView) convertview.findViewById(R.id.tv_contact_title);
            convertview.setTag(holder);

        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        //设置拨打电话按钮
        holder.iv_call_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    MainActivity activity1 = (MainActivity) context;
                    activity1.showDialogPhone(common.mobile);
                }
            }
        });
        //设置点击头像局部放大
        holder.nwImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    if (common.avatar != null && !common.avatar.trim().equals("")) {
                        Intent intent = new Intent(context, IconBGActivity.class);
                        intent.putExtra("icon", Common2Contact(common));
                        context.startActivity(intent);
                    }
                }
            }
        });


        //设置联系人姓名
        name = Utils.jointName(common.last_name, common.first_name);
        holder.linkman_name_textview.setText(name);

        String mobile = common.mobile;
        //设置联系人电话
        if (mobile != null && !mobile.equals(null + "") && !mobile.trim().equals("")) {
            holder.iv_call_phone.setVisibility(View.VISIBLE);
            holder.linkman_tel_textview.setVisibility(View.VISIBLE);
            holder.linkman_tel_textview.setText(mobile);
        } else {
            holder.iv_call_phone.setVisibility(View.INVISIBLE);
            holder.linkman_tel_textview.setVisibility(View.INVISIBLE);
            holder.linkman_tel_textview.setText("");
        }

        //设置联系人职位

        holder.iv_add_contact.setVisibility(View.GONE);
        title = common.title;
        // A title that is empty, null or the text "null" counts as missing in both modes.
        if (type == 1) {
            if (TextUtils.isEmpty(title) || title.equals("null")) {
                holder.linkman_title_textview.setText("");
            } else {
                holder.linkman_title_textview.setText(title + "");
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(title) || title.equals("null")) {
                holder.linkman_title_textview.setText(common.dept_name);
            } else {
                holder.linkman_title_textview.setText(common.dept_name + "--" + title);
            }
        }
        //设置联系人性别
        if (common.gender == 0) {
            holder.linkman_sex_imageview.setVisibility(View.VISIBLE);
            holder.linkman_sex_imageview.setImageResource(R.drawable.male);
        } else if (common.gender == 1) {
            holder.linkman_sex_imageview.setVisibility(View.VISIBLE);
            holder.linkman_sex_imageview.setImageResource(R.drawable.female);
        } else {
            holder.linkman_sex_imageview.setVisibility(View.INVISIBLE);
        }

        //列表中头像的处理
        ImageView iv_contact_icon = holder.nwImage;
        String url = common.avatar;
        iv_contact_icon.setTag(url);

        // Sets the gender default first and then starts loadPathIcon over it, so the default stays
        // if loading fails or the url is missing.
        if (common.gender == 0) {
            iv_contact_icon.setImageResource(R.drawable.default_boy);
        } else if (common.gender == 1) {
            iv_contact_icon.setImageResource(R.drawable.default_girl);
        } else {
            iv_contact_icon.setImageResource(R.drawable.default_no_sex);
        }
        if (url != null && !url.equals("null") && !TextUtils.isEmpty(url)) {
            ImageUtils.loadPathIcon("FragmentCommon", url, iv_contact_icon, common.gender);

        }

        return convertview;
    }

    static class ViewHolder {
        private ImageView nwImage;
        private ImageView iv_add_contact;
        private ImageView linkman_sex_imageview;
        private TextView linkman_name_textview;
        private TextView linkman_tel_textview;
        private ImageView iv_call_phone;
        private TextView linkman_title_textview;

    }

    /**
     * Copies Common field by field into a new Contact. all_name must be non-null because replace
     * is called on it, and every occurrence of the text "null" is removed; for example,
     * "Zhangnull" becomes "Zhang".
     */
    public Contact Common2Contact(Common common) {
        Contact contact = new Contact();
        contact.additional_01 = common.additional_01;
        contact.additional_02 = common.additional_02;
        contact.additional_03 = common.additional_03;
        contact.title_id = common.title_id;
        contact.dept_id_mdm = common.dept_id_mdm;
        contact.person_id_mdm = common.person_id_mdm;
        contact.addr = common.addr;
        contact.all_name = common.all_name.replace("null", "");
        contact.avatar = common.avatar;
        contact.avatar_big = common.avatar_big;
        contact.birthday = common.birthday;
        contact.delete_time = common.delete_time;
        contact.dept_id = common.dept_id;
        contact.dept_name = common.dept_name;
        contact.email = common.email;
        contact.first_name = common.first_name;
        contact.gender = common.gender;
        contact.id = common.id;
        contact.is_delete = common.is_delete;
        contact.job_level = common.job_level;
        contact.last_name = common.last_name;
        contact.mobile = common.mobile;
        contact.person_code_mdm = common.person_code_mdm;
        contact.sign = common.sign;
        contact.status = common.status;
        contact.tel = common.tel;
        contact.title = common.title;
        contact.unavailable = common.unavailable;
        contact.update_time = common.update_time;


        return contact;
    }
}
