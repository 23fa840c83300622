/*
 * Envelope returned by getCities: a status flag, a message and the City entries for one state
 * code.
 */
package com.sellevia.paperwala.model;

import java.util.List;

public class CitysResponse {
    private boolean status;
    private String message;
    private List<City> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<City> getData() {
        return data;
    }
}
