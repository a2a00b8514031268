/*
 * Checks CustomAlertDialog as built through its Builder on a bare Activity. Each button label
 * reaches the listener method for its position, and a click closes the dialog. A loading dialog
 * hides every button, shows its progress bar, stays open on back and takes a new message. An input
 * dialog passes the typed text to the listener method of the button that was clicked.
 */
package com.dordator.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordator.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The base activities' dialogs rest on this: button 1 is positive, 2 neutral, 3 negative; a click closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // HuaXiaMOAApplication is not in the build yet
public class CustomAlertDialogTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and an empty
     * calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void eachButtonCallsItsListenerMethodAndClosesTheDialog() {
        CustomAlertDialog.DialogButtonClickListener listener = new CustomAlertDialog.DialogButtonClickListener() {
            public void positiveButtonClick() { calls.add("positive"); }
            public void negativeButtonClick() { calls.add("negative"); }
            public void neutralButtonClick() { calls.add("neutral"); }
        };
        // Labels go to buttons by position: the first label to the positive button, the second to
        // neutral, the third to negative.
        String[] names = {"取消", "确定", "稍后"};
        for (String name : names) {
            // A new dialog is built for each label, because the click on the one before closed it.
            CustomAlertDialog dialog = new CustomAlertDialog.Builder(activity).setTitle("提示").setMessage("msg")
                    .setCancelable(false).addButton(names, listener).createDialog();
            dialog.show();
            button(dialog, name).performClick();
            assertFalse(dialog.isShowing());
        }
        // The clicks came in the order 取消, 确定, 稍后, which lands on positions 1, 2 and 3, so the
        // listener calls come in that same order.
        assertEquals(Arrays.asList("positive", "neutral", "negative"), calls);
    }

    @Test
    public void waitDialogHasNoButtonsAndIgnoresBack() {
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(activity).setMessage("正在载入").setIsLoading(true)
                .setCancelable(false).addButton(null, null).createDialog();
        dialog.show();
        for (int id : new int[]{R.id.positiveButton, R.id.neutralButton, R.id.negativeButton}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressBar1).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.updateMessage("正在下载50%");
        assertEquals("正在下载50%", ((android.widget.TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    @Test
    public void inputDialogHandsTheTypedTextToTheClickedButton() {
        CustomAlertDialog.DialogETButtonClickListener listener = new CustomAlertDialog.DialogETButtonClickListener() {
            public void etpositiveButtonClick(String text) { calls.add("positive:" + text); }
            public void etneutralButtonClick(String text) { calls.add("neutral:" + text); }
            public void etnegativeButtonClick(String text) { calls.add("negative:" + text); }
        };
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(activity).setTitle("加入会议")
                .addETButton(true, new String[]{"取消", "确定"}, listener).createDialog();
        dialog.show();
        EditText input = (EditText) dialog.findViewById(R.id.et_message);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("周会");
        button(dialog, "确定").performClick();
        // With two labels, 确定 is the second one, so it lands on the neutral button and the entry
        // is neutral:周会.
        assertEquals(Arrays.asList("neutral:周会"), calls);
    }

    /**
     * Looks for the label only among visible buttons, since unused buttons can stay in the layout
     * but be hidden. Throws AssertionError when no visible button has that text.
     */
    private static Button button(CustomAlertDialog dialog, String text) {
        for (int id : new int[]{R.id.positiveButton, R.id.neutralButton, R.id.negativeButton}) {
            Button b = (Button) dialog.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) return b;
        }
        throw new AssertionError("no button " + text);
    }
}
