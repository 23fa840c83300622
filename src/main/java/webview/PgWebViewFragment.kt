/*
 * Loads the URL from the fragment arguments into a JavaScript-enabled WebView and hides the
 * progress bar when a page finishes. The object factory travels as a Parcelable argument and
 * supplies the PayPageContext stored under "payPageContext", which the bridge serves to the page.
 * The page's completion call posts an ExitAction to the activity-scoped PgV2ViewModel. Build the
 * fragment with newInstance, because onViewCreated requires both of its arguments.
 */
package webview

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.webview.ConsoleLogClient
import com.valdano.intent.sdk.R
import logging.debug
import paypage.PayPageContext
import sdk.bridge.ObjectFactory
import state.ExitAction
import ui.b2bpg.viewmodel.PgV2ViewModel
import ui.b2bpg.viewmodel.PgViewModelFactory

/**
 * Shows the gateway's pay page in a WebView. The page reads the pay page context and reports its
 * outcome through the "PgSdkBridge" JavaScript interface; the outcome ends the pay screen through
 * [ExitAction].
 */
class PgWebViewFragment : Fragment(R.layout.fragment_web) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unparcelling goes through ObjectFactory.CREATOR, which also restores the session kept by
        // SdkHelper in case the process was restarted.
        val objectFactory: ObjectFactory = requireArguments().getParcelable("data_factory")!!
        // the pay screen's view model, which the activity has already made
        val viewModel = ViewModelProvider(
            requireActivity(),
            PgViewModelFactory(objectFactory, requireActivity().intent.extras)
        ).get(PgV2ViewModel::class.java)
        // A fragment made without newInstance has no url and fails here.
        val url = requireArguments().getString("url")!!
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = ConsoleLogClient()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }
        // A null context is allowed; the bridge then returns null for both the mapping id and the
        // flow id.
        webView.addJavascriptInterface(
            PayPageBridge(objectFactory.get("payPageContext") as PayPageContext?, viewModel),
            "PgSdkBridge"
        )
        debug("PgWebView", "loading pay page $url")
        webView.loadUrl(url)
    }

    /**
     * Called by the pay page; JavaScript calls arrive off the main thread, hence postValue.
     */
    internal class PayPageBridge(
        private val payPageContext: PayPageContext?,
        private val viewModel: PgV2ViewModel
    ) {
        @JavascriptInterface
        fun getMappingId(): String? = payPageContext?.mappingIdJson

        @JavascriptInterface
        fun getFlowId(): String? = payPageContext?.flowId

        @JavascriptInterface
        fun onTransactionComplete(txnResult: String?, cancelled: Boolean) {
            debug("PgWebView", "pay page finished, was cancelled = $cancelled")
            // cancelled is always non-null here, so true gives RESULT_CANCELED and false does not;
            // no extras are added.
            viewModel.actionLiveData.postValue(ExitAction(txnResult, cancelled, null))
        }
    }

    companion object {
        fun newInstance(url: String, objectFactory: ObjectFactory): PgWebViewFragment =
            PgWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                    // Only the factory itself goes into the bundle; its values stay in the shared
                    // cache.
                    putParcelable("data_factory", objectFactory)
                }
            }
    }
}
