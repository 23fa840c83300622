/*
 * Builds the sdkContext JSON once, at construction, from Build fields, the SDK version, type and
 * environment, and the ids held in the factory's shared cache. It is parcelled as that JSON
 * written as one string and parsed back. The snapshot therefore crosses intents unchanged and is
 * not rebuilt on the other side.
 */
package model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import app.config.SdkVersionConstraint
import org.json.JSONObject
import sdk.bridge.ObjectFactory
import sdk.bridge.SdkHelper

/**
 * The sdkContext sent with the SDK's requests: the device, the SDK and the merchant app.
 */
class DeviceInfoProvider private constructor(val data: JSONObject) : Parcelable {

    /**
     * Ids missing from the cache come back null, and JSONObject.put with a null value removes the
     * key, so such fields are left out rather than sent as null.
     */
    constructor(objectFactory: ObjectFactory) : this(
        JSONObject()
            .put("os", "Android")
            .put("osVersion", Build.VERSION.RELEASE)
            .put("apiLevel", Build.VERSION.SDK_INT)
            .put("manufacturer", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("sdkVersion", SdkVersionConstraint().getValue())
            .put("sdkType", SdkHelper.sdkType.name)
            .put("environment", SdkHelper.getEnvironment(objectFactory).name)
            .put("merchantId", objectFactory.get("com.valdano.android.sdk.MerchantId"))
            .put("appId", objectFactory.get("com.valdano.android.sdk.AppId"))
            .put("flowId", objectFactory.get("flowId"))
            .put("merchantAppPackageName", objectFactory.getAppContext()?.packageName)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data.toString())
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceInfoProvider> {
            // A missing string gives an empty object instead of a parse failure.
            override fun createFromParcel(parcel: Parcel): DeviceInfoProvider =
                DeviceInfoProvider(JSONObject(parcel.readString() ?: "{}"))

            override fun newArray(size: Int): Array<DeviceInfoProvider?> = arrayOfNulls(size)
        }
    }
}
