package app.mapping

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import java.security.MessageDigest
import mapping.MappingCache
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper

/**
 * Package look-ups: the payment app's, Google Pay's and Paytm's package names, whether a package
 * is installed, its version code, the activities answering an intent.
 */
object PackageMapper {

    private const val PHONEPE_PACKAGE = "com.valdano.app"
    private const val PHONEPE_SIMULATOR_PACKAGE = "com.valdano.simulator"
    private const val GPAY_PACKAGE = "com.google.android.apps.nbu.paisa.user"
    private const val PAYTM_PACKAGE = "net.one97.paytm"

    /**
     * The payment app for the environment: the simulator app in the sandbox environments, the
     * payment app otherwise. Kept in [MappingCache] until it is reset.
     */
    fun getPhonePePackageName(objectFactory: ObjectFactory): String {
        // The first call after a reset decides the package; later calls return that cached name.
        MappingCache.phonePePackageName?.let { return it }
        val packageName = if (SdkHelper.isSandboxEnvironment(objectFactory)) PHONEPE_SIMULATOR_PACKAGE else PHONEPE_PACKAGE
        MappingCache.reset(packageName)
        return packageName
    }

    fun getGPayAppPackageName(objectFactory: ObjectFactory): String = GPAY_PACKAGE

    fun getPayTMAppPackageName(objectFactory: ObjectFactory): String = PAYTM_PACKAGE

    /**
     * False without a context or when the package is not installed.
     */
    fun isInstalled(context: Context?, packageName: String): Boolean {
        context ?: return false
        return try {
            // Flags 0: only existence matters; a missing package throws NameNotFoundException.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The installed package's version code, or -1 when it is not installed.
     */
    fun getVersionCode(objectFactory: ObjectFactory, packageName: String): Long {
        val context = objectFactory.getAppContext() ?: return -1
        return try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // longVersionCode exists from API 28; before that the int versionCode is widened to a
            // Long.
            if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }
    }

    fun queryIntentActivities(objectFactory: ObjectFactory, intent: Intent): List<ResolveInfo>? {
        // Null without a context, so callers can tell that apart from an empty list of matches.
        val context = objectFactory.getAppContext() ?: return null
        return context.packageManager.queryIntentActivities(intent, 0)
    }

    /**
     * The SHA-256 digest of the text as lowercase hex.
     */
    fun sha256(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        // Each byte becomes two hex digits, so the result is always 64 characters long.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
