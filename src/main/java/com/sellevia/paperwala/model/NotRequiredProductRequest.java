/*
 * Body for sendNotRequiredProduct. It covers a start-to-end date range, unlike the single date of
 * the not-received request, and has a status plus the customer and brand ids as strings.
 */
package com.sellevia.paperwala.model;

public class NotRequiredProductRequest {
    private String start_date;
    private String end_date;
    private String status;
    private String customer_id;
    private String brand_id;

    public NotRequiredProductRequest(String start_date, String end_date, String status, String customer_id, String brand_id) {
        this.start_date = start_date;
        this.end_date = end_date;
        this.status = status;
        this.customer_id = customer_id;
        this.brand_id = brand_id;
    }

}
