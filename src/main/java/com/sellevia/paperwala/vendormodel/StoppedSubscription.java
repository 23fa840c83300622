/*
 * Holds one subscription record with start and stop dates, customer name, email and mobile, brand,
 * status and timestamps. Unlike the product records it carries no nested objects, so only the flat
 * strings describe customer and brand.
 */
package com.sellevia.paperwala.vendormodel;

public class StoppedSubscription {

        private int id;
        private String customer_id;
        private String brand_id;
        /**
         * Both dates are plain strings that are never parsed here, so their format depends
         * entirely on whatever supplies them.
         */
        private String start_date;
        private String stop_date;
        private String customer_name;
        private String customer_email;
        private String customer_mobile;
        private String brand_name;
        private String status;
        private String created_at;
        private String updated_at;

        public String getCustomer_id() {
                return customer_id;
        }

        public String getCustomer_name() {
                return customer_name;
        }

        public String getCustomer_email() {
                return customer_email;
        }

        public String getCustomer_mobile() {
                return customer_mobile;
        }

        public String getBrand_id() {
                return brand_id;
        }

        public String getBrand_name() {
                return brand_name;
        }

        public String getStart_date() {
                return start_date;
        }

        public String getStop_date() {
                return stop_date;
        }
        /**
         * These camelCase getters read the same fields as the snake_case ones above. Pairs such as
         * getBrandId and getBrand_id, or getStopDate and getStop_date, return identical values, so
         * renaming a field affects both names.
         */
        public int getId() { return id; }
        public String getBrandId() { return brand_id; }
        public String getStartDate() { return start_date; }
        public String getCustomerId() { return customer_id; }
        public String getStatus() { return status; }
        public String getStopDate() { return stop_date; }

        /**
         * Only these camelCase getters expose the timestamps.
         */
        public String getCreatedAt() { return created_at; }

        public String getUpdatedAt() { return updated_at; }
}
