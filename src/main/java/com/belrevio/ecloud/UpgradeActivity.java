/*
 * Screen that announces a newer version and offers to download it. onCreate reads the version from
 * the shared preferences named by R.string.packagename. initView then binds the views and starts
 * GetInfo, which fetches release notes off the UI thread and shows them in place of the loading
 * bar. The upgrade button asks CommunicationService to download the app unless the app reports a
 * download already running.
 */
package com.belrevio.ecloud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevio.ecloud.service.CommunicationService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "UpgradeActivity";
    private TextView versionText;
    private TextView upgradeMsgText;
    private Button upgradeBtn;
 	private String upgradeVer = "";
 	
	private SharedPreferences mPrefs;
	
    private ProgressBar loadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_view);
        mPrefs = getSharedPreferences(getResources().getString(R.string.packagename), 0);
        // A missing key gives an empty string, so the label then shows no version number.
        upgradeVer = mPrefs.getString("version", "");
        initView();
	}
	
    private void initView(){
    	initHeader();
    	hiddenFunctionButton();
    	setTopTitle(getResources().getString(R.string.version_title));
    	versionText = (TextView) findViewById(R.id.version_text);
    	versionText.setText(getResources().getString(R.string.exist_new_version) + upgradeVer);
    	
    	loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
    	upgradeMsgText = (TextView) findViewById(R.id.upgrade_msg_text);
    	upgradeBtn = (Button) findViewById(R.id.upgrade_btn);
    	upgradeBtn.setOnClickListener(this);
    	
		GetInfo getInfo = new GetInfo();
		getInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	@Override
	public void onClick(View v) {
		// While isDownloadapk() reports an active download, a click only shows a toast instead of
		// sending another request.
		if(!app.isDownloadapk()){
			Intent service = new Intent(this, CommunicationService.class);
			service.setAction("com.wanda.ecloud.im.downloadapp");
			startService(service);
		}else{
			Toast.makeText(this, getResources().getString(R.string.downloading_feixin), Toast.LENGTH_SHORT).show();
		}
	}
	
    /**
     * Uses 30 s and 20 s timeouts, a Connection: close header and a disconnect in finally. It
     * returns the CRLF-joined lines after R.string.feixin, upgradeVer and
     * R.string.main_update_content, or an empty string on a non-200 status or any exception.
     */
    private String getUpgradeInfo(){
    	String info = "";
    	HttpURLConnection conn = null;
    	try{
    		URL url = new URL(System.getProperty("im.upgrade.notes.url", "http://files.example/android.txt"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "close");
			conn.connect();
			//获得返回状态
			if(conn.getResponseCode() == 200){
				InputStream in = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String line;
				while((line = br.readLine()) != null){
					info += "\r\n" + line;
				}
				br.close();
				in.close();
				info = getResources().getString(R.string.feixin) + upgradeVer + getResources().getString(R.string.main_update_content) + info;
			}
    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(conn != null)
    			conn.disconnect();
    	}
    	return info;
    }

	@Override
	protected String getTAG() {
		return TAG;
	}

	private class GetInfo extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			return getUpgradeInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			loadingBar.setVisibility(View.GONE);
			super.onPostExecute(result);
			upgradeMsgText.setText(result);
		}
		
	}
}
