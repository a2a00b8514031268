/*
 * Login screen that also drives an optional in-app upgrade. onCreate binds the form views and
 * hands them to LoginController, which reads and fills them through the LoginScreen getters and
 * setters and starts sign-in when the button is clicked. When the launching intent carries an
 * "upgradever" extra, a timer thread compares it with the local version, fetches release notes and
 * shows a confirmation dialog. Accepting it opens a progress dialog and starts
 * DownloadFileAsycTask, which saves the APK, checks that it is signed like the installed app, and
 * then launches the package installer.
 */
package com.belrevio.ecloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belrevio.ecloud.controller.LoginController;
import com.belrevio.ecloud.service.CommunicationService;
import com.belrevio.ecloud.ui.LoginScreen;
import com.belrevio.ecloud.utils.FileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity implements LoginScreen, View.OnClickListener {
    /**
     * Managed-dialog ids passed to showDialog and handled in onCreateDialog: 3 is the upgrade
     * prompt and 4 the download progress dialog.
     */
    private final static int UPDATE_VER_CONFIRM = 3;
    private final static int DOWNLOAD_FILE = 4;
    /**
     * Set from the launch intent; upgradeVer is sliced by fixed offsets in upgrade(), so it uses
     * the same layout as R.string.version, e.g. "2.05.013".
     */
    private String upgradeVer;
    private String upgradeUrl;
    /**
     * Filled on the timer thread before the prompt is shown, so onCreateDialog can put it in the
     * message when it first builds the prompt.
     */
    private String upgradeInfo;
    /**
     * Assigned only in onCreateDialog(DOWNLOAD_FILE); the download task's progress and completion
     * callbacks rely on it having been created first.
     */
    private ProgressDialog progressDialog;

    private LoginController controller;
    private EditText username_edit;
    private EditText password_edit;
    private Button signin_button;
    private CheckBox savepwd;
    private boolean ignoreUpgrade = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_top);

        signin_button = (Button) findViewById(R.id.signin_button);
        signin_button.setOnClickListener(this);
        username_edit = (EditText) findViewById(R.id.username_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        savepwd = (CheckBox) findViewById(R.id.savepwd);

        // The upgrade check runs only when the intent carries a server version, since upgrade()
        // slices that string.
        Intent intent = getIntent();
        upgradeVer = intent.getStringExtra("upgradever");
        upgradeUrl = intent.getStringExtra("upgradeurl");
        if (upgradeVer != null) {
            chechUpgrade();
        }

        // The controller gets this activity both as a Context and as the LoginScreen it reads and
        // fills through the methods below, so the views are bound before it is created.
        controller = new LoginController(this, this);
        controller.initialize();
        // Registers this activity globally; onDestroy clears the flag again.
        ECloudApp.i().SetIsLoginActivity(true);
        ECloudApp.i().loginActivity = this;

    }

    /**
     * Schedules the check 100 ms later on a Timer thread, so the version comparison and the
     * blocking network read in getUpgradeInfo stay off the UI thread; only showDialog is posted
     * back with runOnUiThread.
     */
    private void chechUpgrade() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Release notes are fetched only when upgrade() says a prompt is needed.
                if (upgrade()) {
                    upgradeInfo = getUpgradeInfo();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(UPDATE_VER_CONFIRM);
                        }

                    });
                }
            }
        }, 100);

    }

    /**
     * Compares the versions field by field and returns true only for a newer server major or, with
     * equal majors, a newer minor. A newer build alone returns false but sets the app's hasUpgrade
     * flag. Example: local "2.05.013" against server "2.05.020" gives false with the flag set;
     * against "2.06.001" it gives true.
     */
    private boolean upgrade() {
        boolean result = true;
        String localVersion = getResources().getString(R.string.version);
        // Index 0 is read as the major, indices 2-3 as the minor and 5-7 as the build; the
        // separator characters at 1 and 4 are skipped.
        int localMajor = Integer.valueOf(localVersion.substring(0, 1));
        int localMinor = Integer.valueOf(localVersion.substring(2, 4));
        int localBuild = Integer.valueOf(localVersion.substring(5, 8));

        String serverVersion = upgradeVer;
        int serverMajor = Integer.valueOf(serverVersion.substring(0, 1));
        int serverMinor = Integer.valueOf(serverVersion.substring(2, 4));
        int serverBuild = Integer.valueOf(serverVersion.substring(5, 8));

        if (localMajor < serverMajor || (localMajor == serverMajor && localMinor < serverMinor)) {
            result = true;
        } else if (localMajor == serverMajor && localMinor == serverMinor && localBuild < serverBuild) {
            ECloudApp.i().setHasUpgrade(true);
            result = false;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Activity caches each managed dialog after its first creation, so the upgrade prompt keeps
     * the upgradeInfo present when it was first built.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case UPDATE_VER_CONFIRM:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user has to choose upgrade or cancel.
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.feixin) + upgradeVer)
                    .setMessage(getResources().getString(R.string.upgrade_hint) + upgradeInfo)
                    .setPositiveButton(getResources().getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The progress dialog is shown before the task starts because
                            // onCreateDialog is what assigns progressDialog, which the task's
                            // callbacks use.
                            showDialog(DOWNLOAD_FILE);
                            DownloadFileAsycTask downloadFile = new DownloadFileAsycTask();
                            downloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Declining the upgrade closes the login screen.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    });
            dialog = builder.create();
            break;
        // Horizontal determinate bar with a max of 100, matching the percentage the download task
        // publishes.
        case DOWNLOAD_FILE:
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Ver:"+upgradeVer);
            progressDialog.setMessage(getResources().getString(R.string.downing_new_version));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog = progressDialog;
            break;
        }
        return dialog;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

    @Override
    public String getUsername() {
        return username_edit.getText().toString();
    }

    @Override
    public String getPassword() {
        return password_edit.getText().toString();
    }

    @Override
    public void setUserNameEditFocus() {
        username_edit.requestFocus();
    }

    @Override
    public void setPasswordEditFocus() {
        password_edit.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
        ECloudApp.i().SetIsLoginActivity(false);
    }

    @Override
    public void setUsername(String username) {
        username_edit.setText(username);
        // username must be non-null here; the cursor is placed after its last character.
        username_edit.setSelection(username.length());
    }

    @Override
    public boolean isSavePassword() {
        return savepwd.isChecked();
    }

    @Override
    public void setSavePassword(boolean isSave) {
        savepwd.setChecked(isSave);
    }

    @Override
    public void setPassword(String password) {
        password_edit.setText(password);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard of whichever view has focus before sign-in starts;
        // getCurrentFocus returns null when nothing is focused.
        InputMethodManager immgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            immgr.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        controller.signup();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back sends a STOP action to the communication service, finishes, and returns true so the
        // default back handling does not also run.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // stop communication service
            Intent intent = new Intent(this, CommunicationService.class);
            intent.setAction("com.wanda.ecloud.communication.STOP");
            startService(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * Reads the release notes line by line, putting CRLF before each line, from the URL in the
     * im.upgrade.notes.url system property or a fixed default. Timeouts are 3 s to connect and 2 s
     * to read. A non-200 status or any exception yields an empty string. It blocks, so it is only
     * called from the timer thread.
     */
    private String getUpgradeInfo() {
        String info = "";
        try {
            URL url = new URL(System.getProperty("im.upgrade.notes.url", "http://files.example/android.txt"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(2000);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.connect();
            // 获得返回状态
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                try {
                    String line;
                    while ((line = br.readLine()) != null) {
                        info += "\r\n" + line;
                    }
                } finally {
                    br.close();
                    in.close();
                    conn.disconnect();
                }
                // The label is added only when the notes were read with status 200.
                info = getResources().getString(R.string.update_content) + info;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return info;
    }

    /**
     * True only when the archive parses, carries signatures, has this app's package name, and its
     * signature set equals the installed app's. Set comparison ignores order and duplicates, so
     * [A, B] matches [B, A]; a missing installed package gives false.
     */
    private boolean hasSameSigner(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Saves upgradeUrl to FileHelper.ecloud_root + "ecloud.apk" while publishing percent progress;
     * returns 0 on success and 1 on any exception or a signer mismatch.
     */
    private final class DownloadFileAsycTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... args) {

            try {
                URL url = new URL(upgradeUrl);

                URLConnection connction = url.openConnection();
                connction.connect();
                // this will be useful so that you can show a typical 0-100%
                // progress bar
                int lenghtOfFile = connction.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(connction.getInputStream());
                OutputStream output = null;
                try {
                    // Creates the target directory on first use; each download overwrites the same
                    // file.
                    File fileDir = new File(FileHelper.ecloud_root);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    output = new FileOutputStream(new File(FileHelper.ecloud_root + "ecloud.apk"));

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // The percent uses the long total so total * 100 cannot overflow an int:
                        // 512,000 of 1,024,000 bytes gives 51,200,000 / 1,024,000 = 50.
                        total += count;
                        // publishing the progress....
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                } finally {
                    // close streams
                    if (output != null) {
                        output.close();
                    }
                    input.close();
                }
                // The signer check runs after the streams are closed; a mismatch deletes the file
                // so an APK signed differently is not passed to the installer.
                File apkFile = new File(FileHelper.ecloud_root + "ecloud.apk");
                if (!hasSameSigner(apkFile)) {
                    apkFile.delete();
                    return 1;
                }
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread with the percent published during the download.
            progressDialog.setProgress(progress[0]);
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(Integer result) {
            // removeDialog discards the cached progress dialog so a later
            // showDialog(DOWNLOAD_FILE) builds a new one.
            progressDialog.dismiss();
            removeDialog(DOWNLOAD_FILE);
            if (result == 1) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            } else {
                File apkFile = new File(FileHelper.ecloud_root + "ecloud.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(LoginActivity.this, getPackageName() + ".fileprovider", apkFile)
                        : Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                LoginActivity.this.startActivity(intent);
                // Finishing leaves the installer in front.
                finish();
            }
        }
    }
}
