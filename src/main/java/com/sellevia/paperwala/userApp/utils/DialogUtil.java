/*
 * Wraps three dialogs that report the user's pick through a callback: a brand list, a Material
 * range picker and a platform single-date picker. Dates from both pickers arrive as yyyy-MM-dd
 * strings with ASCII digits, since each formatter uses Locale.US.
 */
package com.sellevia.paperwala.userApp.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.sellevia.paperwala.model.Brand;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Brand and date pickers for the customer home; every date is handed back as yyyy-MM-dd.
 */
public class DialogUtil {

    public interface BrandSelectionCallback {
        void onBrandSelected(Brand brand);
    }

    public interface DateRangeCallback {
        void onDateRangeSelected(String startDate, String endDate);
    }

    public interface DateCallback {
        void onDateSelected(String date);
    }

    public static void showBrandSelectionDialog(Context context, List<Brand> brands, BrandSelectionCallback callback) {
        // Null and empty lists end with a toast and no dialog, so the callback is never called.
        if (brands == null || brands.isEmpty()) {
            Toast.makeText(context, "No subscribed newspapers found", Toast.LENGTH_SHORT).show();
            return;
        }
        // names is filled in list order, so the tapped index which picks the matching brand.
        String[] names = new String[brands.size()];
        for (int i = 0; i < brands.size(); i++) {
            names[i] = brands.get(i).getName();
        }
        // Cancel only dismisses; dismissing never calls the callback.
        new AlertDialog.Builder(context)
                .setTitle("Select Newspaper")
                .setItems(names, (dialog, which) -> callback.onBrandSelected(brands.get(which)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The picker's selection is UTC midnight of each day, so it is formatted in UTC.
     */
    public static void showDateRangePicker(FragmentManager fragmentManager, DateRangeCallback callback) {
        MaterialDatePicker<Pair<Long, Long>> picker = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText("Select Dates")
                .build();
        picker.addOnPositiveButtonClickListener(selection -> {
            // A new formatter per click keeps SimpleDateFormat, which is not thread-safe, from
            // being shared.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Formatting those UTC-midnight values in a zone behind UTC would print the day before
            // the one picked.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            callback.onDateRangeSelected(sdf.format(selection.first), sdf.format(selection.second));
        });
        picker.show(fragmentManager, "DATE_RANGE_PICKER");
    }

    public static void showSingleDatePicker(Context context, DateCallback callback) {
        Calendar calendar = Calendar.getInstance();
        // Opens on today by the default time zone; the listener's month is zero-based, so month 0
        // with day 5 gives "-01-05" after the year.
        new DatePickerDialog(context,
                (view, year, month, dayOfMonth) -> callback.onDateSelected(
                        String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
