/*
 * Body for createPhonePeOrder. The @SerializedName annotations fix the JSON keys, so customerId
 * and amountPaise are sent as customer_id and amount.
 */
package com.sellevia.paperwala.model;

import com.google.gson.annotations.SerializedName;

public class PhonePeOrderRequest {
    @SerializedName("customer_id")
    private int customerId;

    @SerializedName("amount")
    private int amountPaise;

    @SerializedName("currency")
    private String currency;

    /**
     * The ids and the amount are ints, and the currency is passed through unchanged.
     */
    public PhonePeOrderRequest(int customerId, int amountPaise, String currency) {
        this.customerId = customerId;
        this.amountPaise = amountPaise;
        this.currency = currency;
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getAmountPaise() {
        return amountPaise;
    }

    public String getCurrency() {
        return currency;
    }
}
