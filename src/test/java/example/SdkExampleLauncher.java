package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdano.intent.sdk.R;
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import webview.PgWebViewFragment;

/**
 * Runs the SDK's example under Robolectric (README: "The payment SDK's example"): MerchantActivity
 * opens the checkout page, the SDK's pay screen calls the gateway (valdano.sdk.gateway_host), the
 * pay page reports its outcome through its JS bridge, and the result goes back to MerchantActivity,
 * whose text is printed. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleLauncher {

    @Test
    public void start() throws Exception {
        Activity merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
        // Robolectric only records this launch. The pay screen is built by hand from the same
        // intent.
        IntentForResult started = shadowOf(merchant).getNextStartedActivityForResult();
        B2bPgActivity pay = Robolectric.buildActivity(B2bPgActivity.class, started.intent).setup().get();
        Fragment page = null;
        // This waits up to 200 × 50 ms, about 10 s, for the pay page. It stops early if the pay
        // screen finishes, e.g. on a gateway error. The sleep gives the network call real time,
        // and idle runs what it posted to the main looper.
        for (int i = 0; i < 200 && page == null && !pay.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            page = pay.getSupportFragmentManager().findFragmentById(R.id.fragment_container_core_view);
        }
        // Only the pay page flow shows this fragment. Otherwise the pay screen has already set its
        // result.
        if (page instanceof PgWebViewFragment) {
            WebView webView = page.requireView().findViewById(R.id.webView);
            System.out.println("Pay page: " + shadowOf(webView).getLastLoadedUrl());
            // What the page's script does when the payment is done (a Robolectric WebView runs no script).
            ((PgWebViewFragment.PayPageBridge) shadowOf(webView).getJavascriptInterface("PgSdkBridge"))
                    .onTransactionComplete("Status=SUCCESS", false);
            // Lets the bridge's main-thread work finish before the result is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric does not pass results between activities, so the pay screen's code and
        // intent are handed back by hand.
        shadowOf(merchant).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The TextView set by setContentView is the only child of the content view.
        TextView shown = (TextView) ((ViewGroup) merchant.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("MerchantActivity shows:\n" + shown.getText());
    }
}
