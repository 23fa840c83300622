/*
 * Finishes a customer sign-up. It combines the typed name and email with the phone, address and
 * state that earlier screens saved in the "paperwala" preferences and sends one registration
 * request. On success it saves the new customer's id and name and opens the home screen. A failed
 * registration keeps this screen open for another try.
 */
package com.sellevia.paperwala;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellevia.paperwala.api.ApiClient;
import com.sellevia.paperwala.api.ApiService;
import com.sellevia.paperwala.model.CustomerRequest;
import com.sellevia.paperwala.model.CustomerResponse;
import com.sellevia.paperwala.userApp.UI.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last sign-up step: name and email, registered together with the phone, address and state saved
 * by the screens before. Location, city and vendor are not collected and go empty.
 */
public class DetailActivity extends AppCompatActivity {
    private EditText etName, email;
    private ProgressBar progressBar;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // The same preference file that LoginActivity and AllBills use; the "user_id" saved in it
        // is what later bill requests are made with.
        sharedPreferences = getSharedPreferences("paperwala", Context.MODE_PRIVATE);

        etName = findViewById(R.id.etName);
        email = findViewById(R.id.email);
        progressBar = findViewById(R.id.progressBar);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        // Each tap builds and sends a fresh request from the current field values.
        btnSubmit.setOnClickListener(v -> registerCustomer());
    }

    private void registerCustomer() {
        String name = etName.getText().toString().trim();
        // The argument order follows CustomerRequest's constructor; a preference key that was
        // never saved is sent as an empty string.
        CustomerRequest request = new CustomerRequest(
                sharedPreferences.getString("phone", ""),
                name,
                email.getText().toString().trim(),
                sharedPreferences.getString("address", ""),
                "", "", "",
                sharedPreferences.getString("state", ""),
                "");

        progressBar.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getApiService();
        apiService.registerCustomer(request).enqueue(new Callback<CustomerResponse>() {
            @Override
            public void onResponse(Call<CustomerResponse> call, Response<CustomerResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Success needs a 2xx status, a body and its data; the id is stored as a string,
                // so 42 becomes "42".
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("user_id", response.body().getData().getId() + "");
                    editor.putString("name", response.body().getData().getName());
                    editor.apply();

                    startActivity(new Intent(DetailActivity.this, MainActivity.class));
                    // Finishing removes the sign-up screen, so going back from the home screen
                    // does not return here.
                    finish();
                } else {
                    Toast.makeText(DetailActivity.this, "Registration Failed!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CustomerResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("API_ERROR", "Registration Failed: " + t.getMessage());
                Toast.makeText(DetailActivity.this, "API Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
