package com.hm.sprout;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (not a test: surefire skips this name). It
 * launches the manifest's launcher activity, follows the activities it starts, and prints the
 * resumed activity and the texts on screen. Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity resumed = null;
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Starting " + cls.getSimpleName());
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
                resumed = controller.get();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            } catch (RuntimeException e) {
                System.out.println(cls.getSimpleName() + " stopped: " + e);
                for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
                    System.out.println("  caused by: " + t);
                }
                if (player.core.BasePlayer.appContext == null) {
                    System.out.println("  the video SDK refused the host package " + app.getPackageName()
                            + " (its licence check in player.core.BasePlayer.initialize), so the app stops here");
                }
                break;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (resumed == null || resumed.isFinishing()) {
            System.out.println("On screen: no resumed activity");
            return;
        }
        System.out.println("Resumed activity: " + resumed.getClass().getName());
        printTexts(resumed.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
