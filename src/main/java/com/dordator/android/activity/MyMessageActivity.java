/*
 * Shows the logged-in user's profile from the local contact store and lets the user change the
 * avatar, status or address, or log out. init loads the user's Contact row once into entity, which
 * later handlers reuse. Status and address edits open MyPublishActivity and come back with both
 * values. A picked photo is uploaded as Base64 by pushMyIcon, and updateAvatar saves the returned
 * image paths. Logging out resets the GlobalPamas navigation state, sets result 10 and calls
 * relogin.
 */
package com.dordator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.DBmodel.Contact;
import com.dordator.android.DBmodel.Dept;
import com.dordator.android.Logic.MyProfileUpdateLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.ContactDao;
import com.dordator.android.dbDao.DeptDao;
import com.dordator.android.model.response.MyIconResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.ImageUtils;
import com.dordator.android.utility.Utils;
import com.belrevio.ecloud.manager.IMManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyMessageActivity extends BaseSwipeActivity {
	
	public final String TAG = MyMessageActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// dao must exist before init runs, because init queries it.
		dao=new ContactDao(this);
		TextView textView=(TextView)findViewById(R.id.head_tv_title);
		textView.setText(getString(R.string.contacts_title));
		init();
		isNeedLogin = false;
	}
	
	private TextView userName,job,dept,sign,addr,mobile,mail,quit;
	private LinearLayout l_back,status,site;
	private ImageView myIcon;


    /**
     * These request codes are matched in onActivityResult to route each returning screen.
     */
    private final int REQUEST_SELECT_PHOTO = 100;
    private final int REQUEST_UPDATE_PROFILE = 123;
    private Bitmap bitmap = null;
    
    /**
     * Holds the text handed to the editor screen. It is written just before each launch.
     */
    private String currentText="";
    
    private ContactDao dao;
    
    private Contact entity;
	
	// 当前用户信息
	private void init(){
		
		// entity is used below without a null check, so a row for the current user is expected to
		// exist.
		entity=dao.queryUserIdData(Constants.loginInfo.userID);
		
		userName=(TextView)this.findViewById(R.id.per_name);
		job=(TextView)this.findViewById(R.id.per_job);
		dept=(TextView)this.findViewById(R.id.per_dept);
		sign=(TextView)this.findViewById(R.id.sign);
		addr=(TextView)this.findViewById(R.id.addr);
		mobile=(TextView)this.findViewById(R.id.mobile);
		mail=(TextView)this.findViewById(R.id.mail);
		quit=(TextView)this.findViewById(R.id.quit);
		 
		l_back=(LinearLayout)findViewById(R.id.head_bt_back);
		status=(LinearLayout)findViewById(R.id.ll_status);
		site=(LinearLayout)findViewById(R.id.ll_site);
		myIcon=(ImageView)findViewById(R.id.per_icon);
		
		// An empty or blank avatar falls back to a default image by gender: 0 gives boy, 1 gives
		// girl, and any other value gives the no-sex image.
		if(entity.avatar!=null&&!entity.avatar.trim().equals("")){
			ImageUtils.loadPathIcon(TAG, entity.avatar, myIcon,entity.gender );
		}else{
			if(entity.gender==0){
				myIcon.setImageResource(R.drawable.default_boy);
			}else if(entity.gender==1){
				myIcon.setImageResource(R.drawable.default_girl);
			}else{
				myIcon.setImageResource(R.drawable.default_no_sex);
			}
		}
		String name = Utils
				.jointName(entity.last_name, entity.first_name);
		userName.setText(name);
		
		// Title, department, mobile and email also reject the literal text "null". Sign and
		// address only reject blanks.
		if(entity.title!=null&&!entity.title.toString().trim().equals("")&&!entity.title.toString().trim().equals("null")){
		job.setText(entity.title);
		}else{
			job.setText("");
		}
		
		// The full department path is built only when a department name is present. Otherwise the
		// field is cleared.
		if(entity.dept_name!=null&&!entity.dept_name.toString().trim().equals("")&&!entity.dept_name.toString().trim().equals("null")){
			setDeptList();
		}else{
		dept.setText("");
		}
		// Blank sign and address show the contact_zanwu_msg placeholder. MyPublishActivity checks
		// for that same string to show it as a hint instead of editable text.
		if(entity.sign!=null&&!entity.sign.toString().trim().equals("")){
		sign.setText(entity.sign);
		}else{
		sign.setText(getString(R.string.contact_zanwu_msg));
		 }
		if(entity.addr!=null&&!entity.addr.toString().trim().equals("")){
		addr.setText(entity.addr);
		}else{
		addr.setText(getString(R.string.contact_zanwu_msg));
		}
		
		if(entity.mobile!=null&&!entity.mobile.toString().trim().equals("")&&!entity.mobile.toString().trim().equals("null")){
		mobile.setText(entity.mobile);
		}else{
		mobile.setText(getString(R.string.contact_zanwu));	
		}
		
		if(entity.email!=null&&!entity.email.toString().trim().equals("")&&!entity.email.toString().trim().equals("null")){
		mail.setText(entity.email);
		}else{
		mail.setText(getString(R.string.contact_zanwu));	
		}

		l_back.setVisibility(View.VISIBLE);	
		
		l_back.setOnClickListener(clickListener);
		quit.setOnClickListener(clickListener);
		status.setOnClickListener(clickListener);
		site.setOnClickListener(clickListener);
		myIcon.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Builds a department path by climbing parent_id links, putting each parent's descript in
	 * front with ">". For example, dept_name "QA" whose parent 5 is "Eng", whose parent 2 is
	 * "Corp", and whose next parent is not found, gives "Corp>Eng>QA". The loop ends only when a
	 * lookup returns null.
	 */
	private void setDeptList() {
		DeptDao mDeptDao = new DeptDao(this);
		Dept currentDept = mDeptDao.getUserDept(entity.dept_id);
		if(currentDept == null){
			dept.setText(entity.dept_name);
			return;
		}
		//当前父部门
		int currentDeptID = currentDept.parent_id;
		//部门集合
		StringBuffer deptList = new StringBuffer(entity.dept_name);
		boolean hasParent = true;
		while(hasParent){
			currentDept = mDeptDao.getUserDept(currentDeptID);
			if(currentDept == null){
				// Removes every literal "null" substring, such as one left by a parent whose
				// descript is null.
				dept.setText(deptList.toString().replace("null", ""));
				hasParent = false;
			}else {
				currentDeptID = currentDept.parent_id;
				deptList.insert(0, currentDept.descript+">");
			}
		}
		
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.per_icon:
				intent.setClass(MyMessageActivity.this, SelectPhotoDialog.class);
				// Asks the picker to crop the chosen photo.
				intent.putExtra("isCrop", true);
				startActivityForResult(intent, REQUEST_SELECT_PHOTO);
				break;
			case R.id.head_bt_back:
				MyMessageActivity.this.finish();
				break;
			case R.id.ll_status:
				//对应的传递动西，修改当前状态数值
				currentText=sign.getText().toString();
				intent.setClass(MyMessageActivity.this,MyPublishActivity.class);
				intent.putExtra("title",MyMessageActivity.this.getString(R.string.contact_status_title));
				intent.putExtra("text",currentText);
				startActivityForResult(intent, REQUEST_UPDATE_PROFILE);
				break;
			case R.id.ll_site:
				currentText=addr.getText().toString();
				intent.setClass(MyMessageActivity.this,MyPublishActivity.class);
				intent.putExtra("title",MyMessageActivity.this.getString(R.string.contact_site_title));
				intent.putExtra("text", currentText);
				startActivityForResult(intent, REQUEST_UPDATE_PROFILE);
				break;
			case R.id.quit:
				//COMPANY 不为 "1" 时先退出IM
				if(!GlobalPamas.COMPANY.equals("1")){
				try {
					IMManager.getInstance().imLogout(Constants.loginInfo.userName, true);
				} catch (Exception e) {
				}
				}
				MyMessageActivity.this.userQuit();
				//清空
				GlobalPamas.deptID = 0;
				GlobalPamas.changeId = 0;
				GlobalPamas.click_position = - 1;
				GlobalPamas.scroll_right_position = 0;
				GlobalPamas.scroll_position = 0;
				// Result code 10 tells the caller that the user has logged out.
				MyMessageActivity.this.setResult(10);
				MyMessageActivity.this.relogin();
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) {
	    
	    switch (requestCode) {
	    case REQUEST_SELECT_PHOTO:
	        if (resultCode == RESULT_OK) {
	            ArrayList<String> paths = new ArrayList<String>();
	            // Only the first returned path is used.
	            paths = data.getStringArrayListExtra("photo_path");
	            if (paths != null) {
	                pushMyIcon(paths.get(0));
	            }
	        }
	        break;
	    case REQUEST_UPDATE_PROFILE:
	    	// Code 1 is the result MyPublishActivity sets on success. It always returns both sign
	    	// and addr, so both fields are replaced.
	    	if (resultCode == 1) {
	    		sign.setText(data.getStringExtra("sign"));
	    		addr.setText(data.getStringExtra("addr"));
	    	}
	    	break;
	    default:
	        break;
	    }
	}
	private void pushMyIcon(String path) {
        showWaitDialog("");
        // The returned path is relative to Constants.PHOT.
        File f = new File(Constants.PHOT + path);
        if (f.exists()) {
            try {
                InputStream is = new FileInputStream(f);   
                byte[] buffer;
                try {
                    // The buffer is sized from available() and filled by a single read.
                    buffer = new byte[is.available()];
                    is.read(buffer);
                } finally {
                    is.close();
                }
                // The upload sends the image bytes as a Base64 string.
                String imageString = Base64.encodeToString(buffer,
                        Base64.DEFAULT);

                // Every outcome dismisses the wait dialog: error, success, both caught exceptions
                // and a missing file.
                MyProfileUpdateLogic logic = new MyProfileUpdateLogic() {
                    
                    @Override
                    public void pushMyIconByError(RequestBaseResult details) {
                        MyMessageActivity.this.dismissDialog();
                        MyMessageActivity.this.showConfirmDialog(MyMessageActivity.this.getString(R.string.toast_operation_failed));
                    }
                    
                    @Override
                    public void pushMyIconBySuccess(MyIconResult details) {
                        MyMessageActivity.this.dismissDialog();
                        MyMessageActivity.this.updateAvatar(details);
                    }
                };
                logic.pushMyIcon(imageString);
            } catch (FileNotFoundException e) {
            	dismissDialog();
                e.printStackTrace();
            } catch (IOException e) {
            	dismissDialog();
                e.printStackTrace();
            }
        } else {
            dismissDialog();
        }
    }
	
	public void updateAvatar(MyIconResult details) {
		// RESULT_OK tells the caller that the avatar changed.
		setResult(RESULT_OK);
		ContactDao dao=new ContactDao(this);
		// Saves the returned small and big image paths locally.
		dao.updateAvatar(details.data.small,details.data.big);
		// entity.gender supplies the default image used if the new path cannot be loaded.
		ImageUtils.loadPathIcon(TAG,details.data.small, myIcon,entity.gender);
	}
	 
}
