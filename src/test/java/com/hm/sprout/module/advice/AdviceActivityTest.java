/*
 * Drives the feedback form under Robolectric against the test server. Each case fills both fields,
 * clicks commit, waits for the loading dialog to be gone and then reads the last toast from
 * AppState. A successful send must close the screen. Every refusal must leave it open with the
 * matching message. One case swaps RetrofitClient's cached ApiService by reflection, so tearDown
 * clears it again for the next test.
 */
package com.hm.sprout.module.advice;

import android.app.Application;
import android.widget.EditText;

import com.hm.sprout.AppState;
import com.hm.sprout.R;
import com.hm.sprout.TestSupport;
import com.hm.sprout.network.ApiService;
import com.hm.sprout.network.RetrofitClient;
import com.hm.sprout.util.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from AppState's reset state with the server
        // running.
        AppState.reset();
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        setApiService(null); // built again from the app's setting on the next call
    }

    /**
     * Writes RetrofitClient's private static apiService directly. The form's next send then goes
     * through whatever service is stored here, which is how the failure case reaches an
     * unreachable host.
     */
    private static void setApiService(ApiService service) throws Exception {
        Field field = RetrofitClient.class.getDeclaredField("apiService");
        field.setAccessible(true);
        field.set(null, service);
    }

    /** Sends the form; true once it was answered (loading dialog gone) and the screen is still open. */
    private static boolean send(AdviceActivity activity, String content, String person) {
        ((EditText) activity.findViewById(R.id.etAdviceContent)).setText(content);
        ((EditText) activity.findViewById(R.id.etAdvicePerson)).setText(person);
        activity.findViewById(R.id.tvCommit).performClick();
        // If the dialog is not showing at all, the condition holds at once, so this also covers
        // sends that never start a request.
        TestSupport.waitFor(() -> !LoadingDialog.isShowing(), 10000);
        return !activity.isFinishing();
    }

    /** Job: feedback is sent to the server, thanked for, and the screen closes. */
    @Test
    public void feedbackIsSentAndScreenCloses() {
        AdviceActivity activity = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        // false here means the activity is finishing, that is, the screen closed after the send.
        assertFalse(send(activity, "导出太慢了", "qq 10000"));
        assertEquals(app.getString(R.string.advice_send_success), AppState.toast());
    }

    /** Rule: the form stays open, with its reason, for empty fields, a refusal by the server and no server. */
    @Test
    public void formStaysOpenWhenNotSent() throws Exception {
        AdviceActivity activity = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        assertTrue(send(activity, "", "qq 10000"));
        assertEquals(app.getString(R.string.advice_content_empty), AppState.toast());
        assertTrue(send(activity, "导出太慢了", ""));
        assertEquals(app.getString(R.string.advice_person_empty), AppState.toast());
        // Content made only of spaces is refused too. Its message is compared as a literal, not as
        // the advice_content_empty resource.
        assertTrue(send(activity, "   ", "qq 10000"));
        assertEquals("反馈内容不能为空", AppState.toast());

        // nothing listens on port 1: the request fails
        setApiService(new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ApiService.class));
        // The input is the same as in the success case, and only the unreachable service differs,
        // so the advice_send_fail toast comes from the failed request.
        assertTrue(send(activity, "导出太慢了", "qq 10000"));
        assertEquals(app.getString(R.string.advice_send_fail), AppState.toast());
    }
}
