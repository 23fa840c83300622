package com.sellevia.paperwala.model;

/**
 * Reply of send-otp; otp is the code the server issued.
 */
public class OtpResponse {
    private boolean status;
    private String message;
    private String otp;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public String getOtp() { return otp; }
}
