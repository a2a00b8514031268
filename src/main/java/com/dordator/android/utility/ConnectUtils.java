/*
 * Sends HTTP requests with Apache HttpClient: post and get return the response body as a string,
 * and getHttpEntity returns the raw entity for streaming. Each call builds a new DefaultHttpClient
 * from createParams, so no connection or cookie state carries over between calls. Only status 200
 * counts as success; any other status shuts the client's connections down and throws. get and
 * getHttpEntity turn every failure into a new Exception with a fixed message, dropping the cause,
 * while post lets execute errors pass through unchanged.
 */
package com.dordator.android.utility;

import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAApplication;
import com.dordator.android.dbDao.LoginDao;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具类
 */
public class ConnectUtils {

    private static final String TAG = "ConnectUtils";

    /**
     * Post方式访问服务器
     */
    public static String post(String postData, String url) throws Exception {
        Log.log(TAG, "POST-url:" + url);
        Log.log(TAG, "POST-entity:" + postData);

        HttpParams params = createParams();
        HttpClient client = new DefaultHttpClient(params);
        HttpPost methodPost = new HttpPost(url);

        // The next line replaces the entity's content type, so postData must already be
        // form-encoded, as key=value pairs joined by &.
        StringEntity entity = new StringEntity(postData, Constants.PROTOCOL_CHARSET);

        entity.setContentType("application/x-www-form-urlencoded");
        methodPost.setEntity(entity);

        HttpResponse response = client.execute(methodPost);

        // Redirects are followed (see createParams), so this is the final response's status;
        // anything other than exactly 200, even 204, goes to the else branch.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            // "UTF-8" is only the fallback; a charset named in the response's Content-Type takes
            // precedence.
            String return_s = EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.log(TAG, "POST-response:" + return_s);
            return return_s;
        } else {
            client.getConnectionManager().shutdown();
            throw new Exception("连接服务器失败！");
        }
    }


    /**
     * getData is the full URL and is passed to HttpGet unchanged; an invalid URI makes HttpGet
     * throw, which the catch turns into "连接失败！".
     */
    public static String get(String getData) throws Exception {
        try {
            Log.log(TAG, "GET-url:" + getData);
            HttpParams params = createParams();
            HttpClient client = new DefaultHttpClient(params);

            HttpGet methodGet = new HttpGet(getData);

            HttpResponse response = client.execute(methodGet);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String return_s = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.log(TAG, "GET-response:" + return_s);
                return return_s;
            } else {
                client.getConnectionManager().shutdown();
                throw new Exception("连接服务器失败！");
            }
        } catch (Exception e) {
            Log.log(TAG,"连接失败！"+e);
            throw new Exception("连接失败！");
        }
    }


    public static HttpEntity getHttpEntity(String getData) throws Exception {
        try {
            Log.log(TAG, "GET-getInputStrean-url:" + getData);

            // Spaces are stripped, not encoded, so "a b.jpg" becomes "ab.jpg"; any other illegal
            // character makes the URI constructor throw.
            URL mURL = new URL(getData
                    .replace(" ", "")); //只处理空格
            URI uri = new URI(mURL.toString());
            HttpParams params = createParams();
            DefaultHttpClient client = new DefaultHttpClient(params);

            HttpGet methodGet = new HttpGet(uri);

            // The prefix test runs on the original getData, spaces included.
            if (getData.startsWith(GlobalPamas.BASE_URL_MY)) {
                String token = new LoginDao(HuaXiaMOAApplication.getAppContext()).getToken();
                // In this branch each header takes the Constants value unless that field equals
                // "", in which case the device id, "android" or the version name is used.
                if (Constants.isMoni) {
                    methodGet.addHeader("client_id", ""
                            .equals(Constants.client_id) ? Utils.getDevice()
                            : Constants.client_id);
                    methodGet.addHeader("device", ""
                            .equals(Constants.device_type) ? "android"
                            : Constants.device_type);
                    methodGet.addHeader("client_version", ""
                            .equals(Constants.client_version) ? Utils.getVersionName()
                            : Constants.client_version);
                    methodGet.addHeader("access_token", token);
                    methodGet.addHeader("company", ""
                            .equals(Constants.company) ? ""
                            : Constants.company);
                } else {
                    methodGet.addHeader("client_id", Utils.getDevice());
                    methodGet.addHeader("device", "android");
                    methodGet.addHeader("client_version", Utils.getVersionName());
                    methodGet.addHeader("access_token", token);
                    methodGet.addHeader("company", GlobalPamas.COMPANY);
                }
            } else {
                // Other hosts get a Cookie header: the stored cookie, then "path=/;domain=", then
                // the host from its first dot, e.g. "oa.example.com" gives ".example.com".
                StringBuffer sb = new StringBuffer();
                String cookie = new LoginDao(HuaXiaMOAApplication.getAppContext()).getCookie();
                sb.append(cookie);
                sb.append("path=/;domain=");
                try {
                    java.net.URL mURL1 = new java.net.URL(getData);
                    String giveUrl = mURL1.getHost();
                    // A host with no dot gives -1 here and substring throws
                    // StringIndexOutOfBoundsException, which the MalformedURLException catch
                    // misses, so the outer catch fails the call.
                    int index= giveUrl.indexOf(".");
                    giveUrl=giveUrl.substring(index);
                    sb.append(giveUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Log.log(TAG,"得到URL的host失败=="+e);
                }

                methodGet.setHeader("Cookie", sb.toString());
                methodGet.setHeader("Accept-Encoding", "identity");
            }
            HttpResponse response = client.execute(methodGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Returned unread: the caller must consume the content, and this path leaves the
                // client open.
                return response.getEntity();
            } else {
                client.getConnectionManager().shutdown();
                throw new Exception("连接服务器失败！"+response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            Log.log(TAG,"Exception=="+e);
            throw new Exception("连接失败！");
        }
    }


    /**
     * 初始化HttpParams方法
     *
     * @return
     */
    private static HttpParams createParams() {
        HttpParams params = new BasicHttpParams();

        // 设置一些基本参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUserAgent(params, "Apache-HttpClient/Android");

        // 超时设置
        /* 连接超时 */
        HttpConnectionParams.setConnectionTimeout(params, Constants.CON_TIME_OUT);
        /* 读取超时 */
        HttpConnectionParams.setSoTimeout(params, Constants.READ_TIME_OUT);

        // Each client is new and used for one request, so there are no old pooled connections for
        // this check to test.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpClientParams.setRedirecting(params, true);
        return params;
    }

}
