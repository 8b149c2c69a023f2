/*
 * Opens every activity the manifest declares, with a signed-in user, and checks two things: each
 * one builds through setup, and each one outside the four listed has a non-empty navigation bar
 * title. Every activity gets the same intent, which carries an id, a blank User, an empty city
 * list, a title and a bundled asset page as extras.
 */
package com.dalmevio.android.insurance.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.ServerTestCase;
import com.dalmevio.android.insurance.model.ListModel;
import com.dalmevio.android.insurance.model.User;
import com.dalmevio.android.insurance.model.local.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ActivitiesTest extends ServerTestCase {

    @Test
    public void everyActivityOpensWithItsLayoutAndTitle() throws Exception {
        // The session is stored before any activity is built, so every screen opens as it would
        // for a signed-in user.
        signedInUser();
        List<String> untitled = Arrays.asList("LoadingActivity", "GuideActivity", "MainActivity",
                "SignInActivity");
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
        // Pins the manifest count at 18, so adding or removing an activity fails here until this
        // number is updated, and the untitled list too if the new screen has no title.
        assertEquals(18, activities.length);
        ListModel<City> cities = new ListModel<>();
        // The results list is set to an empty list rather than left as it is, so the city extra
        // holds no cities.
        cities.results = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("id", "1").putExtra("user", new User())
                    .putExtra("citylist", cities).putExtra("title", "标题")
                    .putExtra("url", "file:///android_asset/aboutus.html");
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The four untitled screens are skipped. For all others, a missing title view fails at
            // getText, and a blank title fails with the activity's simple name as the message.
            if (!untitled.contains(type.getSimpleName())) {
                TextView title = (TextView) activity.findViewById(R.id.navigation_bar_title);
                assertFalse(type.getSimpleName(), title.getText().toString().trim().isEmpty());
            }
        }
    }
}
