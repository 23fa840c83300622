/*
 * Envelope returned by getBrands and getCustomersubscription2: a status flag, a message and a list
 * of Brand.
 */
package com.sellevia.paperwala.model;

import java.util.List;

public class BrandResponse {
    private boolean status;
    private String message;
    private List<Brand> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Brand> getData() {
        return data;
    }
}
