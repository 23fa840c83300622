package com.sellevia.paperwala.model;

/**
 * Product lines of a customer's bill.
 */
public class BillingResponse {
}
