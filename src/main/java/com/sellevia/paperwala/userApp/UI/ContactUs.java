/*
 * Shows the contact-us layout. Its toolbar is installed as the action bar, titled "Contact US",
 * with the Up arrow shown.
 */
package com.sellevia.paperwala.userApp.UI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sellevia.paperwala.R;

public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        Toolbar toolbar = findViewById(R.id.contact_uscustom_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar has run. Moving
        // this call above it could return null with a theme that has no action bar.
        getSupportActionBar().setTitle("Contact US");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
