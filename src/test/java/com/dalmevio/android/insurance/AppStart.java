package com.dalmevio.android.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevio.android.insurance.global.Deployment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the host's part of starting the app. Runs the manifest's launcher activity in
 * Robolectric against the server that http.proxyHost/http.proxyPort point at, follows each
 * activity it starts and prints every screen it reaches. The optional property steps lists what a
 * user does once a screen has settled, comma-separated: a view id name to click it, or
 * name=text to type into it. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Deployment.isRelease = false;
        java.util.Deque<String> steps = new java.util.ArrayDeque<>(java.util.Arrays.asList(
                System.getProperty("steps", "").split(",")));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            while (intent == null) {
                for (int i = 0; i < 40 && intent == null; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                StringBuilder texts = new StringBuilder();
                collectTexts(activity.getWindow().getDecorView(), texts);
                TextView title = (TextView) activity.findViewById(R.id.navigation_bar_title);
                System.out.println("SCREEN " + type.getSimpleName() + " | title: "
                        + (title == null ? activity.getTitle() : title.getText()) + " |" + texts);
                View view = steps.isEmpty() ? null : activity.findViewById(activity.getResources()
                        .getIdentifier(steps.peek().split("=")[0], "id", activity.getPackageName()));
                if (intent != null || view == null) {
                    break;
                }
                String[] step = steps.poll().split("=", 2);
                System.out.println("STEP " + String.join("=", step));
                if (step.length > 1) {
                    ((TextView) view).setText(step[1]);
                } else {
                    view.performClick();
                }
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
