package com.belrevio.ecloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.belrevio.ecloud.model.MyMenuModel;
import com.dordator.android.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The IM module's own start (README): its launcher entry, LoginActivity, in the real Application on
 * the stand-ins; the login typed as a user would, with -Dstart.user / -Dstart.password (default
 * zhangwei / zhangwei123); then each tab of its main screen, my details and each entry of the Me
 * page's menu, each screen printed and saved under target/screens. The phone is set to Chinese (the
 * IM takes its language from it at the first start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImStart {

    /** Starts the IM's launcher entry, as a tap on its icon does. */
    public static LoginActivity launch(AppHost host) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.app.getPackageName());
        for (ResolveInfo entry : host.app.getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(LoginActivity.class.getName())) {
                return (LoginActivity) host.launch(main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        throw new AssertionError("no IM launcher entry");
    }

    /** Types the account and password, presses 登录 and waits for the IM main screen. */
    public static IMMainActivity logIn(AppHost host, LoginActivity login, String user, String password) {
        AppHost.type(login, R.id.username_edit, user);
        AppHost.type(login, R.id.password_edit, password);
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.password_edit)); // as Android reports the focused field
        host.press(login, "登录");
        IMMainActivity main = host.until(IMMainActivity.class);
        host.settle(main);
        return main;
    }

    @Test
    public void start() {
        AppHost host = new AppHost();
        LoginActivity login = launch(host);
        host.show(login, "im-login");
        IMMainActivity main = logIn(host, login, System.getProperty("start.user", "zhangwei"),
                System.getProperty("start.password", "zhangwei123"));
        int[] tabs = {R.id.im_chat_tab, R.id.im_dept_tab, R.id.im_contact_tab, R.id.im_more_tab};
        String[] names = {"im-chats", "im-organisation", "im-contacts", "im-me"};
        for (int i = 0; i < tabs.length; i++) {
            host.click(main, tabs[i]);
            host.settle(main);
            host.show(main, names[i]);
        }
        host.click(main, R.id.user_view);
        open(host, "im-me-details");
        GridView menu = main.findViewById(R.id.menu_grid_view);
        for (int i = 0; i < menu.getCount(); i++) {
            host.press(main, ((MyMenuModel) menu.getItemAtPosition(i)).getMenuName());
            open(host, "im-me-" + ((MyMenuModel) menu.getItemAtPosition(i)).getMenucode());
        }
    }

    /** Shows the screen the Me page opened, then goes back to the main screen. */
    private static void open(AppHost host, String name) {
        host.run(() -> !(host.top() instanceof IMMainActivity), 5000);
        Activity screen = host.top();
        host.settle(screen);
        host.show(screen, name);
        screen.onBackPressed();
        host.until(IMMainActivity.class);
    }
}
