package example;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.valdano.intent.sdk.api.PhonePeInitException;
import com.valdano.intent.sdk.api.PhonePeKt;
import com.valdano.intent.sdk.api.models.PhonePeEnvironment;

import org.json.JSONException;

/**
 * The merchant app's part of a payment (README: "The payment SDK's example"): init the SDK in
 * SANDBOX, open the checkout page for its own order, and show the result that comes back.
 */
public class MerchantActivity extends ComponentActivity {

    private TextView resultView;

    /**
     * Registered at construction, before the activity is STARTED, as androidx requires.
     */
    private final ActivityResultLauncher<Intent> checkout = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                StringBuilder text = new StringBuilder("resultCode=" + result.getResultCode());
                // Either the intent or its extras may be null, e.g. on a cancel with no data. Then
                // only resultCode is shown.
                Bundle extras = result.getData() == null ? null : result.getData().getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        // Each extra is shown on its own "key=value" line under resultCode.
                        text.append('\n').append(key).append('=').append(extras.get(key));
                    }
                }
                resultView.setText(text);
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        resultView.setText("Paying...");
        setContentView(resultView);

        PhonePeKt.init(this, "MERCHANT_EXAMPLE", "flow-example-1", PhonePeEnvironment.SANDBOX, true, "example-app");
        try {
            // The token and order id come from the merchant's own backend; fixed here.
            PhonePeKt.startCheckoutPage(this, "example-token-1", "example-order-1", checkout);
        } catch (PhonePeInitException | JSONException e) {
            // A failure to start is shown in the view the result would use.
            resultView.setText("Could not start the payment: " + e.getMessage());
        }
    }
}
