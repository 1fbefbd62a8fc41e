/*
 * Checks the Personal tab of HomeActivity: the shown account, the help and FAQ web pages, the
 * service line and the feedback form that hands off to a mail app. page() follows a row to
 * WebActivity and reads back the bundled asset its web view loaded, so the content checks run
 * against the real HTML file.
 */
package com.sysalix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sysalix.client.activity.FeedbackActivity;
import com.sysalix.client.activity.HomeActivity;
import com.sysalix.client.activity.WebActivity;
import com.sysalix.client.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The Personal page, help and FAQ pages, feedback and the service line. */
public class PersonalTest extends AppCase {

    private String page(HomeActivity home, int row, String title) throws Exception {
        click(home, row);
        WebActivity web = follow(WebActivity.class);
        assertEquals(title, text(web, R.id.view_titlebar_centertext));
        String url = shadowOf((WebView) web.findViewById(R.id.activity_web_view)).getLastLoadedUrl();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets()
                .open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void personalShowsTheAccountAndOpensHelpFaqFeedbackAndTheDialer() throws Exception {
        // The account shown is the login name saved under LOGIN_USERNAME.
        SharedPreferencesUtil.keepShared("LOGIN_USERNAME", "13912345678");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.activity_home_tab_personal);
        assertEquals("13912345678", text(home, R.id.fragment_personal_account));
        assertTrue(page(home, R.id.fragment_personal_help, "帮助").contains("添加设备"));
        assertTrue(page(home, R.id.fragment_personal_problem, "常见问题").contains("设备显示离线"));

        // The service line opens the dialer with ACTION_DIAL rather than placing a call.
        click(home, R.id.fragment_personal_phone);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        click(home, R.id.fragment_personal_feedback);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // An empty submit shows a prompt and keeps the screen open.
        click(feedback, R.id.activity_feedback_submit);
        assertTrue(dialogText().contains("请输入反馈内容"));
        assertFalse(feedback.isFinishing());
        // A filled submit hands the text to a mailto: SENDTO intent and closes the form.
        type(feedback, R.id.activity_feedback_content, "加热太慢");
        click(feedback, R.id.activity_feedback_submit);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("加热太慢", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
