/*
 * Runs a two-step phone login for vendors against the API. The first press of the login button
 * requests an OTP for the entered phone. Once the server confirms, later presses send the phone
 * and OTP for verification. The otpSent flag, set only in sendOtp's callbacks, decides which step
 * a press runs. On a successful login, the token and vendor details are written to the "paperwala"
 * preferences and the app switches to MainActivityVendor.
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
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.sellevia.paperwala.Repository.UserRepository;
import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.api.ApiService;
import com.sellevia.paperwala.model.OtpResponse;
import com.sellevia.paperwala.vendor.MainActivityVendor;
import com.sellevia.paperwala.vendormodel.LoginRequest;
import com.sellevia.paperwala.vendormodel.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VendorLoginActivity extends AppCompatActivity {
    private TextInputEditText otpEditText, phoneEditText;
    private ProgressBar progressBar;
    UserViewModel userViewModel;
    /**
     * Starts false so the first press sends an OTP. It becomes true only after a successful
     * response with a body, and goes back to false on a network failure.
     */
    Boolean otpSent= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vender_login);


        UserRepository userRepository = new UserRepository();

        // UserViewModel takes a UserRepository in its constructor, so a factory is needed.
        // ViewModelProvider keeps the same instance for this activity across configuration
        // changes.
        UserViewModelFactory factory = new UserViewModelFactory(userRepository);
        userViewModel = new ViewModelProvider(this, factory).get(UserViewModel.class);

        otpEditText = findViewById(R.id.otpEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        Button loginButton = findViewById(R.id.login_button);
        progressBar = findViewById(R.id.progressBar);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read again from its field at this point, so the number verified is
                // whatever the field holds now, trimmed of surrounding spaces.
                if (otpSent){
                    String phone = phoneEditText.getText().toString().trim();
                    String otp = otpEditText.getText().toString().trim();
                    verifyOtp( phone, otp);
                } else {
                    sendOtp();
                }


            }
        });

    }

    private void sendOtp() {
        String phone = phoneEditText.getText().toString().trim();
        // The OTP field stays hidden while the request is in flight and reappears only when the
        // server answers successfully.
        otpEditText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Call API
        ApiService apiService = ApiClient.getApiService();

        // enqueue runs the call in the background, and Retrofit delivers both callbacks on the
        // Android main thread, which is why they can change views directly.
        apiService.vendorsendOtp(phone).enqueue(new Callback<OtpResponse>() {
            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    otpEditText.setVisibility(View.VISIBLE);
                    otpSent = true;

                    Toast.makeText(VendorLoginActivity.this, "OTP Sent", Toast.LENGTH_LONG).show();
                } else {
                    // A non-2xx reply or an empty body leaves otpSent false, so the next press
                    // tries sending an OTP again.
                    Toast.makeText(VendorLoginActivity.this, "Failed to send OTP", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpResponse> call, Throwable t) {
                // On a network or parsing failure the screen goes back to the phone-only step.
                otpEditText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                otpSent = false;
                Toast.makeText(VendorLoginActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void verifyOtp(String phone, String otp) {
        progressBar.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.getApiService();

        // Create the request object
        LoginRequest request = new LoginRequest(phone, otp);

        // Make the API call
        Call<LoginResponse> call = apiService.login(request);
        // Neither value is checked locally; only the server's answer decides whether the login
        // succeeds.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(VendorLoginActivity.this, "Login Successful!", Toast.LENGTH_LONG).show();

                    SharedPreferences sharedPreferences = getSharedPreferences("paperwala", MODE_PRIVATE);

                    // Write to SharedPreferences
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // These fields come from the body already checked as non-null above. "login"
                    // and "login_type" are stored as the strings "true" and "1", and concatenation
                    // turns the vendor id into its string form.
                    editor.putString("token", response.body().getToken());
                    editor.putString("user_id", response.body().getVendor().getId() + "");
                    editor.putString("name", response.body().getVendor().getName());
                    editor.putString("phone", response.body().getVendor().getPhone());
                    editor.putString("login", "true");
                    editor.putString("login_type", "1");
                    // apply() updates the in-memory preferences at once, so MainActivityVendor,
                    // started next, can read these values before the disk write finishes.
                    editor.apply();

                    Intent intent = new Intent(VendorLoginActivity.this, MainActivityVendor.class);
                    startActivity(intent);
                    // finish() drops the login screen, so Back from the vendor home does not
                    // return to it.
                    finish();

                } else {
                    // A failed response keeps otpSent true, so a further press retries
                    // verification with the current OTP text.
                    Toast.makeText(VendorLoginActivity.this, "Login Failed!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A network failure also leaves otpSent true; only the progress bar is hidden, and
                // the error message is logged and shown.
                Log.e("API_ERROR", "Login Failed: " + t.getMessage());
                Toast.makeText(VendorLoginActivity.this, "API Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


}
