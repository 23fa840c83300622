package com.sellevia.paperwala.vendor;

/**
 * The customer as the backend sends it.
 */
public class Customer {
    private int id;
    private String name;
    private String email;
    private String phone;
    private String address;
    private String state_id;
    private String city_id;
    private String vendor_id;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getAddress() { return address; }
    public String getState_id() { return state_id; }
    public String getCity_id() { return city_id; }
    public String getVendor_id() { return vendor_id; }
}
