/*
 * Status flag and message returned by the not-required and not-received posts.
 */
package com.sellevia.paperwala.model;

public class ApiResponse {
    private boolean status;
    private String message;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
}
