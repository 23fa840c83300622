/*
 * Routes the launch to a home screen from two stored preference strings and then finishes itself,
 * so Back never returns to the splash.
 */
package com.sellevia.paperwala;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sellevia.paperwala.userApp.UI.MainActivity;
import com.sellevia.paperwala.vendor.MainActivityVendor;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Launcher: opens the home screen of whoever is signed in ("1" vendor, "2" customer), or the
 * user type choice when nobody is.
 */
@AndroidEntryPoint
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences sharedPreferences = getSharedPreferences("paperwala", Context.MODE_PRIVATE);
        // Missing keys read as empty strings, which match neither branch and lead to the user type
        // choice.
        String login = sharedPreferences.getString("login", "");
        String loginType = sharedPreferences.getString("login_type", "");

        Intent intent;
        // Both conditions must hold: login "true" with login_type "3", for example, falls through
        // to the choice screen.
        if ("true".equals(login) && "1".equals(loginType)) {
            intent = new Intent(SplashActivity.this, MainActivityVendor.class);
        } else if ("true".equals(login) && "2".equals(loginType)) {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, ChooseUserTypeActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
