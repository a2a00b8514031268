/*
 * The activity pushes the URL and title in through setters, either before or after the view
 * exists. load() does nothing until both the WebView and a URL are present, and onActivityCreated
 * calls it again. The back button works in three steps: leave full-screen video, then go back in
 * history, then ask the activity to close. The cookie for the URL is recorded before each load so
 * finished pages can be compared against it. Links whose scheme is not http, https or file are
 * handed to other apps.
 */
package com.belrevio.ecloud.brower;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevio.ecloud.R;

import java.io.File;
import java.util.HashMap;

/**
 * The page of BrowserActivity: a WebView with the page's title and load progress, full-screen
 * video, picking a picture for an upload field (the activity answers the chooser), and the page's
 * cookie, which BrowserActivity reads when it closes.
 */
public class OaBrowserFragment extends Fragment {

	/**
	 * Set by the activity before use; the close button, the back button and the file chooser all
	 * call through it.
	 */
	private BrowserActivity contentActivity;
	private WebView webView;
	private TextView titleView;
	private Button closeButton;
	private ProgressBar progressBar;
	private FrameLayout fullScreenView;
	/**
	 * Non-null only while a full-screen view from the page is shown; its callback must be told
	 * when that view is removed.
	 */
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private String loadUrl;
	private String titlename;
	/**
	 * The cookie for loadUrl when load() last ran; onPageFinished compares against it.
	 */
	private String startCookie;
	private boolean cookieUpdate;

	/** The cookie of the page, "name=value; name=value". */
	public static class BrowserCookie {
		private final String value;

		public BrowserCookie(String value) {
			this.value = value;
		}

		/**
		 * Splits on ';' and then on the first '='. For example, "a=1; b=x=y" gives a→1 and b→x=y.
		 * Pairs with no '=' or with '=' first are skipped, and a later duplicate name overwrites
		 * the earlier one.
		 */
		public HashMap<String, String> toMapValue() {
			HashMap<String, String> map = new HashMap<String, String>();
			for (String pair : value.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
			return map;
		}

		public String toStringVlaue() {
			return value;
		}
	}

	public void setContenttActivity(BrowserActivity activity) {
		contentActivity = activity;
	}

	public void setLoadUrl(String url) {
		loadUrl = url;
	}

	public void setTitlename(String titlename) {
		// Stored even before the view exists so onCreateView can show it; once the view exists it
		// is updated at once.
		this.titlename = titlename;
		if (titleView != null) {
			titleView.setText(titlename);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_browser, container, false);
		titleView = (TextView) view.findViewById(R.id.browser_single_title);
		// Shows a title that was set before the view was made.
		titleView.setText(titlename);
		closeButton = (Button) view.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentActivity.finishSelf();
			}
		});
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: a full-screen video is closed first, then history is walked back,
				// and only on the first page does back close the activity.
				if (isFullScreen()) {
					hideCustomView();
				} else if (!isHomePage()) {
					goBackHistory();
				} else {
					contentActivity.finishSelf();
				}
			}
		});
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		fullScreenView = (FrameLayout) view.findViewById(R.id.frameLayout);
		webView = (WebView) view.findViewById(R.id.browser);
		WebSettings settings = webView.getSettings();
		// JavaScript, DOM storage and databases are on for web apps. A wide viewport with overview
		// mode fits wide pages to the screen. Pinch zoom is on, but no on-screen zoom buttons are
		// shown.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
		return view;
	}

	/** Loads the URL set by setLoadUrl, or does so once the view exists. */
	public void load() {
		if (webView != null && loadUrl != null) {
			// The cookie is read before loading so the first finished page can be compared, and
			// cookieUpdate restarts at false for each load.
			startCookie = CookieManager.getInstance().getCookie(loadUrl);
			cookieUpdate = false;
			webView.loadUrl(loadUrl);
		}
	}

	/** After re-creation the page shown last is loaded again. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On re-creation the saved URL and title replace any the activity set.
		if (savedInstanceState != null) {
			loadUrl = savedInstanceState.getString("url");
			setTitlename(savedInstanceState.getString("title"));
		}
		load();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the page actually shown, which may differ from loadUrl after navigation, and falls
		// back to loadUrl before anything loaded.
		outState.putString("url", webView.getUrl() != null ? webView.getUrl() : loadUrl);
		outState.putString("title", titlename);
	}

	public String getAppCachePath() {
		// An app-private directory named appcache, which getDir creates if it is absent.
		return getActivity().getDir("appcache", 0).getPath();
	}

	/** The current page's cookie, or null when it has none. */
	public BrowserCookie getBrowserCookie() {
		// Uses the current page's URL as in onSaveInstanceState; with neither a page URL nor
		// loadUrl the result is null.
		String url = webView.getUrl() != null ? webView.getUrl() : loadUrl;
		String cookie = url == null ? null : CookieManager.getInstance().getCookie(url);
		return cookie == null ? null : new BrowserCookie(cookie);
	}

	/** Whether the page set another cookie than it was opened with. */
	public boolean isCookieUpdate() {
		return cookieUpdate;
	}

	public boolean isHomePage() {
		// True when the WebView has no history to go back to.
		return !webView.canGoBack();
	}

	public void goBackHistory() {
		webView.goBack();
	}

	public boolean isFullScreen() {
		return customView != null;
	}

	public void hideCustomView() {
		if (customView != null) {
			fullScreenView.removeView(customView);
			fullScreenView.setVisibility(View.GONE);
			customView = null;
			// customView is cleared before the callback runs, so isFullScreen is already false
			// when the WebView hears the view is gone.
			customViewCallback.onCustomViewHidden();
		}
	}

	public void showCloseBtn() {
		closeButton.setVisibility(View.VISIBLE);
	}

	public void hideCloseBtn() {
		closeButton.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The WebView is released together with the fragment's view.
		webView.destroy();
	}

	private class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load http, https and file URLs itself. Any other
			// scheme, e.g. tel: or mailto:, is offered to another app, and returning true keeps
			// the WebView from loading it.
			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
				return false;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			// A title given by the activity wins; only with none is the page's own title shown.
			if (TextUtils.isEmpty(titlename)) {
				titleView.setText(view.getTitle());
			}
			String cookie = CookieManager.getInstance().getCookie(url);
			// Any finished page whose cookie differs from the one at load time sets the flag,
			// which stays true until the next load(). A null cookie never sets it.
			if (cookie != null && !cookie.equals(startCookie)) {
				cookieUpdate = true;
			}
		}
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one full-screen view is allowed at a time; a second request is refused by
			// telling its callback at once.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			customViewCallback = callback;
			fullScreenView.addView(view);
			fullScreenView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}

		/** A picture from the gallery; BrowserActivity hands the result to mUploadMessage. */
		@Override
		public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
			// The activity feeds its picked result into this static slot. The wrapper turns one
			// Uri into the array the WebView expects, and a null (cancelled pick) into null.
			BrowserActivity.mUploadMessage = new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri uri) {
					if (uri != null && uri.getScheme() == null) {
						uri = Uri.fromFile(new File(uri.getPath()));
					}
					filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
				}
			};
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			pick.setType("image/*");
			Intent chooser = Intent.createChooser(pick, null);
			// Started from the activity, so the result arrives in its onActivityResult with
			// FILECHOOSER_RESULTCODE, not in this fragment.
			contentActivity.startActivityForResult(chooser, BrowserActivity.FILECHOOSER_RESULTCODE);
			// True tells the WebView the chooser is handled and filePathCallback will be called
			// later.
			return true;
		}
	}
}
