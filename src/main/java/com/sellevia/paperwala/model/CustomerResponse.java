package com.sellevia.paperwala.model;

import com.sellevia.paperwala.vendor.Customer;

/**
 * Reply of register, carrying the new customer.
 */
public class CustomerResponse {
    private Customer data;

    /**
     * Null when the reply holds no data object.
     */
    public Customer getData() { return data; }
}
