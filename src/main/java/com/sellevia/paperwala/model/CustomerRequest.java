/*
 * Registration body for registerCustomer. It is filled only through the constructor and has no
 * accessors. All nine fields, including the coordinates and the ids, are strings.
 */
package com.sellevia.paperwala.model;

public class CustomerRequest {
    private String phone, name, email, address, latitude, longitude, city_id, state_id, vendor_id;

    /**
     * Every parameter is a String, so swapping two arguments such as city_id and state_id still
     * compiles; keep this order.
     */
    public CustomerRequest(String phone, String name, String email, String address,
                           String latitude, String longitude, String city_id, String state_id, String vendor_id) {
        this.phone = phone;
        this.name = name;
        this.email = email;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city_id = city_id;
        this.state_id = state_id;
        this.vendor_id = vendor_id;
    }
}
