/*
 * Holds one dated record that ties a customer to a brand, with a status and timestamps. Customer
 * and brand appear both as flat id and name strings and as nested Brand and Customer objects.
 */
package com.sellevia.paperwala.vendormodel;

import com.sellevia.paperwala.model.Brand;
import com.sellevia.paperwala.vendor.Customer;

public class NotReceivedProduct {
    private int id;
    private String date;
    private String status;

    /**
     * The ids are strings while the record's own id is an int, so matching them against numeric
     * ids needs a conversion.
     */
    private String customer_id;
    private String brand_id;
    private String created_at;
    private String updated_at;
    private String customer_name;
    private String brand_name;

    // Nested models
    private Brand brand;
    private Customer customer;

    public int getId() { return id; }
    public String getDate() { return date; }
    public String getStatus() { return status; }
    public String getCustomer_id() { return customer_id; }
    public String getBrand_id() { return brand_id; }
    public String getCreated_at() { return created_at; }
    public String getUpdated_at() { return updated_at; }
    public String getBrand_name() {return brand_name; }
    public String getCustomer_name() { return customer_name; }
    public Brand getBrand() { return brand; }
    public Customer getCustomer() { return customer; }
}
