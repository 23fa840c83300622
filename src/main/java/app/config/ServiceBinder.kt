package app.config

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import logging.Logger
import org.json.JSONObject
import sdk.bridge.ObjectFactory
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One request to the payment app's merchant service: binds the service, sends the request as a
 * Messenger message (data "request" = the request's name, "data" = its JSON), hands the reply's
 * "response" to the callback and unbinds. The callback is called once, with the reply or with a
 * failure result ({"result": false, "failureReason": ...}).
 */
class ServiceBinder(
    val objectFactory: ObjectFactory,
    private val request: ServiceRequest,
    private val callback: (response: String?) -> Unit,
) : ServiceConnection {

    /**
     * Every connection event may end in sendResult; this flag lets only the first one reach the
     * callback.
     */
    private val resultSent = AtomicBoolean(false)
    private var boundContext: Context? = null

    /**
     * Throws when there is no context to bind with or binding is not allowed.
     */
    fun bind(intent: Intent): Boolean {
        val context = objectFactory.getAppContext() ?: throw IllegalStateException("no context to bind the service")
        val bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
        if (bound) {
            // Remembered only when binding succeeded, so sendResult unbinds only a connection that
            // exists.
            boundContext = context
        }
        return bound
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Logger.log("SdkToApp", "connected to ${name?.className}, sending ${request.name}")
        try {
            val message = Message.obtain(null, MSG_REQUEST)
            message.data = Bundle().apply {
                putString("request", request.name)
                putString("data", request.data().toString())
            }
            // The reply handler runs on the main looper, so a reply reaches the callback on the
            // main thread.
            message.replyTo = Messenger(Handler(Looper.getMainLooper()) { reply ->
                sendResult(reply.data?.getString("response"))
                true
            })
            Messenger(service).send(message)
        } catch (e: Exception) {
            Logger.log("SdkToApp", "could not send ${request.name}", e)
            // Any failure while building or sending the message ends the request with code 1,
            // REQUEST_NOT_SENT.
            sendResult(failure(1, e.message))
        }
    }

    /**
     * Disconnection, a dead binding and a null binding all end the request as
     * SERVICE_DISCONNECTED; after a reply they are dropped.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        sendResult(failure(4, null))
    }

    override fun onBindingDied(name: ComponentName?) {
        sendResult(failure(4, null))
    }

    override fun onNullBinding(name: ComponentName?) {
        sendResult(failure(4, null))
    }

    /**
     * Hands the result to the callback once and unbinds; later results are dropped.
     */
    fun sendResult(result: String?) {
        if (!resultSent.compareAndSet(false, true)) return
        boundContext?.let {
            try {
                // unbindService throws IllegalArgumentException when the connection is no longer
                // registered; that case is only logged.
                it.unbindService(this)
            } catch (e: IllegalArgumentException) {
                Logger.log("SdkToApp", "service was not bound", e)
            }
        }
        boundContext = null
        Logger.log("SdkToApp", "result of ${request.name}: $result")
        // Runs after unbinding and behind the once-only check, so each request reaches the
        // callback at most once.
        callback.invoke(result)
    }

    /**
     * failure(4, null) gives {"result":false,"failureReason":"SERVICE_DISCONNECTED"}; the
     * exception message is added only when present.
     */
    fun failure(code: Int, message: String?): String {
        val result = JSONObject()
        result.put("result", false)
        result.put("failureReason", FailureReasons.getReason(code))
        message?.let { result.put("failureExceptionMessage", it) }
        return result.toString()
    }

    companion object {
        const val MSG_REQUEST = 1
    }
}
