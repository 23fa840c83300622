/*
 * Wraps a list of VendorCustomer records with a success flag and a message; data stays null when
 * nothing fills it.
 */
package com.sellevia.paperwala.vendormodel;

import java.util.List;

public class VendorCustomerResponse {
        private boolean status;
        private String message;
        private List<VendorCustomer> data;
        public boolean isStatus() { return status; }
        public String getMessage() { return message; }
        public List<VendorCustomer> getData() { return data; }
    }
