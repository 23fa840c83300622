/*
 * Envelope returned by getStates: a status flag, a message and the list of State entries.
 */
package com.sellevia.paperwala.model;

import java.util.List;

public class StatesResponse {
    private boolean status;
    private String message;
    private List<State> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<State> getData() {
        return data;
    }
}
