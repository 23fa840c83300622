/*
 * Holds the phone and OTP given to the constructor; it has no getters or setters.
 */
package com.sellevia.paperwala.vendormodel;

/**
 * JSON body of vendors/login.
 */
public class LoginRequest {
    private String phone;
    private String otp;

    public LoginRequest(String phone, String otp) {
        this.phone = phone;
        this.otp = otp;
    }
}
