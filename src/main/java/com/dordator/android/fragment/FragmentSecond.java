package com.dordator.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.DBmodel.Desktop;
import com.dordator.android.Logic.DesktopLogic;
import com.dordator.android.Logic.ImageDownloadLogic;
import com.dordator.android.R;
import com.dordator.android.activity.AddressBookActivity;
import com.dordator.android.activity.BaseFragment;
import com.dordator.android.activity.BaseFragmentActivity;
import com.dordator.android.activity.HtmlViewActivity;
import com.dordator.android.adapter.WorkPlatformBaseAdapter;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.DesktopDao;
import com.dordator.android.model.AnniversaryEntity;
import com.dordator.android.model.DeskListMeetingEntity;
import com.dordator.android.model.DeskMeetingEntity;
import com.dordator.android.model.DesktopBadge;
import com.dordator.android.model.HrTableUrl;
import com.dordator.android.model.UnreadMailInfo;
import com.dordator.android.model.response.GetHrTableUrlResult;
import com.dordator.android.model.response.MailInfoResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.BitmapCache;
import com.dordator.android.utility.Constants;

import java.util.List;

/**
 * 工作台：登录时取得的模块（DesktopDao），角标来自 GETDESKTOPBADGE（num -1 无，0 红点，n 数字），
 * 点模块清除角标（HIDEDESKTOPBADGE）并在网页里打开。模块上方是未读邮件、今日会议（点一个加入，
 * 可发起会议、看我的会议）和 HR 表单链接；生日当天打开时显示周年图片。
 */
public class FragmentSecond extends BaseFragment {
	private static final int COLUMNS = 4;
	private TextView tv_title;
	private String deskName;
	private List<Desktop> datas;
	private WorkPlatformBaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_second, null);
		tv_title = (TextView) view.findViewById(R.id.head_tv_title);
		((LinearLayout) view.findViewById(R.id.head_bt_back)).setVisibility(View.GONE);
		setDeskName(deskName);
		GridView gridView = (GridView) view.findViewById(R.id.work_gridview);
		gridView.setNumColumns(COLUMNS);
		int width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		datas = new DesktopDao(getActivity()).queryDesktops();
		adapter = new WorkPlatformBaseAdapter(getActivity(), datas, width, width);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				open(datas.get(position));
			}
		});
		getBadge();
		view.findViewById(R.id.desk_meeting_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddressBookActivity.class).putExtra(Constants.PASS_ADDRESSBOOK, Constants.PASS_V_ZOOM));
			}
		});
		view.findViewById(R.id.desk_meeting_mine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(GlobalPamas.MY_MEETING_URL, getString(R.string.desk_meeting_mine));
			}
		});
		DesktopLogic logic = deskInfo(view);
		logic.anniversary();
		logic.hrTable();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			getDeskInfo();
		}
	}

	public void setDeskName(String deskName) {
		this.deskName = deskName;
		if (tv_title != null) {
			tv_title.setText(deskName);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && adapter != null) {
			getBadge();
			getDeskInfo();
		}
	}

	private void getBadge() {
		new DesktopLogic() {
			@Override
			public void badgeSucess(DesktopBadge[] badges) {
				for (Desktop desktop : datas) {
					desktop.num = "-1";
					for (DesktopBadge badge : badges) {
						if (String.valueOf(desktop.biz_module_id).equals(badge.biz_module_id)) {
							desktop.num = badge.num;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void updateUIByError(RequestBaseResult result) {
				dealErrorMsg("", result, false);
			}
		}.badge();
	}

	private void getDeskInfo() {
		DesktopLogic logic = deskInfo(getView());
		logic.meetings();
		logic.mailInfo();
	}

	private DesktopLogic deskInfo(final View view) {
		return new DesktopLogic() {
			@Override
			public void infoSucess(Object info) {
				if (!isAdded()) {
					return;
				}
				if (info instanceof DeskListMeetingEntity) {
					showMeetings(view, ((DeskListMeetingEntity) info).data);
				} else if (info instanceof MailInfoResult) {
					showMail(view, (MailInfoResult) info);
				} else if (info instanceof AnniversaryEntity) {
					showAnniversary((AnniversaryEntity) info);
				} else if (info instanceof GetHrTableUrlResult && ((GetHrTableUrlResult) info).data != null) {
					LinearLayout hr = (LinearLayout) view.findViewById(R.id.desk_hr);
					hr.removeAllViews();
					for (final HrTableUrl link : ((GetHrTableUrlResult) info).data) {
						View row = LayoutInflater.from(getActivity()).inflate(R.layout.layout_oaormail_item, hr, false);
						((TextView) row.findViewById(R.id.item_title)).setText(link.title);
						row.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openPage(link.url, link.title);
							}
						});
						hr.addView(row, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					}
				}
			}
		};
	}

	/**
	 * 今日会议：时间（全天或 时:分-时:分）、名称、地点；点一个以自己的名字加入
	 */
	private void showMeetings(View view, List<DeskMeetingEntity> meetings) {
		LinearLayout list = (LinearLayout) view.findViewById(R.id.desk_meeting_list);
		list.removeAllViews();
		view.findViewById(R.id.todotoread_no_result).setVisibility(meetings == null || meetings.isEmpty() ? View.VISIBLE : View.GONE);
		if (meetings == null) {
			return;
		}
		for (final DeskMeetingEntity meeting : meetings) {
			View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_desk, list, false);
			((TextView) row.findViewById(R.id.item_time)).setText("1".equals(meeting.is_allday)
					? getString(R.string.desk_meeting_allday) : time(meeting.schedule_start_time) + "-" + time(meeting.schedule_end_time));
			((TextView) row.findViewById(R.id.item_title)).setText(meeting.schedule_name);
			((TextView) row.findViewById(R.id.item_name)).setText(meeting.schedule_place);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseFragmentActivity) getActivity()).joinMeeting(meeting.meeting_id, null, "", meeting.schedule_name);
				}
			});
			list.addView(row);
		}
	}

	/** "yyyy-MM-dd HH:mm" 的时:分 */
	private static String time(String dateTime) {
		return dateTime == null ? "" : dateTime.substring(dateTime.lastIndexOf(' ') + 1);
	}

	/**
	 * 未读邮件：数量角标和最新一封的标题、时间，没有时显示暂无；点开邮件系统
	 */
	private void showMail(View view, final MailInfoResult mail) {
		View row = view.findViewById(R.id.desk_mail);
		TextView badge = (TextView) row.findViewById(R.id.tv_badge_item);
		badge.setText(String.valueOf(mail.unreadMailCount));
		badge.setVisibility(mail.unreadMailCount > 0 ? View.VISIBLE : View.GONE);
		UnreadMailInfo last = mail.unreadMailCount > 0 ? mail.lastUnreadMailInfo : null;
		((TextView) row.findViewById(R.id.item_name)).setText(last != null ? last.subject : getString(R.string.text_email_null));
		((TextView) row.findViewById(R.id.item_time)).setText(last != null ? last.data : "");
		row.setVisibility(View.VISIBLE);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(mail.url, getString(R.string.text_email));
			}
		});
	}

	/**
	 * 周年（生日）图片铺满屏幕，点一下关闭；没有图片地址时不显示
	 */
	private void showAnniversary(AnniversaryEntity anniversary) {
		if (TextUtils.isEmpty(anniversary.anniversaryurl1)) {
			return;
		}
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.activity_icon_bg);
		final ImageView image = (ImageView) dialog.findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		new ImageDownloadLogic("FragmentSecond", BitmapCache.getInstance()) {
			@Override
			public void UpdateUIBySucess(Bitmap bitmap) {
				image.setImageBitmap(bitmap);
			}
		}.downloadURLImage(anniversary.anniversaryurl1);
		dialog.show();
	}

	private void openPage(String url, String title) {
		Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
		intent.putExtra("gotoURL", url);
		intent.putExtra("moduleName", title);
		startActivity(intent);
	}

	private void open(Desktop desktop) {
		if (desktop.num != null && !desktop.num.equals("-1")) {
			new DesktopLogic().hideBadge(desktop.id);
			desktop.num = "-1";
			adapter.notifyDataSetChanged();
		}
		Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
		intent.putExtra("gotoURL", desktop.url);
		intent.putExtra("moduleName", desktop.getName());
		intent.putExtra("bizModuleID", desktop.biz_module_id);
		startActivity(intent);
	}
}
