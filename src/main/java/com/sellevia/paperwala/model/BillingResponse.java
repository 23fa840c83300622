package com.sellevia.paperwala.model;

import java.util.List;

/**
 * Product lines of a customer's bill.
 */
public class BillingResponse {
    private boolean status;
    private String message;
    private List<BillingDetail> data;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public List<BillingDetail> getData() { return data; }
}
