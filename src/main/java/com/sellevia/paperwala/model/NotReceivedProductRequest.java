/*
 * Body for sendNotReceivedProduct: one date, a status, and the customer and brand ids as strings,
 * set only through the constructor.
 */
package com.sellevia.paperwala.model;

public class NotReceivedProductRequest {
    private String date;
    private String status;
    private String customer_id;
    private String brand_id;

    public NotReceivedProductRequest(String date, String status, String customer_id, String brand_id) {
        this.date = date;
        this.status = status;
        this.customer_id = customer_id;
        this.brand_id = brand_id;
    }

}
