/*
 * Shows an advertisement's link inside an embedded WebView and lets the user browse from there.
 * onCreate binds the views in initView, then initData reads the Advertisement extra and loads its
 * page, then setListener installs the close button and the WebView clients. The chrome client
 * drives a progress bar and hides it once loading completes. The back key walks the WebView's
 * history before leaving the activity.
 */
package com.dordator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dordator.android.R;
import com.dordator.android.model.Advertisement;
import com.dordator.android.utility.Log;

public class AdvertisementActivity extends BaseActivity {
    private ProgressBar pb_bar;
    private LinearLayout ll_work_back_ad;
    private WebView webView_ad;
    public final String TAG = "AdvertisementActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        overridePendingTransition(R.anim.icon_in_out, R.anim.icon_big_out);
        // initView must run first, because initData and setListener dereference the view fields,
        // which stay null until findViewById fills them.
        initView();
        initData();
        setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while history exists; only when there is none does
        // the superclass handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView_ad.canGoBack()) {
            webView_ad.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setListener() {
        ll_work_back_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView_ad.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every navigation into this same WebView and returning true keeps
                // followed links inside the activity.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView_ad.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.log(TAG, title + "");
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The shown progress is held between 30 and 90 until the page reports 100. For
                // example, 10 shows 30 and 95 shows 90. At 100 the bar is first set to 90, then
                // set to 100 and hidden.
                pb_bar.setVisibility(View.VISIBLE);
                pb_bar.setProgress(newProgress);
                if (newProgress < 30) {
                    pb_bar.setProgress(30);
                }
                if (newProgress > 90) {
                    pb_bar.setProgress(90);
                }
                Log.log(TAG, "加载进度=" + newProgress);
                if (newProgress == 100) {
                    pb_bar.setProgress(100);
                    pb_bar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        ll_work_back_ad.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // The caller must put an Advertisement under "advertisement"; without it ad is null and
        // reading jump_url fails.
        Advertisement ad = (Advertisement) intent.getSerializableExtra("advertisement");
        String jump_url = ad.jump_url;// 跳转的网址
        WebSettings webSettings = webView_ad.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView_ad.loadUrl("http://" + jump_url);
    }

    private void initView() {
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
        ll_work_back_ad = (LinearLayout) findViewById(R.id.ll_work_back_ad);
        webView_ad = (WebView) findViewById(R.id.webView_ad);
    }

}
