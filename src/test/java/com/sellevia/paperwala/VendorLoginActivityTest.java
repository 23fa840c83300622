/*
 * Tests VendorLoginActivity's two-step login. The first click of login_button posts the phone,
 * form encoded, to vendors/send-otp; a later click posts the phone and OTP as JSON to
 * vendors/login. untilOtp and login each queue their reply before clicking and then wait on the
 * main looper. A successful login saves the token and vendor fields to the prefs and starts
 * MainActivityVendor. A failed send or a rejected OTP shows a toast, keeps the screen open and
 * saves no login.
 */
package com.sellevia.paperwala;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.sellevia.paperwala.vendor.MainActivityVendor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Vendor login against a MockWebServer backend. */
@RunWith(RobolectricTestRunner.class)
public class VendorLoginActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private VendorLoginActivity untilOtp(int code, String json, String toast) throws Exception {
        VendorLoginActivity a = Robolectric.buildActivity(VendorLoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.phoneEditText)).setText("9876543210");
        backend.reply(code, json);
        a.findViewById(R.id.login_button).performClick();
        // Waits until the expected toast shows, whether the send succeeded or failed.
        RecordedRequest r = backend.await(Backend.toast(toast));
        assertEquals("/api/vendors/send-otp", r.getPath());
        assertEquals("phone=9876543210", r.getBody().readUtf8());
        return a;
    }

    private RecordedRequest login(VendorLoginActivity a, int code, String json, String otp) throws Exception {
        ((TextView) a.findViewById(R.id.otpEditText)).setText(otp);
        backend.reply(code, json);
        a.findViewById(R.id.login_button).performClick();
        // The wait ends when the screen finishes after a success or when the failure toast
        // appears.
        return backend.await(() -> a.isFinishing() || Backend.toast("Login Failed!").getAsBoolean());
    }

    @Test
    public void vendorLogsIn() throws Exception {
        VendorLoginActivity a = untilOtp(200, "{\"status\":true,\"otp\":\"1234\"}", "OTP Sent");
        assertEquals(View.VISIBLE, a.findViewById(R.id.otpEditText).getVisibility());
        RecordedRequest r = login(a, 200, "{\"message\":\"ok\",\"token\":\"tk\",\"vendor\":"
                + "{\"id\":3,\"name\":\"Ravi\",\"phone\":\"9876543210\"}}", "1234");
        assertEquals("/api/vendors/login", r.getPath());
        // Unlike the send-otp form body, the login body is JSON.
        assertEquals("{\"phone\":\"9876543210\",\"otp\":\"1234\"}", r.getBody().readUtf8());
        SharedPreferences p = a.getSharedPreferences("paperwala", Context.MODE_PRIVATE);
        // Joins six prefs to check them in one assert: the token, vendor id 3 stored as "3", name,
        // phone, login "true", and login_type "1", the type that SplashActivity routes to the
        // vendor home.
        assertEquals("tk|3|Ravi|9876543210|true|1", String.join("|", p.getString("token", null),
                p.getString("user_id", null), p.getString("name", null), p.getString("phone", null),
                p.getString("login", null), p.getString("login_type", null)));
        assertEquals(MainActivityVendor.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedOtpAndWrongOtpStay() throws Exception {
        VendorLoginActivity a = untilOtp(400, "{\"status\":false}", "Failed to send OTP");
        assertEquals(View.GONE, a.findViewById(R.id.otpEditText).getVisibility());
        // After the failed send the OTP field is still hidden, so this click sends the OTP request
        // again rather than a login.
        backend.reply(200, "{\"status\":true,\"otp\":\"1234\"}");
        a.findViewById(R.id.login_button).performClick();
        backend.await(Backend.toast("OTP Sent"));
        login(a, 401, "{\"message\":\"Invalid OTP\"}", "0000");
        assertFalse(a.isFinishing()); // the wait ended on "Login Failed!"
        // A rejected OTP saves no login flag.
        assertNull(a.getSharedPreferences("paperwala", Context.MODE_PRIVATE).getString("login", null));
    }
}
