/*
 * Wraps a list of StoppedSubscription records with a success flag and a message; data is null
 * unless filled.
 */
package com.sellevia.paperwala.vendormodel;

import java.util.List;

public class StoppedSubscriptionResponse {
    private boolean status;
    private String message;
    private List<StoppedSubscription> data;
    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public List<StoppedSubscription> getData() { return data; }
}
