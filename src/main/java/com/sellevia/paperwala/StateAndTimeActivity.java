/*
 * Collects an address, a state and a subscription start date, stores each as a string in the
 * "paperwala" preferences file, then moves on to DetailActivity. onCreate sets up the toolbar,
 * parses a fixed JSON list of states into State objects for the spinner, and attaches the click
 * handlers. Tapping the date label opens showDatePicker, whose callback writes the chosen date
 * back into that label. The Next button reads all three views and passes each value to
 * savePreference before leaving.
 */
package com.sellevia.paperwala;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.sellevia.paperwala.model.State;

import java.util.Calendar;
import java.util.List;

public class StateAndTimeActivity extends AppCompatActivity {

    private Spinner stateSpinner;
    private EditText address;
    private List<State> stateList;
    private SharedPreferences sharedPreferences;

    TextView dateTextView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        Button next = findViewById(R.id.next);

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);



         // VendorLoginActivity writes its login data to this same preferences file name, so the
         // keys saved here sit alongside those.
         sharedPreferences = getSharedPreferences("paperwala", Context.MODE_PRIVATE);


        // Ensure default back arrow is enabled
        getSupportActionBar().setTitle("Add Address"); // Set custom title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Enable default back arrow

        address = findViewById(R.id.address);

        stateSpinner = findViewById(R.id.state_spinner);


        // Hardcoded list of states as JSON
        String jsonString = "{ \"states\": [ { \"name\": \"Andhra Pradesh\" }, { \"name\": \"Arunachal Pradesh\" }, { \"name\": \"Assam\" }, { \"name\": \"Bihar\" }, { \"name\": \"Chhattisgarh\" }, { \"name\": \"Goa\" }, { \"name\": \"Gujarat\" }, { \"name\": \"Haryana\" }, { \"name\": \"Himachal Pradesh\" }, { \"name\": \"Jharkhand\" }, { \"name\": \"Karnataka\" }, { \"name\": \"Kerala\" }, { \"name\": \"Madhya Pradesh\" }, { \"name\": \"Maharashtra\" }, { \"name\": \"Manipur\" }, { \"name\": \"Meghalaya\" }, { \"name\": \"Mizoram\" }, { \"name\": \"Nagaland\" }, { \"name\": \"Odisha\" }, { \"name\": \"Punjab\" }, { \"name\": \"Rajasthan\" }, { \"name\": \"Sikkim\" }, { \"name\": \"Tamil Nadu\" }, { \"name\": \"Telangana\" }, { \"name\": \"Tripura\" }, { \"name\": \"Uttar Pradesh\" }, { \"name\": \"Uttarakhand\" }, { \"name\": \"West Bengal\" }, { \"name\": \"Andaman and Nicobar Islands\" }, { \"name\": \"Chandigarh\" }, { \"name\": \"Dadra and Nagar Haveli and Daman and Diu\" }, { \"name\": \"Lakshadweep\" }, { \"name\": \"Delhi\" }, { \"name\": \"Puducherry\" } ]}";


        // Parse JSON using Gson
        Gson gson = new Gson();
        // Gson fills StateResponse from the JSON, and getStates supplies the list the spinner
        // shows, one row per entry, in the order written in the JSON.
        StateResponse stateResponse = gson.fromJson(jsonString, StateResponse.class);
        stateList = stateResponse.getStates();

        // Set state adapter
        ArrayAdapter<State> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, stateList);
        // ArrayAdapter shows each State's toString() text, both in the closed spinner and in these
        // drop-down rows.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);


        dateTextView = findViewById(R.id.dateTextView);

        // The label itself acts as the date input; its text is replaced only when the picker's
        // callback runs.
        dateTextView.setOnClickListener(v -> showDatePicker());

        next.setOnClickListener(v -> {

            savePreference("address", address.getText().toString());

            // getSelectedItem().toString() gives the same text the spinner displays for the chosen
            // State.
            savePreference("state", stateSpinner.getSelectedItem().toString());


            // Whatever text the label holds at this moment is saved as-is; if no date was picked,
            // that is the label's existing text.
            savePreference("date_subscription", dateTextView.getText().toString());

            Intent intent = new Intent(StateAndTimeActivity.this, DetailActivity.class);
            startActivity(intent);
            // finish() removes this screen from the back stack, so Back from DetailActivity does
            // not return here.
            finish();
        });
    }

    private void showDatePicker() {
        // The picker opens on today's date, read from the device's default calendar and time zone.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, selectedYear, selectedMonth, selectedDay) -> {
            // Set date as day/month/year; month starts at 0, so add 1
            String selectedDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
            // No zero padding is added, so day 7 with month index 0 becomes "7/1/" followed by the
            // year.
            dateTextView.setText(selectedDate);
        }, year, month, day);

        // Disable selecting past dates
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

        // The minimum date set above is the current moment, so today stays selectable while
        // earlier days cannot be chosen.
        datePickerDialog.show();
    }


    private void savePreference(String key,String value) {
        // Each call opens its own editor, and apply() changes the in-memory preferences at once
        // while the disk write happens in the background, so the three values saved by the Next
        // handler are readable by the next screen straight away.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
