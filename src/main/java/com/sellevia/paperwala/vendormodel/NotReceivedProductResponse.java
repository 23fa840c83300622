/*
 * Wraps a list of NotReceivedProduct records with a success flag and a message; data is null if
 * never filled.
 */
package com.sellevia.paperwala.vendormodel;

import java.util.List;

public class NotReceivedProductResponse {

    private boolean status;
    private String message;
    private List<NotReceivedProduct> data;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public List<NotReceivedProduct> getData() { return data; }
}
