/*
 * Holds a success flag and a server message, with getters but no setters.
 */
package com.sellevia.paperwala.model;

/**
 * Reply of bills/payment.
 */
public class PaymentResponse {
    private boolean status;
    private String message;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
}
