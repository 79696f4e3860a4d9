/*
 * Robolectric tests for the policy links. The links() helper clicks every PolicySpan in a TextView
 * and records, in text order, the words it covers and whether the started WebActivity intent asks
 * for the privacy page. One test reads the agreement dialog and then checks WebActivity for both
 * values of isYs. The other test reads the login dialog and the user centre's agreement line.
 */
package com.hm.sprout.module.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import com.hm.sprout.AppState;
import com.hm.sprout.R;
import com.hm.sprout.module.my.MyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolicyLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state AppState.reset() leaves rather
        // than from what an earlier test stored.
        AppState.reset();
    }

    /** Each link of the text, in order, as "covered words -> the page it opens" (its click's "isYs"). */
    private List<String> links(TextView view) {
        Spanned text = (Spanned) view.getText();
        PolicySpan[] spans = text.getSpans(0, text.length(), PolicySpan.class);
        // getSpans does not promise text order, so the spans are sorted by start position to make
        // the list read left to right for the ordered assertEquals.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        List<String> links = new ArrayList<>();
        for (PolicySpan span : spans) {
            // Each click must start exactly one activity, because the next line pops the oldest
            // started intent. A click that starts nothing gives null and fails on getComponent,
            // and an extra start would pair with the next span.
            span.onClick(view);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            // Joins the exact characters the span covers with the page chosen by isYs, where an
            // absent extra counts as false. A span one character too wide or too narrow changes
            // the string.
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " -> "
                    + (intent.getBooleanExtra("isYs", false) ? "privacy" : "service"));
        }
        return links;
    }

    /** Job: the agreement's policy links open WebActivity with the bundled page and its title. */
    @Test
    public void agreementLinksOpenThePolicyPages() {
        Robolectric.buildActivity(HomePageActivity.class).setup();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.text_content);
        assertEquals(Arrays.asList("《隐私政策》 -> privacy", "《用户协议》 -> service"), links(content));

        // The same checks run for the privacy page (true) and the service page (false): the loaded
        // asset URL, the title, and the back button finishing the screen.
        for (boolean privacy : new boolean[]{true, false}) {
            WebActivity web = Robolectric.buildActivity(WebActivity.class,
                    new Intent(app, WebActivity.class).putExtra("isYs", privacy)).setup().get();
            WebView page = web.findViewById(R.id.wv_web);
            TextView title = web.findViewById(R.id.tv_title);
            assertEquals(privacy ? "file:///android_asset/www/security.html" : "file:///android_asset/www/service.html",
                    shadowOf(page).getLastLoadedUrl());
            assertEquals(app.getString(privacy ? R.string.privacy_policy : R.string.privacy_service), title.getText().toString());
            web.findViewById(R.id.rl_back).performClick();
            assertTrue(web.isFinishing());
        }
    }

    /** Rule: the login dialog's and the user centre's link spans land on their link words. */
    @Test
    public void linkSpansCoverTheirWords() {
        // With the agreement stored and the three permissions granted up front, the personal-icon
        // click is expected to leave the login dialog as the latest dialog. Any dialog shown after
        // it would be read instead.
        AppState.agreed();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.iv_personal).performClick();
        TextView loginLinks = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree);
        assertEquals(Arrays.asList("《萌动相册隐私政策》 -> privacy", "《萌动相册用户协议》 -> service"), links(loginLinks));

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals(Arrays.asList("隐私政策 -> privacy", "服务协议 -> service"), links(my.findViewById(R.id.tv_agreement)));
    }
}
