/*
 * Shows a pay-bill screen for one bill and sends the transaction ID the user enters to the backend
 * as a payment for that bill. onCreate fills the screen from SharedPreferences and the launching
 * intent and wires the pay button. Each tap calls payBill, which posts the bill ID, the displayed
 * amount and the transaction ID through ApiClient and reports the server's answer in a toast.
 */
package com.sellevia.paperwala;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.model.BillingDetail;
import com.sellevia.paperwala.model.PaymentResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayBills extends AppCompatActivity {
    private Button paybutton;
    private EditText transactionEditText;
    LinearLayout pay_ui, list_item;
    private ProgressBar progressBar;
    TextView txt_newspaper, txt_pay;
    private String Userid;
    ImageView imageViewQR;
    private List<BillingDetail> billingDetails;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_bills);
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        list_item = findViewById(R.id.list_item);
        pay_ui = findViewById(R.id.pay_ui);
        // This call must come before the getSupportActionBar calls below, which configure this
        // toolbar as the action bar.
        setSupportActionBar(toolbar);
        // Only the payment panel is shown; the list container from the same layout stays hidden.
        pay_ui.setVisibility(View.VISIBLE);
        list_item.setVisibility(View.GONE);
        getSupportActionBar().setTitle("Pay Bill");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        sharedPreferences = getSharedPreferences("paperwala", MODE_PRIVATE);
        String selectedNewspaper = sharedPreferences.getString("selected_newspaper", "");
        paybutton = findViewById(R.id.paybutton);
        transactionEditText = findViewById(R.id.transactionEditText);
        txt_newspaper = findViewById(R.id.txt_newspaper);
        txt_pay = findViewById(R.id.txt_pay);
        imageViewQR = findViewById(R.id.imageViewQR);
        progressBar = findViewById(R.id.progressBar);
        txt_newspaper.setText(selectedNewspaper);
        // The amount comes only from the intent extra and is later read back from this TextView,
        // so the value submitted matches what the user sees.
        txt_pay.setText(getIntent().getStringExtra("amount"));
        Userid = sharedPreferences.getString("user_id", "");
        paybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras and the entered text are read at click time, so each tap submits the
                // current transaction ID.
                payBill(getIntent().getStringExtra("bill_id"), txt_pay.getText().toString(), transactionEditText.getText().toString());
            }
        });
    }

    private void payBill(String billID, String amount, String transactionID) {
        progressBar.setVisibility(View.VISIBLE);
        // The payment method is always sent as the fixed string razorpay.
        Call<PaymentResponse> call = ApiClient.getApiService().submitPayment(
                billID,
                amount,
                "razorpay",
                transactionID
        );

        // enqueue runs the request off the main thread, and on Android Retrofit delivers callbacks
        // on the main thread, so the views can be updated directly.
        call.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                // The spinner is hidden first on this path, whether or not the server accepted the
                // payment.
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    PaymentResponse paymentResponse = response.body();
                    // A 2xx reply can still carry status false; both outcomes toast the server's
                    // message and differ only in the log line.
                    if (paymentResponse.isStatus()) {
                        Log.d("Payment", "Success: " + paymentResponse.getMessage());
                    } else {
                        Log.d("Payment", "Failed: " + paymentResponse.getMessage());
                    }
                    Toast.makeText(PayBills.this, paymentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("Payment", "Server returned error");
                    Toast.makeText(PayBills.this, "Payment failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                // Network and parsing failures arrive here rather than in onResponse.
                progressBar.setVisibility(View.GONE);
                Log.e("Payment", "Error: " + t.getMessage());
                Toast.makeText(PayBills.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
