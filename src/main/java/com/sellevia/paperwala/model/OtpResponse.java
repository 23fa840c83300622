package com.sellevia.paperwala.model;

/**
 * Reply of send-otp; otp is the code the server issued.
 */
public class OtpResponse {
    private String otp;

    public String getOtp() { return otp; }
}
