/*
 * Edits one profile text, either the status or the address, chosen by the "title" extra, with a
 * live character counter. On save it sends both the sign and the address to updateProfile, taking
 * the field not being edited from the stored Contact. On success it returns both values under
 * result code 1 and closes. Blank values are returned as the contact_zanwu_msg placeholder.
 */
package com.dordator.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.Logic.MyProfileUpdateLogic;
import com.dordator.android.R;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.model.response.RequestBaseResult;

public class MyPublishActivity extends BaseSwipeActivity {

    private LinearLayout back;
    private TextView publish, et_restrict, et_long;
    private EditText et_publish;
    private ContactDao dao;
    private String text;
    private String text_et, titleName;
    private Contact entity;
    private int userID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = new ContactDao(this);
        // The "title" and "text" extras are read without null checks in init and onClick, so
        // callers must supply both.
        titleName = getIntent().getStringExtra("title");
        text = getIntent().getStringExtra("text");
        setContentView(R.layout.activity_publish);
        TextView textView = (TextView) findViewById(R.id.head_tv_title);
        textView.setText(titleName);
        init();
        isNeedLogin = false;
    }
    /**
     * The limit is only shown as the "/40" label. Nothing in this class stops input going past it.
     */
    final int restrict = 40;

    @SuppressLint("ResourceAsColor")
    private void init() {
        et_long = (TextView) findViewById(R.id.et_long);
        et_restrict = (TextView) findViewById(R.id.et_restrict);
        et_publish = (EditText) findViewById(R.id.et_publish);
        et_publish.addTextChangedListener(mTextWatcher);
        back = (LinearLayout) findViewById(R.id.head_bt_back);
        publish = (TextView) findViewById(R.id.head_tv_right);
        String str = "/" + restrict;
        et_restrict.setText(str);
        // Placeholder or blank incoming text becomes the hint with a count of 0. Real text is
        // prefilled with the cursor at its end.
        if (!text.equals(getString(R.string.contact_zanwu_msg)) && !text.trim().equals("")) {
            et_publish.setText(text);
            et_publish.setSelection(text.length());
        } else {
            et_publish.setHint(text);
            et_long.setText("0");
        }
        back.setVisibility(View.VISIBLE);
        publish.setVisibility(View.VISIBLE);
        publish.setText(getString(R.string.text_save));
        //获取当前用户ID
        userID = LoginInfo.getCurrentUserID(this);
        // The stored row supplies whichever field is not being edited when saving.
        entity = dao.queryUserIdData(userID);
        back.setOnClickListener(clickListener);
        publish.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            text_et = et_publish.getText().toString();
            // Whitespace-only input becomes "", so saving it clears the field.
            if (text_et == null || text_et.trim().equals("")) {
                text_et = "";
            }
            if (v.getId() == R.id.head_bt_back) {
                MyPublishActivity.this.finish();
            }
            if (v.getId() == R.id.head_tv_right) {
                //根据标题判断修改的是状态还是地址
                if (titleName.equals(getString(R.string.contact_status_title))) {
                    if (entity.addr == null || entity.addr.trim().equals("")) {
                        entity.addr = "";
                    }
                    publish(text_et, entity.addr);
                }
                if (titleName.equals(getString(R.string.contact_site_title))) {
                    if (entity.sign == null || entity.sign.trim().equals("")) {
                        entity.sign = "";
                    }
                    publish(entity.sign, text_et);
                }
            }
        }
    };
    TextWatcher mTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Shows the current length in characters after each edit.
            et_long.setText("" + s.length());
        }

    };

    /**
     * The server update always carries both values, so the unedited field is sent back unchanged.
     */
    private void publish(final String sign, final String addr) {
        MyProfileUpdateLogic mProfileUpdateLogic = new MyProfileUpdateLogic(
                getApplicationContext()) {
            @Override
            public void updatePf() {
                super.updatePf();
                Toast.makeText(MyPublishActivity.this.getApplicationContext(),
                        MyPublishActivity.this.getString(R.string.toast_save_finish), Toast.LENGTH_SHORT).show();
                String s;
                // Blanks become the placeholder so MyMessageActivity shows the same text it uses
                // for empty fields.
                if (sign == null || sign.trim().equals("")) {
                    s = MyPublishActivity.this.getString(R.string.contact_zanwu_msg);
                } else {
                    s = sign;
                }
                String a;
                if (addr == null || addr.trim().equals("")) {
                    a = MyPublishActivity.this.getString(R.string.contact_zanwu_msg);
                } else {
                    a = addr;
                }
                Intent intent = new Intent();
                intent.putExtra("sign", s);
                intent.putExtra("addr", a);
                // Result code 1 is the value MyMessageActivity checks before reading "sign" and
                // "addr".
                MyPublishActivity.this.setResult(1, intent);
                MyPublishActivity.this.finish();
            }

            @Override
            public void updateUIByError(RequestBaseResult details) {
            	// On failure an error message is shown and the screen stays open for another try.
            	MyPublishActivity.this.dealErrorMsg(MyPublishActivity.this.getString(R.string.toast_save_failed), details,
						false);
            }
        };
        mProfileUpdateLogic.updateProfile(userID, sign, addr);
    }
}
