/*
 * Carries the result of a vendor login: a message, a token string and a nested Vendor record. All
 * three are read through getters, and no setters exist.
 */
package com.sellevia.paperwala.vendormodel;

public class LoginResponse {

        private String message;
        private String token;
        private Vendor vendor;

        public String getMessage() { return message; }
        public String getToken() { return token; }
        public Vendor getVendor() { return vendor; }

        /**
         * Being a static nested class, Vendor can be created without an outer LoginResponse
         * instance. It exposes getters for id, name, email and phone.
         */
        public static class Vendor {
            private int id;
            private String name;
            private String email;
            private String phone;
            private String address;
            private String latitude;
            private String longitude;
            private String state_id;
            private String city_id;
            private String govt_id;

            public int getId() { return id; }
            public String getName() { return name; }
            public String getEmail() { return email; }
            public String getPhone() { return phone; }
        }
    }
