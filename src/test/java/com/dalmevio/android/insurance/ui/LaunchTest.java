/*
 * Checks the launch sequence. The loading screen starts nothing while it is being set up, is
 * finishing after 800 ms of looper time, and on a first run starts the guide. Closing the guide
 * leads to sign-in, and a second launch in the same test goes straight to sign-in. The launch
 * helper runs one loading screen and returns the intent that screen started.
 */
package com.dalmevio.android.insurance.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;
import com.dalmevio.android.insurance.ui.others.GuideActivity;
import com.dalmevio.android.insurance.ui.others.LoadingActivity;
import com.dalmevio.android.insurance.ui.user.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ServerTestCase {

    private Intent launch() {
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        // Nothing may be started during setup. Only after the main looper is idled for 800 ms must
        // the screen be finishing, with its next activity queued.
        assertNull(shadowOf(loading).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(loading.isFinishing());
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenSignInAndNextRunSkipsGuide() {
        Intent intent = launch();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
        // The guide has two pages. Selecting page 1 must give the second dot the selected
        // indicator and the first the normal one, checked by the drawable resource each dot's
        // background was created from.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        assertEquals(R.drawable.guide_indicator_selected,
                shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.guide_indicator_normal,
                shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        guide.findViewById(R.id.btn_close_guide).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // This second launch runs after the guide was closed in the same test, and it must lead to
        // sign-in directly.
        assertEquals(SignInActivity.class.getName(), launch().getComponent().getClassName());
    }
}
