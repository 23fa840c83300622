/*
 * Holds one record that ties a customer to a brand over a date range, with a status and
 * timestamps. Customer and brand appear as flat ids and names and also as nested Brand and
 * Customer objects.
 */
package com.sellevia.paperwala.vendormodel;

import com.sellevia.paperwala.model.Brand;
import com.sellevia.paperwala.vendor.Customer;

public class NotRequiredProduct {

    private int id;
    /**
     * The range is kept as two date strings; the class neither parses them nor checks that the
     * start comes before the end.
     */
    private String start_date;
    private String end_date;
    private String status;

    private String customer_id;
    private String brand_id;
    private String created_at;
    private String updated_at;
    private String customer_name;
    private String brand_name;

    /**
     * These are independent of the flat name fields, so either form may be null while the other is
     * present.
     */
    private Brand brand;
    private Customer customer;

    public int getId() { return id; }
    public String getStart_date() { return start_date; }
    public String getEnd_date() { return end_date; }
    public String getStatus() { return status; }
    public String getCustomer_id() { return customer_id; }
    public String getBrand_id() { return brand_id; }
    public String getCreated_at() { return created_at; }
    public String getUpdated_at() { return updated_at; }
    public String getBrand_name() {return brand_name;}
    public String getCustomer_name() { return customer_name; }
    public Brand getBrand() { return brand; }
    public Customer getCustomer() { return customer; }
}
