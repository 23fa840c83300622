/*
 * Static helpers that each start one screen of the user app from a given Context. No
 * FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context, because starting an
 * activity from a non-activity context without that flag can fail.
 */
package com.sellevia.paperwala.userApp.utils;

import android.content.Context;
import android.content.Intent;

import com.sellevia.paperwala.AllBills;
import com.sellevia.paperwala.userApp.UI.ContactUs;
import com.sellevia.paperwala.userApp.UI.NewspaperListActivity;
import com.sellevia.paperwala.userApp.UI.SubscriptionActivity;

public class IntentHelper {
    public static void openAllBills(Context context) {
        context.startActivity(new Intent(context, AllBills.class));
    }

    public static void openNewspaperList(Context context) {
        context.startActivity(new Intent(context, NewspaperListActivity.class));
    }

    public static void openSubscriptionList(Context context) {
        context.startActivity(new Intent(context, SubscriptionActivity.class));
    }
    public static void contactUs(Context context) {
        context.startActivity(new Intent(context, ContactUs.class));
    }
}
