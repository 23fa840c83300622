/*
 * Checks how SplashActivity routes on the saved login and login_type prefs: login "true" with type
 * "1" opens the vendor home, with type "2" the customer home, and login "false" opens
 * ChooseUserTypeActivity. routeWith writes both prefs before building the activity, because the
 * route is chosen during setup, and it also checks that the splash finishes itself.
 */
package com.sellevia.paperwala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import com.sellevia.paperwala.userApp.UI.MainActivity;
import com.sellevia.paperwala.vendor.MainActivityVendor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent routeWith(String login, String loginType) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the prefs are in place before the activity reads them.
        context.getSharedPreferences("paperwala", Context.MODE_PRIVATE).edit()
                .putString("login", login).putString("login_type", loginType).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void routesBySavedLogin() {
        assertEquals(MainActivityVendor.class.getName(), routeWith("true", "1").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), routeWith("true", "2").getComponent().getClassName());
        assertEquals(ChooseUserTypeActivity.class.getName(), routeWith("false", "2").getComponent().getClassName());
    }
}
