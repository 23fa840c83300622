package com.sellevia.paperwala.vendormodel;

/**
 * One customer row of a vendor's customer list.
 */
public class VendorCustomer {
    private int id;
    private String name;
    private String email;
    private String phone;
    private String address;
    private String state_id;
    private String city_id;
    private String vendor_id;
    private String created_at;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getAddress() { return address; }
    public String getState_id() { return state_id; }
    public String getCity_id() { return city_id; }
    public String getVendor_id() { return vendor_id; }
    public String getCreated_at() { return created_at; }
}
