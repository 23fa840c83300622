package sdk.bridge

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.util.Collections

/**
 * Holds the SDK's values (merchant id, environment, flow id, token, ...) and creates the SDK's
 * classes. The values live in one cache shared by every factory, so a factory handed to the pay
 * screen in an intent sees what init stored.
 */
class ObjectFactory(context: Context?) : Parcelable {

    val context: Context? = context

    /**
     * The shared map itself, not a copy: writes through it reach every factory.
     */
    val cache: MutableMap<String, Any?>
        get() = values

    init {
        // Each factory with an application context replaces the shared one, so the latest such
        // factory wins.
        context?.applicationContext?.let { Companion.context = it }
    }

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    fun get(key: String): Any? = values[key]

    /**
     * Falls back to the shared context when this factory was made without one.
     */
    fun getAppContext(): Context? = context?.applicationContext ?: appContext

    /**
     * A new instance of an SDK class, made by its constructor taking this factory, or else the
     * context, or else no argument.
     */
    fun <T> get(clazz: Class<T>): T {
        val constructors = clazz.declaredConstructors
        val withFactory = constructors.firstOrNull {
            it.parameterTypes.size == 1 && it.parameterTypes[0] == ObjectFactory::class.java
        }
        val withContext = constructors.firstOrNull {
            it.parameterTypes.size == 1 && it.parameterTypes[0] == Context::class.java
        }
        val noArgs = constructors.firstOrNull { it.parameterTypes.isEmpty() }
        val instance = when {
            // Order of preference: factory, then context, then no argument; isAccessible lets
            // private constructors be used too.
            withFactory != null -> withFactory.apply { isAccessible = true }.newInstance(this)
            // With no context at all this passes null to the Context constructor.
            withContext != null -> withContext.apply { isAccessible = true }.newInstance(getAppContext())
            noArgs != null -> noArgs.apply { isAccessible = true }.newInstance()
            else -> throw IllegalArgumentException("no constructor to create ${clazz.name}")
        }
        // A constructor that throws surfaces as InvocationTargetException.
        return clazz.cast(instance)
    }

    inline fun <reified T> get(): T = get(T::class.java)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The values stay in the shared cache; only the factory itself crosses the intent.
    }

    override fun describeContents(): Int = 0

    companion object {

        const val SANDBOX_MAPPING_ID = "SIMP00000000000000000000000000000000"

        /**
         * Synchronized so several threads can read and write at once; iterating it still needs its
         * lock.
         */
        private val values: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap())

        /**
         * The application context, set by the first factory made with a context.
         */
        lateinit var context: Context

        val appContext: Context?
            get() = if (::context.isInitialized) context else null

        @Suppress("UNCHECKED_CAST")
        fun <T> get(key: String): T? = values[key] as T?

        fun getValue(key: String): Any? = values[key]

        @JvmField
        val CREATOR = object : Parcelable.Creator<ObjectFactory> {
            // After the process was restarted the cache is empty; the session kept by
            // SdkHelper.persistSdkSession gives the ids and environment back.
            override fun createFromParcel(parcel: Parcel): ObjectFactory =
                ObjectFactory(appContext).also { SdkHelper.restoreSdkSession(it) }

            override fun newArray(size: Int): Array<ObjectFactory?> = arrayOfNulls(size)
        }
    }
}
