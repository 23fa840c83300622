package com.sellevia.paperwala.model;

import com.sellevia.paperwala.vendor.Customer;

/**
 * Reply of register, carrying the new customer.
 */
public class CustomerResponse {
    private boolean status;
    private String message;
    private Customer data;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public Customer getData() { return data; }
}
