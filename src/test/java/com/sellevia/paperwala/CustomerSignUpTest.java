/*
 * Tests the customer path from sign-in to sign-up. LoginActivity sends an OTP and then verifies
 * it; a known customer goes to MainActivity, and a reply with null data sends the number to
 * StateAndTimeActivity. That screen saves the address, state and start date, and DetailActivity
 * then registers the customer. The tests read the same paperwala prefs that the screens write.
 * click queues one reply, clicks, and waits until the screen finishes or shows the expected toast.
 */
package com.sellevia.paperwala;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sellevia.paperwala.userApp.UI.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Customer sign-in and sign-up against a MockWebServer backend. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSignUpTest {
    @Rule
    public final Backend backend = new Backend();
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("paperwala", Context.MODE_PRIVATE);

    @Before
    public void signedOut() {
        // JUnit runs the rule's before around this method, so the clear comes after Backend has
        // stored customer 7 and every test starts signed out.
        prefs.edit().clear().commit();
    }

    /** Serves one reply to a click on the button, waits for the request and for the screen to end or toast. */
    private RecordedRequest click(Activity a, int button, int code, String json, String toast) throws Exception {
        backend.reply(code, json);
        a.findViewById(button).performClick();
        // Returns the recorded request so the caller can check its path and body.
        return backend.await(() -> a.isFinishing() || Backend.toast(toast).getAsBoolean());
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private LoginActivity loginUntilOtp() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.phoneEditText)).setText("9876543210");
        // The same button serves both steps: this first click posts the phone to send-otp and
        // reveals the OTP field, and later clicks verify.
        RecordedRequest r = click(a, R.id.login_button, 200, "{\"status\":true,\"otp\":\"1234\"}", "OTP Sent");
        assertEquals("/api/customers/send-otp", r.getPath());
        // The send-otp body is form encoded and holds only the phone.
        assertEquals("phone=9876543210", r.getBody().readUtf8());
        assertEquals(View.VISIBLE, a.findViewById(R.id.otpEditText).getVisibility());
        ((TextView) a.findViewById(R.id.otpEditText)).setText("1234");
        return a;
    }

    @Test
    public void knownCustomerLogsIn() throws Exception {
        LoginActivity a = loginUntilOtp();
        RecordedRequest r = click(a, R.id.login_button, 200,
                "{\"status\":true,\"data\":{\"id\":5,\"name\":\"Asha\"}}", "");
        assertEquals("/api/customers/verify-otp", r.getPath());
        assertEquals("phone=9876543210&otp=1234", r.getBody().readUtf8());
        // The numeric id 5 from the reply is stored as the string "5", and the phone is kept from
        // the field.
        assertEquals("5", prefs.getString("user_id", null));
        assertEquals("Asha", prefs.getString("name", null));
        assertEquals("9876543210", prefs.getString("phone", null));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void wrongOtpStaysThenNewNumberGoesToSignUp() throws Exception {
        LoginActivity a = loginUntilOtp();
        // A 401 shows a toast and leaves the screen open, so the OTP can be submitted again.
        click(a, R.id.login_button, 401, "{\"status\":false,\"message\":\"Invalid OTP\"}", "Login Failed!");
        assertEquals("Login Failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A success status with null data means no account exists: no user_id is stored and the
        // flow moves on to sign-up.
        click(a, R.id.login_button, 200, "{\"status\":true,\"data\":null}", "");
        assertNull(prefs.getString("user_id", null));
        assertEquals(StateAndTimeActivity.class.getName(), next(a));
    }

    @Test
    public void sendOtpRejected() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The 400 reply shows a toast, and the OTP field stays hidden.
        click(a, R.id.login_button, 400, "{\"status\":false}", "Failed to send OTP");
        assertEquals("Failed to send OTP", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.otpEditText).getVisibility());
    }

    @Test
    public void addressIsSaved() {
        StateAndTimeActivity a = Robolectric.buildActivity(StateAndTimeActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.address)).setText("MG Road");
        ((Spinner) a.findViewById(R.id.state_spinner)).setSelection(11);
        a.findViewById(R.id.dateTextView).performClick();
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so month 0 is January and the date is saved as
        // 15/1/2099, as day/month/year with no padding.
        d.updateDate(2099, 0, 15);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending date callback before Next reads the chosen date.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.next).performClick();
        assertEquals("MG Road", prefs.getString("address", null));
        assertEquals("Kerala", prefs.getString("state", null));
        assertEquals("15/1/2099", prefs.getString("date_subscription", null));
        assertEquals(DetailActivity.class.getName(), next(a));
    }

    @Test
    public void detailsRegisterTheCustomer() throws Exception {
        // DetailActivity takes phone, address and state from the prefs that the earlier steps
        // write, so they are seeded here.
        prefs.edit().putString("phone", "98").putString("address", "MG Road").putString("state", "Kerala").commit();
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.etName)).setText("Asha");
        ((TextView) a.findViewById(R.id.email)).setText("a@x.in");
        RecordedRequest r = click(a, R.id.btnSubmit, 200, "{\"status\":true,\"data\":{\"id\":9,\"name\":\"Asha\"}}", "");
        assertEquals("/api/customers/register", r.getPath());
        // Registration is sent as JSON; the state name goes in state_id, and latitude, longitude,
        // city_id and vendor_id are sent empty.
        assertEquals("{\"phone\":\"98\",\"name\":\"Asha\",\"email\":\"a@x.in\",\"address\":\"MG Road\",\"latitude\":\"\","
                + "\"longitude\":\"\",\"city_id\":\"\",\"state_id\":\"Kerala\",\"vendor_id\":\"\"}", r.getBody().readUtf8());
        assertEquals("9", prefs.getString("user_id", null));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void registrationFailureStays() throws Exception {
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // The fields are left empty, and the 400 reply shows the failure toast.
        click(a, R.id.btnSubmit, 400, "{\"status\":false,\"message\":\"name required\"}", "Registration Failed!");
        assertEquals("Registration Failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
