/*
 * Holds one bill record: customer and brand ids, billing month, amount, status, QR code value and
 * timestamps, plus a nested Brand object beside the flat brand name. Nothing in the class assigns
 * a field, so every value comes from outside the class and is read through plain getters.
 */
package com.sellevia.paperwala.vendormodel;

import com.sellevia.paperwala.model.Brand;

public class Bill {

    private int id;
    private String customer_id;
    private String brand_id;
    private String billing_month;
    /**
     * The amount is text, so a caller must parse it before doing arithmetic or numeric sorting.
     */
    private String total_amount;
    private String status;
    private String qr_code;
    private String created_at;
    private String updated_at;
    private String customer_name;
    private String brand_name;

    private Brand brand;

    public String getCustomer_name() {
        return customer_name;
    }

    public int getId() {
        return id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getBilling_month() {
        return billing_month;
    }


    public String getStatus() {
        return status;
    }

    public String getQr_code() {
        return qr_code;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public Brand getBrand() {
        return brand;
    }
}
