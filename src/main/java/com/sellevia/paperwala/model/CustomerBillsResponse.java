package com.sellevia.paperwala.model;

import com.sellevia.paperwala.vendormodel.Bill;

import java.util.List;

/**
 * A customer's bills; data may be null when absent.
 */
public class CustomerBillsResponse {
    private List<Bill> data;

    /**
     * May return null; nothing here substitutes an empty list.
     */
    public List<Bill> getData() { return data; }
}
