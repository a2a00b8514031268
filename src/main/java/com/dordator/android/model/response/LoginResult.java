/*
 * Login response extending RequestBaseResult. It carries the access token, client and device
 * details, the token and cookie expiry strings, the user id, username and company, and a list of
 * cookie key-value pairs.
 */
package com.dordator.android.model.response;

import com.dordator.android.model.cookie;

import java.util.List;

public class LoginResult extends RequestBaseResult {

    public String access_token;
    public String client_version;
    public String cookie_expires_in;
    public String client_id;
    public int user_id;
    public String device_type;
    public String os_version;
    public String token_expires_in;
    public List<cookie> cookie;
    public String username;
    public String device_token;
    public String company;

}
