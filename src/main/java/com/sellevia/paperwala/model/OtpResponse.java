package com.sellevia.paperwala.model;

/**
 * Reply of send-otp; the code itself goes to the phone, not to the app.
 */
public class OtpResponse {
}
