/*
 * Wraps a list of Bill records with a success flag and a message; data stays null unless something
 * fills it.
 */
package com.sellevia.paperwala.vendormodel;

import java.util.List;

public class BillsResponse {

    private boolean status;
    private String message;
    private List<Bill> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Bill> getData() {
        return data;
    }
}
