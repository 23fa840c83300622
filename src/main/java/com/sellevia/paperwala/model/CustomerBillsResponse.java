package com.sellevia.paperwala.model;

import com.sellevia.paperwala.vendormodel.Bill;

import java.util.List;

/**
 * A customer's bills; data may be null when absent.
 */
public class CustomerBillsResponse {
    private boolean status;
    private String message;
    private List<Bill> data;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public List<Bill> getData() { return data; }
}
