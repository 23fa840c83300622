/*
 * Checks that the vendor and customer buttons each start their own login screen. Both intents are
 * read in turn from the shadow's queue of started activities, and reading one removes it, so the
 * second check sees the customer login.
 */
package com.sellevia.paperwala;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseUserTypeActivityTest {

    @Test
    public void buttonsOpenTheTwoLogins() {
        ChooseUserTypeActivity activity = Robolectric.buildActivity(ChooseUserTypeActivity.class).setup().get();

        activity.findViewById(R.id.vendor).performClick();
        assertEquals(VendorLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.customer).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
