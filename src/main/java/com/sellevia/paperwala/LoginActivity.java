/*
 * Logs a customer in by phone and OTP with one button that works in two steps. Until an OTP has
 * been sent, a tap requests one; after that, a tap verifies the typed OTP against the phone field.
 * The otpSent flag holds the step and is set true only by a successful send. A verified login
 * saves the phone and, for a known customer, its id and name, then replaces this screen with the
 * home screen or the first sign-up screen.
 */
package com.sellevia.paperwala;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.api.ApiService;
import com.sellevia.paperwala.model.OtpResponse;
import com.sellevia.paperwala.model.VerifyOtpResponse;
import com.sellevia.paperwala.userApp.UI.MainActivity;
import com.sellevia.paperwala.vendor.Customer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Customer login by OTP. A known customer goes to the home screen; a new number goes on to
 * sign-up (address and start date first).
 */
public class LoginActivity extends AppCompatActivity {
    private TextInputEditText otpEditText, phoneEditText;
    private ProgressBar progressBar;
    /**
     * Starts false; a failed network call sets it back to false, while a server error reply leaves
     * it unchanged.
     */
    Boolean otpSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        otpEditText = findViewById(R.id.otpEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        Button loginButton = findViewById(R.id.login_button);
        progressBar = findViewById(R.id.progressBar);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpSent) {
                    // The phone and OTP are both read from the fields at the time of this tap.
                    String phone = phoneEditText.getText().toString().trim();
                    String otp = otpEditText.getText().toString().trim();
                    verifyOtp(phone, otp);
                } else {
                    sendOtp();
                }
            }
        });
    }

    private void sendOtp() {
        String phone = phoneEditText.getText().toString().trim();
        // The OTP field stays hidden while the request runs and is shown only after a successful
        // send.
        otpEditText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.getApiService();

        apiService.sendOtp(phone).enqueue(new Callback<OtpResponse>() {
            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Any 2xx reply with a body counts as sent; the body's content is not checked.
                if (response.isSuccessful() && response.body() != null) {
                    otpEditText.setVisibility(View.VISIBLE);
                    otpSent = true;

                    Toast.makeText(LoginActivity.this, "OTP Sent", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, "Failed to send OTP", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpResponse> call, Throwable t) {
                // A failed call returns the screen to its first step, so the next tap asks for a
                // new OTP.
                otpEditText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                otpSent = false;
                Toast.makeText(LoginActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void verifyOtp(String phone, String otp) {
        progressBar.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.getApiService();

        apiService.verifyOtp(phone, otp).enqueue(new Callback<VerifyOtpResponse>() {
            @Override
            public void onResponse(Call<VerifyOtpResponse> call, Response<VerifyOtpResponse> response) {
                progressBar.setVisibility(View.GONE);
                // The body's status flag must also be true; a 2xx reply with status false counts
                // as a failed login.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    SharedPreferences sharedPreferences = getSharedPreferences("paperwala", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The phone is saved in both branches, so the last sign-up screen can register
                    // with it.
                    editor.putString("phone", phone);

                    Customer customer = response.body().getData();
                    Intent intent;
                    // Null data means the OTP was accepted but no customer has this number.
                    if (customer != null) {
                        Toast.makeText(LoginActivity.this, "Login Successful!", Toast.LENGTH_LONG).show();
                        editor.putString("user_id", customer.getId() + "");
                        editor.putString("name", customer.getName());
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                    } else {
                        // New number: sign-up starts with the address.
                        intent = new Intent(LoginActivity.this, StateAndTimeActivity.class);
                    }
                    // One apply covers every value put above and runs before the next screen
                    // starts, so that screen's reads of these preferences already see them in
                    // memory.
                    editor.apply();

                    startActivity(intent);
                    // Finishing keeps a back press on the next screen from returning to login.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "Login Failed!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VerifyOtpResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("API_ERROR", "Login Failed: " + t.getMessage());
                Toast.makeText(LoginActivity.this, "API Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
