/*
 * Supplies shared helpers for the app's fragments. Constants.loginInfo is saved into instance
 * state and read back on recreation. It also offers soft-keyboard show and hide and
 * CustomAlertDialog builders with one tracked wait dialog. Server errors are dispatched to
 * dialogs, and some error codes force a logout to LoginActivity. It wraps reads and writes on the
 * "LJTH_SP" preferences file. On detach it clears the child fragment manager by reflection.
 */
package com.dordator.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dordator.android.DBmodel.LoginInfo;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.view.CustomAlertDialog;
import com.dordator.android.view.CustomAlertDialog.DialogButtonClickListener;
import com.belrevio.ecloud.manager.IMManager;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment{

	/**
	 * The single tracked wait dialog: showWaitDialog replaces it after dismissing the previous
	 * one, and dismissDialog clears it.
	 */
	private CustomAlertDialog waitDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Restores the login info that onSaveInstanceState stored under "loginInfo", so the static
		// Constants.loginInfo is set again when the fragment is recreated from saved state.
		if (savedInstanceState != null) {
			LoginInfo loginInfo = (LoginInfo)savedInstanceState.get("loginInfo");
			Constants.loginInfo=loginInfo;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("loginInfo", Constants.loginInfo);
	}

	/**
	 * 当键盘弹出隐藏键盘时调用此方法，可以用来隐藏输入键盘
	 */
	protected void hideInput(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is skipped when the input method manager reports no active input.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

    /**
     * 当键盘未弹出时显示键盘，可以传入任何View
     */
    protected void showInput(View v) {
        // The view is made focusable and focused before the request, because the soft keyboard
        // attaches to the focused view.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

	/**
	 * Marks the user as logged out in preferences, blanks the current user's stored credentials,
	 * and opens LoginActivity with that record. It then finishes the host activity. clearLoginInfo
	 * runs before the intent is built, so LoginActivity receives the already blanked record.
	 */
	public void relogin() {
        saveData("sp_is_login_out", true);
		LoginDao loginDao = new LoginDao(getActivity());
        LoginInfo info = loginDao.getCurrentUser();

        clearLoginInfo(info);

		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("LoginUser",info);
        startActivity(intent);
		getActivity().finish();
	}

	private void clearLoginInfo(LoginInfo info) {
		// With no current user nothing stored changes, and Constants.loginInfo keeps its previous
		// value.
		if(info!=null){
            info.isCurrentUser = 0;
			info.token = "";
			info.tokenExpire = "";
			info.cookie = "";
			info.cookieExpire = "";
			LoginDao loginDao = new LoginDao(getActivity());
			loginDao.update(info);

			// The global is replaced by the blanked record, so later code reads empty token and
			// cookie fields.
			Constants.loginInfo = info;
		}
	}

	/**请求返回error状态判断*/
	protected void dealErrorMsg(String errorHint,RequestBaseResult result,boolean needFinish) {
		// Codes 100000, 100001, 100005 and 100008 show the server message with a single OK, and
		// pressing OK sends the user to relogin. Every other code falls to the default branch and
		// shows the message in a plain or activity-finishing dialog.
		switch (result.error) {
		case 100000:
		case 100001:
		case 100005:
        case 100008:
			showAlertDialog(false, getString(R.string.text_tishi), result.msg,
                    new String[] { getString(R.string.text_ok) }, new DialogButtonClickListener() {

                        @Override
                        public void positiveButtonClick() {
                            if(!GlobalPamas.COMPANY.equals("1")) {
                                // Any IM logout exception is swallowed, so relogin runs
                                // regardless; the IM logout is skipped when GlobalPamas.COMPANY is
                                // "1".
                                try {
                                    IMManager.getInstance().imLogout(Constants.loginInfo.userName, true);
                                } catch (Exception e) {
                                }
                            }
                            relogin();
                        }

                        @Override
                        public void neutralButtonClick() {
                        }

                        @Override
                        public void negativeButtonClick() {
                        }
                    });
			break;

		default:		//其他错误信息
            // An HTTP 500 replaces the server message with a localized text; other HTTP codes keep
            // result.msg as received.
            switch (result.httpCode){
                case 500:
                    result.msg = getActivity().getString(R.string.text_httpCode_500);
                    break;
            }
			// Whether errorHint is empty or not, needFinish chooses the dialog. When true, OK
			// finishes the host activity. When false, errorHint becomes the dialog title.
			if (!TextUtils.isEmpty(errorHint)) {
				String msg = result.msg;
				if (needFinish) {
					showConfirmFinishDialog(msg);
				} else {
					showConfirmDialog(errorHint, msg);
				}
			} else {
				String msg = result.msg;
				if (needFinish) {
					showConfirmFinishDialog(msg);
				} else {
					showConfirmDialog(errorHint, msg);
				}
			}
			break;
		}
	}

	/**显示提示对话框*/
	protected final void showListDialog(String title, String[] items,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(getActivity()).setTitle(title)
				.setItems(items, listener).create().show();
	}

	/**显示等待对话框*/
	protected final CustomAlertDialog showWaitDialog() {
		return showWaitDialog(getString(R.string.text_msg_loading));
	}
	/**显示等待对话框*/
	protected final CustomAlertDialog showWaitDialog(String msg) {

		// Dismissing first keeps at most one wait dialog tracked; the true isLoading flag selects
		// the builder's loading style.
		dismissDialog();
		waitDialog = createAlertDialog(true, "",msg,null,null).createDialog();
        // If the host activity is finishing the dialog is not shown, but it is still stored and
        // returned.
        if (!getActivity().isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
		return waitDialog;
	}
	/**显示等待对话框*/
	protected final CustomAlertDialog showWaitDialog(final OnClickListener l) {
		return showWaitDialog(getString(R.string.text_msg_loading), l);
	}
	/**显示等待对话框*/
	protected final CustomAlertDialog showWaitDialog(String msg, final OnClickListener listener) {

		dismissDialog();
		// The single cancel button is wired to positiveButtonClick, which forwards to the listener
		// with the dialog and which 0. It does not dismiss the dialog itself.
		waitDialog = createAlertDialog(true, "",msg,new String[]{getString(R.string.text_cancel)}, new DialogButtonClickListener() {

			@Override
			public void positiveButtonClick() {
				if (listener != null) {
					listener.onClick(waitDialog, 0);
				}
			}

			@Override
			public void neutralButtonClick() {

			}

			@Override
			public void negativeButtonClick() {

			}
		}).createDialog();
		if (!getActivity().isFinishing() && !waitDialog.isShowing()) {
			waitDialog.show();
		}
		return waitDialog;
	}
	/**取消对话框*/
	protected final void dismissDialog() {
		// The reference is cleared only when the dialog is showing; a dialog that was never shown
		// stays referenced until the next showWaitDialog replaces it.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}


    /**
     * 显示提示信息
     *
     * @param message
     *            信息内容
     */
    protected final void showConfirmDialog(String message) {
        showAlertDialog(false, getString(R.string.text_tishi), message,
                new String[] { getString(R.string.text_ok) }, new DialogButtonClickListener() {

                    @Override
                    public void positiveButtonClick() {
                    }

                    @Override
                    public void neutralButtonClick() {

                    }

                    @Override
                    public void negativeButtonClick() {

                    }
                });
    }

	/**
	 * 显示提示信息
	 *
	 * @param message
	 *            信息内容
	 */
	protected final void showConfirmDialog(String title, String message) {
		showAlertDialog(false, title, message,
                new String[] { getString(R.string.text_ok) }, new DialogButtonClickListener() {

					@Override
					public void positiveButtonClick() {
					}

					@Override
					public void neutralButtonClick() {

					}

					@Override
					public void negativeButtonClick() {

					}
				});
	}

	/**拨打电话*/
	public void phoneCall(String oUrl){
		oUrl = oUrl.replace("-", "");
		final String tel = oUrl.substring(oUrl.lastIndexOf("/")+1);
		showAlertDialog(false, null, getActivity().getString(R.string.text_boda)+":"+tel, new String[]{getActivity().getString(R.string.text_cancel),getActivity().getString(R.string.text_ok)}, new DialogButtonClickListener() {
			@Override
			public void positiveButtonClick() {

			}

			@Override
			public void neutralButtonClick() {
                // Only neutralButtonClick places the call; the other two callbacks do nothing.
                gotoCALL(tel);
			}

			@Override
			public void negativeButtonClick() {

			}
		});
	}

    protected void gotoCALL(String number) {
        // ACTION_CALL dials immediately without a confirmation screen and needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }


	/**
	 * 显示提示信息
	 *
	 * @param message
	 *            信息内容
	 */
	protected final void showConfirmFinishDialog(final String message) {
		showAlertDialog(false, getString(R.string.text_tishi), message,
                new String[] { getString(R.string.text_ok) }, new DialogButtonClickListener() {

					@Override
					public void positiveButtonClick() {
						getActivity().finish();
					}

					@Override
					public void neutralButtonClick() {

					}

					@Override
					public void negativeButtonClick() {
					}
				});
	}
	/**退出应用*/
	protected final void showExitDialog() {
		// The message is the quit prompt followed by the app name in angle brackets and a
		// full-width question mark.
		showAlertDialog(false,  getString(R.string.text_tishi)
						, getString(R.string.text_is_quit) + "<"+ getString(R.string.app_name) +">？",
                new String[] { getString(R.string.text_cancel), getString(R.string.text_ok) }, new DialogButtonClickListener() {

					@Override
					public void positiveButtonClick() {
					}

					@Override
					public void neutralButtonClick() {
						// Leaving goes through the host activity's onBackPressed rather than
						// finish, so its own back handling decides what happens.
						getActivity().onBackPressed();
					}

					@Override
					public void negativeButtonClick() {

					}
				});
	}

	/**自定义dialog，*/
	protected final void showAlertDialog(boolean isLoading,String title, String message,
                                         String[] buttonNames, DialogButtonClickListener l) {
		// Builds and shows at once and keeps no reference, so dismissDialog cannot close these
		// dialogs.
		createAlertDialog(isLoading, title, message,buttonNames, l).createDialog().show();
	}
	private CustomAlertDialog.Builder createAlertDialog(boolean isLoading,
			String title, String message, String[] buttonNames,
			DialogButtonClickListener l) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setIsLoading(isLoading);
		// Every dialog from this builder, wait dialogs included, is made non-cancelable.
		builder.setCancelable(false);
		builder.addButton(buttonNames, l);
		return builder;
	}

	/**
	 * All accessors share the private "LJTH_SP" file opened from the application context, so they
	 * work without the fragment being attached.
	 */
	public final SharedPreferences getSP() {
		return HuaXiaMOAApplication.getAppContext().getSharedPreferences("LJTH_SP", Context.MODE_PRIVATE);
	}

	public final void saveData(String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		getSP().edit().putString(key, value).commit();
	}

	public final void saveData(String key, int value) {
		getSP().edit().putInt(key, value).commit();
	}

	public final void saveData(String key, boolean value) {
		getSP().edit().putBoolean(key, value).commit();
	}

	public final void saveData(String key, float value) {
		getSP().edit().putFloat(key, value).commit();
	}

	public final void saveData(String key, long value) {
		getSP().edit().putLong(key, value).commit();
	}

	/**
	 * Each reader returns defaultValue when the key is absent; a key stored with a different type
	 * makes SharedPreferences throw ClassCastException.
	 */
	public final String getSaveStringData(String key, String defaultValue) {
		return getSP().getString(key, defaultValue);
	}

	public final int getSaveIntData(String key, int defaultValue) {
		return getSP().getInt(key, defaultValue);
	}

	public final boolean getSaveBooleanData(String key, boolean defaultValue) {
		return getSP().getBoolean(key, defaultValue);
	}

	public final float getSaveFloatData(String key, float defaultValue) {
		return getSP().getFloat(key, defaultValue);
	}

	public final long getSaveLongData(String key, long defaultValue) {
		return getSP().getLong(key, defaultValue);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager to null after detach, so a
			// later attach starts with a new child manager. If the field is absent or
			// inaccessible, the checked exception is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
