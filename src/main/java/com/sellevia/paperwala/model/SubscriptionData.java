/*
 * Record with public fields, used as the createSubscription body and as the data inside
 * SubscriptionResponse; id is its only int.
 */
package com.sellevia.paperwala.model;

public class SubscriptionData {
        public String brand_id;
        public String created_at;
        public String customer_id;
        public int id;
        public String start_date;
        public String status;
        public String updated_at;
    }
