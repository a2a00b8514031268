package com.dordator.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.dbDao.MessageOperateDao;
import com.dordator.android.fragment.FragmentToDo;
import com.dordator.android.fragment.FragmentToRead;
import com.dordator.android.utility.Constants;

/**
 * 待办待阅：两个页签各放一个列表，页签上是未读数。extra todo_intent_flag 2 先打开待阅。
 */
public class ToDoToReadActivity extends BaseSwipeFragmentActivity implements View.OnClickListener {
	private TextView tv_todo, tv_toread;
	private FragmentToDo fragmentToDo;
	private FragmentToRead fragmentToRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todo_toread);
		setHeadTitle(getString(R.string.ToDoToRead_title));
		setHeadBackBtn();
		tv_todo = (TextView) findViewById(R.id.tv_todo);
		tv_toread = (TextView) findViewById(R.id.tv_toread);
		tv_todo.setOnClickListener(this);
		tv_toread.setOnClickListener(this);
		int userID = LoginInfo.getCurrentUserID(this);
		MessageOperateDao dao = new MessageOperateDao(this);
		setShowToDoCount(dao.allToDoUnreadCount(1, userID));
		setShowToReadCount(dao.allToDoUnreadCount(3, userID));
		show(getIntent().getIntExtra(Constants.INTENT_FLAG_TODO, 1) != 2);
	}

	@Override
	public void onClick(View v) {
		show(v.getId() == R.id.tv_todo);
	}

	private void show(boolean todo) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (todo && fragmentToDo == null) {
			fragmentToDo = new FragmentToDo();
			transaction.add(R.id.fl_main, fragmentToDo);
		}
		if (!todo && fragmentToRead == null) {
			fragmentToRead = new FragmentToRead();
			transaction.add(R.id.fl_main, fragmentToRead);
		}
		if (fragmentToDo != null) {
			if (todo) {
				transaction.show(fragmentToDo);
			} else {
				transaction.hide(fragmentToDo);
			}
		}
		if (fragmentToRead != null) {
			if (todo) {
				transaction.hide(fragmentToRead);
			} else {
				transaction.show(fragmentToRead);
			}
		}
		transaction.commit();
		tv_todo.setSelected(todo);
		tv_toread.setSelected(!todo);
	}

	public void setShowToDoCount(int count) {
		tv_todo.setText(getString(R.string.ToDoToRead_tv_todo) + (count > 0 ? "(" + count + ")" : ""));
	}

	public void setShowToReadCount(int count) {
		tv_toread.setText(getString(R.string.ToDoToRead_tv_toread) + (count > 0 ? "(" + count + ")" : ""));
	}
}
