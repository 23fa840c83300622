package com.sellevia.paperwala.vendormodel;

/**
 * One customer row of a vendor's customer list.
 */
public class VendorCustomer {
    /**
     * Any field may be null; the vendor list's join leaves null parts out.
     */
    private String name;
    private String email;
    private String phone;
    private String address;

    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getAddress() { return address; }
}
