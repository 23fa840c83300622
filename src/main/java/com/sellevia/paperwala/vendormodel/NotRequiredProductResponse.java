/*
 * Wraps a list of NotRequiredProduct records with a success flag and a message; data is null when
 * nothing fills it.
 */
package com.sellevia.paperwala.vendormodel;

import java.util.List;

public class NotRequiredProductResponse {

        private boolean status;
        private String message;
        private List<NotRequiredProduct> data;

        public boolean isStatus() { return status; }
        public String getMessage() { return message; }
        public List<NotRequiredProduct> getData() { return data; }
    }
