package com.sellevia.paperwala.model;

import com.sellevia.paperwala.vendor.Customer;

/**
 * Reply of verify-otp; data is null when the phone has no customer yet.
 */
public class VerifyOtpResponse {
    private boolean status;
    private Customer data;

    public boolean isStatus() { return status; }
    /**
     * Check for null: a phone with no customer yet has none.
     */
    public Customer getData() { return data; }
}
