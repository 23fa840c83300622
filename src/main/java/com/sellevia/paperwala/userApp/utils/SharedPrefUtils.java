/*
 * Gives shared access to the private "paperwala" preferences. The getters return the stored user
 * id or selected brand id, or an empty string if the key is missing.
 */
package com.sellevia.paperwala.userApp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    /**
     * This name must match the one the activities pass to getSharedPreferences directly; otherwise
     * they would read a different preferences file.
     */
    private static final String PREF_NAME = "paperwala";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context) {
        return getPrefs(context).getString("user_id", "");
    }

    public static String getSelectedBrandId(Context context) {
        return getPrefs(context).getString("selected_brand_id", "");
    }
}
