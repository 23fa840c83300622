/*
 * Empty reply type; it declares nothing, so it carries no data.
 */
package com.sellevia.paperwala.model;

public class PhonePeOrderResponse {
}
