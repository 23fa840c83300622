package storage

import android.content.Context
import android.content.SharedPreferences
import sdk.bridge.ObjectFactory

/**
 * The SDK's SharedPreferences file (the stored events, the mapping ids, the SDK session).
 */
class PreferenceStore @JvmOverloads constructor(
    private val objectFactory: ObjectFactory,
    private val name: String = "valdano_sdk_prefs"
) {

    fun sharedPreferences(): SharedPreferences {
        // ObjectFactory.context throws if no factory has yet been made with a context.
        val context = objectFactory.getAppContext() ?: ObjectFactory.context
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String?) {
        // apply writes in the background; a null value removes the key.
        sharedPreferences().edit().putString(key, value).apply()
    }
}
