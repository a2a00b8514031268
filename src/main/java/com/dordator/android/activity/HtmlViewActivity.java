/*
 * A WebView screen that opens module, message, help and link pages with the login cookies and, for
 * the app's own server, the login headers. Links the page navigates to are checked in handleUrl.
 * App protocol links are turned into native actions, unknown http(s) links load normally, and
 * other schemes are swallowed. Native results such as an uploaded photo, a signature or chosen
 * contacts return through onActivityResult and reach the page as a javascript: call or a reloaded
 * URL. The header menu collects or reloads the page, and back steps through web history before
 * closing.
 */
package com.dordator.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordator.android.DBmodel.MyCollectEntity;
import com.dordator.android.Logic.ImgeUpLoadLogic;
import com.dordator.android.Logic.MessagesLogic;
import com.dordator.android.Logic.MyCollectLogic;
import com.dordator.android.Logic.SettingLogic;
import com.dordator.android.Logic.WXLogic;
import com.dordator.android.R;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.dbDao.LoginDao;
import com.dordator.android.dbDao.MyCollectDao;
import com.dordator.android.model.SubscribeMsg;
import com.dordator.android.model.SubscribePost;
import com.dordator.android.model.TitleBarView;
import com.dordator.android.model.WXContent;
import com.dordator.android.model.WXData;
import com.dordator.android.model.response.ImageUpLoadResult;
import com.dordator.android.model.response.RequestBaseResult;
import com.dordator.android.utility.Constants;
import com.dordator.android.utility.CopyUtil;
import com.dordator.android.utility.Log;
import com.dordator.android.utility.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页容器：打开消息、工作台模块、帮助、链接等页面（登录的 cookie / token 随请求带上），
 * 页面通过约定的协议（BaseConstants.AGREEMENT_*）回调应用。
 * extras：gotoURL, moduleName, title, notificationID, isRead, todo_intent_flag（1待办 2待阅）,
 * help, isgetsetting（false：未登录也可看，不取设置、不收藏）。hxoacontact:// 让用户选人后回到页面。
 */
public class HtmlViewActivity extends BaseActivity {
	private static final String TAG = "HtmlViewActivity";
	private WebView webView;
	private ProgressBar progressBar;
	private String moduleName;
	/**
	 * Flag from the intent, -1 when absent; it is passed unchanged to oaSubmitSuccess.
	 */
	private int todoFlag;
	/**
	 * True by default. False means the page was opened before login, so no menu, no read marking,
	 * no settings refresh and no collecting.
	 */
	private boolean isGetSetting;
	/**
	 * Set from a contact link and cleared once the chooser returns, so it is non-null only while
	 * the chooser is open.
	 */
	private String contactBackUrl;
	/**
	 * These request codes must differ from each other and from Constants.PASS_V_OA, because
	 * onActivityResult dispatches on all three.
	 */
	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_SIGN = 2;
	/** 等待结果的页面链接（协议://回调函数?参数） */
	private Uri pageLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_view);
		Intent intent = getIntent();
		isGetSetting = intent.getBooleanExtra(Constants.INTENT_KEY_ISGETSETTING, true);
		// 登录页的帮助、启动页的广告在登录前打开
		isNeedLogin = isGetSetting;
		todoFlag = intent.getIntExtra(Constants.INTENT_FLAG_TODO, -1);
		moduleName = intent.getStringExtra("moduleName");
		String title = intent.getStringExtra("title");
		// A non-empty moduleName takes priority over title, and a missing title shows as an empty
		// header.
		setHeadTitle(!TextUtils.isEmpty(moduleName) ? moduleName : title == null ? "" : title);
		btn_back = (LinearLayout) findViewById(R.id.head_bt_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// The collect/reload menu appears only for logged-in pages that are not help pages.
		if (isGetSetting && !intent.getBooleanExtra(Constants.INTENT_KEY_HELP, false)) {
			setHeadRightBtn();
			findViewById(R.id.head_bt_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu();
				}
			});
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.html_webview);
		// JavaScript is also needed for callPage, which answers the page through javascript: URLs.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the link, which is how protocol
				// links are consumed.
				return handleUrl(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}
		});

		// 未读消息打开即标为已读
		int notificationID = intent.getIntExtra("notificationID", 0);
		// A message is marked read only when the user is logged in, the id is not 0 and isRead is
		// 0.
		if (isGetSetting && notificationID != 0 && intent.getIntExtra("isRead", 0) == 0) {
			new MessagesLogic().read(notificationID);
		}
		String gotoURL = intent.getStringExtra("gotoURL");
		if (gotoURL != null) {
			// Nothing is loaded when gotoURL is missing, so the screen stays blank.
			load(gotoURL);
		}
	}

	/**
	 * 本服务的地址带上登录的请求头；所有地址都带上登录时取得的 cookie
	 */
	private void load(String url) {
		LoginDao loginDao = new LoginDao(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The stored cookie header is split into pairs, for example "a=1; b=2" into "a=1" and
		// "b=2", and each pair is set for this URL; pieces without "=" are skipped.
		for (String pair : loginDao.getCookie().split(";")) {
			if (pair.contains("=")) {
				cookieManager.setCookie(url, pair.trim());
			}
		}
		// The access token and device headers go only to addresses that start with BASE_URL_MY,
		// while cookies are set for every address.
		if (url.startsWith(GlobalPamas.BASE_URL_MY)) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("access_token", loginDao.getToken());
			headers.put("client_id", Utils.getDevice());
			headers.put("device", "android");
			headers.put("client_version", Utils.getVersionName());
			headers.put("company", GlobalPamas.COMPANY);
			webView.loadUrl(url, headers);
		} else {
			webView.loadUrl(url);
		}
	}

	/**
	 * 页面到应用的协议；返回 true 表示已由应用处理
	 */
	boolean handleUrl(String url) {
		// Prefixes are tested in this order and the first match wins, so a prefix must not start
		// with an earlier one.
		Log.log(TAG, "url=" + url);
		if (url.startsWith(Constants.AGREEMENT_SUCCESS)) {
			// The text after the prefix is URL-decoded before it is passed on as the result.
			oaSubmitSuccess(url, decode(url.substring(Constants.AGREEMENT_SUCCESS.length())), todoFlag);
		} else if (isEndFlow(url)) {
			// End-of-flow pages have no payload, so the whole URL is passed as both arguments.
			oaSubmitSuccess(url, url, todoFlag);
		} else if (url.startsWith(Constants.AGREEMENT_FAILED)) {
			showConfirmDialog(getString(R.string.text_oa_submitfailed));
		} else if (url.startsWith(Constants.AGREEMENT_TEL)) {
			phoneCall(url);
		} else if (url.startsWith(Constants.AGREEMENT_CLIP)) {
			CopyUtil.setClipBoard(this, decode(url.substring(Constants.AGREEMENT_CLIP.length())));
			Toast.makeText(getApplicationContext(), getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
		} else if (url.startsWith(Constants.AGREEMENT_SWEEP)) {
			startActivity(new Intent(this, CaptureActivity.class));
		} else if (url.startsWith(Constants.AGREEMENT_BACK)) {
			back();
		} else if (url.startsWith(Constants.AGREEMENT_PHOTO)) {
			// Only one pending link is kept; a second photo or sign link before the result comes
			// back replaces it.
			pageLink = Uri.parse(url);
			startActivityForResult(new Intent(this, SelectPhotoDialog.class), REQUEST_PHOTO);
		} else if (url.startsWith(Constants.AGREEMENT_SIGN)) {
			pageLink = Uri.parse(url);
			// The sign board gets the link's url query parameter, which may be null.
			startActivityForResult(new Intent(this, SignBoardActivity.class)
					.putExtra(Constants.INTENT_KEY_SIGN_URL, pageLink.getQueryParameter("url")), REQUEST_SIGN);
		} else if (url.startsWith(Constants.AGREEMENT_CONTACT)) {
			// The rest of the link is the URL-encoded callback address that onActivityResult later
			// loads.
			contactBackUrl = decode(url.substring(Constants.AGREEMENT_CONTACT.length()));
			startActivityForResult(new Intent(this, AddressBookActivity.class).putExtra(Constants.PASS_ADDRESSBOOK, Constants.PASS_V_OA)
					.putExtra("JS_CONTACT", "JS_CONTACT_VALUE"), Constants.PASS_V_OA);
		} else if (url.startsWith(Constants.AGREEMENT_SUBSCRIBEMSG)) {
			subscribe(Uri.parse(url));
		} else if (url.startsWith(Constants.AGREEMENT_TAB)) {
			// 回到主页面的某个tab（message、platform、contacts、me，同 moa:// 链接）
			GlobalPamas.SCHEME = Uri.parse("moa://" + url.substring(Constants.AGREEMENT_TAB.length()));
			app.finishAllActivity();
			startActivity(new Intent(this, MainActivity.class));
		} else if (url.startsWith(TitleBarView.urlStart)) {
			// The JSON after the prefix is URL-decoded first; malformed JSON throws out of this
			// method.
			setTitleBar(JsonParser.parseString(decode(url.substring(TitleBarView.urlStart.length()))).getAsJsonObject());
		} else {
			// Links starting with http, which includes https, return false so the WebView loads
			// them. Any other unmatched scheme is consumed without action.
			return !url.startsWith("http");
		}
		return true;
	}

	/**
	 * 流程结束的页面（登录时取得的 EndFlowEntity.m_url）
	 */
	private boolean isEndFlow(String url) {
		// Empty entries are skipped because startsWith("") is true for every URL and would end
		// every page.
		if (GlobalPamas.endFlowEntity != null && GlobalPamas.endFlowEntity.m_url != null) {
			for (String end : GlobalPamas.endFlowEntity.m_url) {
				if (!TextUtils.isEmpty(end) && url.startsWith(end)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 页面设置标题栏：{"p":"l|m|r","d":文字,"cb":点击时调用的页面函数}
	 */
	private void setTitleBar(JsonObject bar) {
		// Missing keys become an empty string, or null for the callback, which makes a later click
		// do nothing.
		String position = bar.has(TitleBarView.POSITION) ? bar.get(TitleBarView.POSITION).getAsString() : "";
		String text = bar.has(TitleBarView.DATA) ? bar.get(TitleBarView.DATA).getAsString() : "";
		final String callBack = bar.has(TitleBarView.CALLBACK) ? bar.get(TitleBarView.CALLBACK).getAsString() : null;
		if (TitleBarView.M.equals(position)) {
			setHeadTitle(text);
		} else if (TitleBarView.L.equals(position)) {
			setHeadLeft(text);
		} else if (TitleBarView.R.equals(position)) {
			// The icon button is hidden so that only the page's text button shows on the right.
			findViewById(R.id.head_bt_right).setVisibility(View.GONE);
			setHeadRightText(text);
			findViewById(R.id.head_tv_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callPage(callBack, null);
				}
			});
		}
	}

	/**
	 * 把结果交给页面：javascript:函数名(值)，值为 JSON
	 */
	private void callPage(String function, JsonElement value) {
		// For example, function onPhoto with the value "a.jpg" runs javascript:onPhoto("a.jpg"),
		// and a null value runs onPhoto(). JsonPrimitive.toString adds the quotes and escapes.
		if (!TextUtils.isEmpty(function)) {
			webView.loadUrl("javascript:" + function + "(" + (value == null ? "" : value.toString()) + ")");
		}
	}

	/**
	 * 选的图片上传、签名保存后，把地址交给页面链接的回调函数
	 */
	private void pageResult(int requestCode, int resultCode, Intent data) {
		// Runs for every activity result, so it returns when no photo or sign link is waiting.
		if (pageLink == null) {
			return;
		}
		final String callBack = pageLink.getAuthority();
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
			ImgeUpLoadLogic logic = new ImgeUpLoadLogic() {
				@Override
				public void imageU(ImageUpLoadResult result) {
					dismissDialog();
					if (result != null && result.contents != null && !result.contents.isEmpty()) {
						callPage(callBack, new JsonPrimitive(result.contents.get(0)));
					} else {
						showConfirmDialog(getString(R.string.text_photo_error));
					}
				}

				@Override
				public void imageUError(RequestBaseResult result) {
					dismissDialog();
					dealErrorMsg(getString(R.string.text_tishi), result, false);
				}
			};
			showWaitDialog();
			// Only the first chosen path is uploaded, after the Constants.PHOT prefix is added.
			String path = Constants.PHOT + data.getStringArrayListExtra(Constants.PASS_PHOTO_PATH).get(0);
			String uploadUrl = pageLink.getQueryParameter("url");
			// Without a url parameter the default upload endpoint is used; otherwise the page's
			// endpoint is.
			if (TextUtils.isEmpty(uploadUrl)) {
				logic.upLoad(path);
			} else {
				logic.upLoadUrl(path, uploadUrl);
			}
		} else if (requestCode == REQUEST_SIGN && resultCode == RESULT_OK) {
			// The signature's saved path is passed to the page as a JSON string.
			callPage(callBack, new JsonPrimitive(data.getStringExtra(Constants.PASS_SIGN_PATH)));
		}
	}

	/**
	 * 用户在微信里同意订阅后回到本页（action=confirm，带 openid、template_id、scene）：
	 * 以当前页面为内容（GlobalPamas.subMsg）给他发一条订阅消息
	 */
	private void subscribe(final Uri link) {
		// Any other action is ignored, although handleUrl still consumes the link.
		if (!"confirm".equals(link.getQueryParameter("action"))) {
			return;
		}
		String title = getIntent().getStringExtra("title");
		SubscribeMsg msg = GlobalPamas.subMsg;
		// The page now shown is preferred over the launch URL.
		msg.url = webView.getUrl() != null ? webView.getUrl() : getIntent().getStringExtra("gotoURL");
		msg.title = !TextUtils.isEmpty(title) ? title : ((TextView) findViewById(R.id.head_tv_title)).getText().toString();
		msg.content = new WXContent();
		msg.content.value = msg.title;
		String scene = link.getQueryParameter("scene");
		// Only all-digit scenes are parsed, so "1000" gives 1000 and "abc" or a missing value
		// gives 0.
		msg.scene = scene != null && scene.matches("\\d+") ? Integer.parseInt(scene) : 0;
		showWaitDialog();
		new WXLogic() {
			@Override
			public void getAccessTokenOk(String result) {
				JsonObject answer = JsonParser.parseString(result).getAsJsonObject();
				// A token answer without access_token is treated as a final answer, so
				// postSubscribeOk can show its errmsg.
				if (!answer.has("access_token")) {
					postSubscribeOk(result);
					return;
				}
				SubscribeMsg msg = GlobalPamas.subMsg;
				SubscribePost post = new SubscribePost();
				post.touser = link.getQueryParameter("openid");
				post.template_id = link.getQueryParameter("template_id");
				post.url = msg.url;
				post.title = msg.title;
				// The post body carries the scene as a string, for example 1000 becomes "1000".
				post.scene = "" + msg.scene;
				post.data = new WXData();
				post.data.content = msg.content;
				postSubscribe(answer.get("access_token").getAsString(), new Gson().toJson(post));
			}

			@Override
			public void getAccessTokenError(RequestBaseResult result) {
				dismissDialog();
				dealErrorMsg(getString(R.string.text_tishi), result, false);
			}

			@Override
			public void postSubscribeOk(String result) {
				dismissDialog();
				JsonObject answer = JsonParser.parseString(result).getAsJsonObject();
				// A missing errcode, or an errcode of 0, counts as success.
				if (answer.has("errcode") && answer.get("errcode").getAsInt() != 0) {
					showConfirmDialog(answer.get("errmsg").getAsString());
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.text_subscribe_ok), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void postSubscribeError(RequestBaseResult result) {
				// Post failures get the same dialog clean-up and error display as token failures.
				getAccessTokenError(result);
			}
		}.getAccessToken();
	}

	/**
	 * Decodes UTF-8 percent escapes and turns + into a space; on a decoding error the input is
	 * returned unchanged.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * 选人页（hxoacontact://<urlencode 的回调地址>）确定后（555）页面打开回调地址，带上所选人员：
	 * users=登录名,… names=姓名,…；选择随即清空
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		pageResult(requestCode, resultCode, data);
		// pageResult runs first; the contact branch then acts only while a contact callback is
		// pending.
		if (requestCode == Constants.PASS_V_OA && contactBackUrl != null) {
			if (resultCode == 555) {
				// For example, the callback …/pick?id=7 with users u1 and u2 loads
				// …/pick?id=7&users=u1%2Cu2&names=…, because Uri.encode escapes the comma.
				load(contactBackUrl + (contactBackUrl.contains("?") ? "&" : "?") + "users="
						+ Uri.encode(TextUtils.join(",", GlobalPamas.userNames)) + "&names=" + Uri.encode(TextUtils.join(",", GlobalPamas.names)));
			}
			// The shared selection is cleared on every return, confirmed or not, so the next
			// chooser starts empty.
			GlobalPamas.oa = "";
			GlobalPamas.ids = new ArrayList<Integer>();
			GlobalPamas.names = new ArrayList<String>();
			GlobalPamas.userNames = new ArrayList<String>();
			contactBackUrl = null;
		}
	}

	private void showMenu() {
		showListDialog(null, new String[]{getString(R.string.text_collection), getString(R.string.text_reload)},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is collect and any other item is reload, matching the order of
						// the array above.
						if (which == 0) {
							collect();
						} else {
							webView.reload();
						}
					}
				});
	}

	/**
	 * 收藏当前页面
	 */
	private void collect() {
		MyCollectEntity entity = new MyCollectEntity();
		// Uses the device's default locale and time zone.
		entity.collectionTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		entity.detailUrl = webView.getUrl() != null ? webView.getUrl() : getIntent().getStringExtra("gotoURL");
		entity.source = moduleName;
		entity.type = moduleName;
		String title = getIntent().getStringExtra("title");
		// The intent title wins; otherwise the page's own title is used.
		entity.title = !TextUtils.isEmpty(title) ? title : webView.getTitle();
		entity.toUserID = Constants.loginInfo.userID + "";
		showWaitDialog();
		new MyCollectLogic(this) {
			@Override
			public void requestPostOk(MyCollectEntity entity) {
				dismissDialog();
				// The seconds are dropped before the local save, and the row is stored only when
				// dao.verifyMyCollect accepts it.
				entity.collectionTime = entity.collectionTime.substring(0, 16);
				MyCollectDao dao = new MyCollectDao(HtmlViewActivity.this);
				if (dao.verifyMyCollect(entity)) {
					dao.setMyCollect(entity);
				}
				Toast.makeText(getApplicationContext(), getString(R.string.text_collect_ok), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void requestPostError(RequestBaseResult result) {
				dismissDialog();
				dealErrorMsg(getString(R.string.text_tishi), result, false);
			}
		}.postCollect(entity);
	}

	private void back() {
		// Steps back through the web history first and closes the screen only at its start.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// 页面里可能改了消息设置
		if (isGetSetting) {
			// Fetches the settings again on every close of a logged-in page.
			new SettingLogic().get();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView before the activity is torn down.
		webView.destroy();
		super.onDestroy();
	}
}
