package com.dordator.android;

import android.app.Activity;

import com.dordator.android.activity.LoginActivity;
import com.dordator.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher in the real Application on the stand-ins, Splash → Login → Main,
 * each screen printed and saved under target/screens. The login is typed as a user would, with
 * -Dstart.user / -Dstart.password (default zhangwei / zhangwei123).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        AppHost host = new AppHost();
        Activity splash = host.launch();
        host.show(splash, "splash");
        LoginActivity login = host.until(LoginActivity.class);
        host.show(login, "login");
        AppHost.type(login, R.id.et_username, System.getProperty("start.user", "zhangwei"));
        AppHost.type(login, R.id.et_password, System.getProperty("start.password", "zhangwei123"));
        host.show(login, "login-typed");
        host.click(login, R.id.bt_login);
        MainActivity main = host.until(MainActivity.class);
        host.settle(main);
        host.show(main, "main");
        int[] tabs = {R.id.ll_main_im, R.id.ll_main_two, R.id.ll_main_three, R.id.ll_main_me};
        String[] names = {"main-im", "main-workbench", "main-contacts", "main-me"};
        for (int i = 0; i < tabs.length; i++) {
            host.click(main, tabs[i]);
            host.settle(main);
            host.show(main, names[i]);
        }
    }
}
