/*
 * Drives the plan purchase screen end to end under Robolectric. It logs in through the server
 * started in setUp and stores that token with an out-of-date name. It then opens PlanActivity,
 * waits for its plan list, and checks the price rows, the pay-choice dialog, the unpaid Alipay
 * outcome and the refresh after a posted successful payment. Pay results reach the test through
 * EventBus: the test registers itself and collects every FlagEvent flag in payResults. setUp
 * resets shared app state and the PayTask answer before each test, so nothing carries over between
 * tests.
 */
package com.hm.sprout.module.plan;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.hm.sprout.AppState;
import com.hm.sprout.R;
import com.hm.sprout.TestSupport;
import com.hm.sprout.event.FlagEvent;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.network.RetrofitClient;
import com.hm.sprout.session.SessionManager;
import com.hm.sprout.util.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Flags in arrival order; the first entry is the outcome of the Alipay attempt.
     */
    private final List<Boolean> payResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Fixes what PayTask answers, so the Alipay attempt below ends unpaid.
        PayTask.setResultStatus(PayTask.NOT_PAID);
        TestSupport.startServer();
    }

    /**
     * EventBus calls this only after the test registers itself, which it does once the plans have
     * loaded.
     */
    @Subscribe
    public void onPayResult(FlagEvent event) {
        payResults.add(event.getFlag());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job: the plans with their prices; a plan's pay choice; Alipay's unpaid answer (no check); a payment refreshes the user and closes. */
    @Test
    public void plansPayWithAlipayAndPaymentRefreshesUser() {
        HMUserInfo login = RetrofitClient.getApiService().login(1, null, "at-3", "qq-open-3", "HM", "1.0", "", "", 0).blockingFirst();
        // The token comes from a real login but the nickname is stale, so the final nickname
        // assertion can only pass if the user is fetched again after payment.
        AppState.storeUser(login.getData().getToken(), "old name", "0", "0");
        PlanActivity activity = Robolectric.buildActivity(PlanActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.rv_plan);
        // The rows arrive asynchronously from the server; three are expected, and the wait gives
        // up after 10000 ms.
        TestSupport.waitFor(() -> plans.getChildCount() == 3, 10000);
        View first = plans.getChildAt(0);
        assertEquals("月度会员", text(first, R.id.tv_plan_name));
        assertEquals("￥30", text(first, R.id.tv_price));
        assertEquals("￥29.9", text(plans.getChildAt(1), R.id.tv_price));
        TextView original = first.findViewById(R.id.tv_original_price);
        assertEquals("￥45", original.getText().toString());
        // The struck-through look is checked through the paint flags, since the text alone does
        // not show it.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        EventBus.getDefault().register(this);
        first.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        choice.findViewById(R.id.tv_pay_alipay).performClick();
        // The dialog is dismissed as soon as Alipay is chosen, before any result arrives.
        assertFalse(choice.isShowing());
        TestSupport.waitFor(() -> !payResults.isEmpty(), 10000);
        assertEquals(false, payResults.get(0));
        assertFalse(activity.isFinishing());
        // Unpaid: no check runs, so no "checking" dialog is left up.
        assertFalse(LoadingDialog.isShowing());

        // A posted true flag stands for a successful payment; the loading dialog must be up at
        // once, before any main-looper time passes.
        EventBus.getDefault().post(new FlagEvent(true));
        assertTrue(LoadingDialog.isShowing());
        // Advances the main looper by two seconds of fake time so work the activity delays on the
        // main thread can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(activity::isFinishing, 10000);
        assertEquals(login.getData().getUserInfo().getNickname(),
                SessionManager.getInstance().getUserInfo().getData().getUserInfo().getNickname());
        assertFalse(LoadingDialog.isShowing());
    }
}
