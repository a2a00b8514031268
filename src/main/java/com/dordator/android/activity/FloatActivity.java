/*
 * Gathers person_id_mdm values for one or more contacts and hands the list to createMeeting.
 * Contacts come from the "userids" integer list when it has entries, and otherwise from the single
 * id in "chatid".
 */
package com.dordator.android.activity;

import android.os.Bundle;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.R;
import com.dordator.android.dbDao.ContactDao;

import java.util.ArrayList;
import java.util.List;

public class FloatActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float);
        isNeedLogin = false;
        ArrayList<Integer> users = this.getIntent().getIntegerArrayListExtra("userids");
        String chatid = this.getIntent().getStringExtra("chatid");
        Contact contact1 = new Contact();
        List<String> list = new ArrayList<String>();
        //用于处理资讯传递的userid用于创建会议
        if(users!=null&&users.size()>0) {
            for (int i = 0; i < users.size(); i++) {
                contact1 = new ContactDao(getApplicationContext()).queryUserIdData(users.get(i));
                if (contact1 != null)
                    list.add(contact1.person_id_mdm);
            }
        }else{
            // Otherwise "chatid" is parsed as an int and looked up with getZXContact to give a
            // one-element list.
            contact1 = new ContactDao(getApplicationContext()).getZXContact(Integer.parseInt(chatid));
            list.add(contact1.person_id_mdm);

        }
        createMeeting(list);
    }

}
