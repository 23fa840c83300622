/*
 * Lets the user choose between vendor and customer: the vendor button opens vendor login and the
 * customer button opens customer OTP login. This screen stays on the back stack under either.
 */
package com.sellevia.paperwala;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt generates this screen's injector; it declares no injected fields.
 */
@AndroidEntryPoint
public class ChooseUserTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseusertype);

        Button vendor = findViewById(R.id.vendor);
        Button customer = findViewById(R.id.customer);

        vendor.setOnClickListener(v ->
                startActivity(new Intent(ChooseUserTypeActivity.this, VendorLoginActivity.class)));
        customer.setOnClickListener(v ->
                startActivity(new Intent(ChooseUserTypeActivity.this, LoginActivity.class)));
    }
}
