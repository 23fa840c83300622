/*
 * Reply to createSubscription and stopSubscription: a status, a message and one subscription.
 */
package com.sellevia.paperwala.model;

public class SubscriptionResponse {
        public SubscriptionData data;
        public String message;
        public boolean status;
    }
