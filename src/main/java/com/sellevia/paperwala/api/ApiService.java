/*
 * Declares the Retrofit endpoints the app calls. They cover OTP login for customers and vendors,
 * customer registration, state and city lookups, brands, subscriptions, bills and payments, and
 * reports of papers not required or not received. Each method returns an unexecuted Call, which
 * the caller runs with enqueue or execute. Paths are relative to the base URL of whatever Retrofit
 * instance builds this interface. Methods marked @FormUrlEncoded send url-encoded fields, and
 * methods with @Body send a serialized object.
 */
package com.sellevia.paperwala.api;

import com.sellevia.paperwala.model.ApiResponse;
import com.sellevia.paperwala.model.BillingResponse;
import com.sellevia.paperwala.model.BrandResponse;
import com.sellevia.paperwala.model.CitysResponse;
import com.sellevia.paperwala.model.CustomerBillsResponse;
import com.sellevia.paperwala.model.CustomerRequest;
import com.sellevia.paperwala.model.CustomerResponse;
import com.sellevia.paperwala.model.NotReceivedProductRequest;
import com.sellevia.paperwala.model.NotRequiredProductRequest;
import com.sellevia.paperwala.model.OtpResponse;
import com.sellevia.paperwala.model.PaymentResponse;
import com.sellevia.paperwala.model.PhonePeOrderRequest;
import com.sellevia.paperwala.model.PhonePeOrderResponse;
import com.sellevia.paperwala.model.PhonePeVerifyRequest;
import com.sellevia.paperwala.model.PhonePeVerifyResponse;
import com.sellevia.paperwala.model.StatesResponse;
import com.sellevia.paperwala.model.SubscriptionData;
import com.sellevia.paperwala.model.SubscriptionResponse;
import com.sellevia.paperwala.model.VerifyOtpResponse;
import com.sellevia.paperwala.vendormodel.BillsResponse;
import com.sellevia.paperwala.vendormodel.LoginRequest;
import com.sellevia.paperwala.vendormodel.LoginResponse;
import com.sellevia.paperwala.vendormodel.NotReceivedProductResponse;
import com.sellevia.paperwala.vendormodel.NotRequiredProductResponse;
import com.sellevia.paperwala.vendormodel.StoppedSubscriptionResponse;
import com.sellevia.paperwala.vendormodel.VendorCustomerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    @FormUrlEncoded
    @POST("customers/send-otp")
    Call<OtpResponse> sendOtp(@Field("phone") String phone);
    /**
     * Sends the phone and the entered OTP together as two form fields in one request.
     */
    @FormUrlEncoded
    @POST("customers/verify-otp")
    Call<VerifyOtpResponse> verifyOtp(
            @Field("phone") String phone,
            @Field("otp") String otp
    );
    /**
     * The whole CustomerRequest is serialized as the request body.
     */
    @POST("customers/register")
    Call<CustomerResponse> registerCustomer(@Body CustomerRequest request);
    @GET("states")
    Call<StatesResponse> getStates();
    /**
     * stateCode is substituted into the path, for example 5 produces cities/5.
     */
    @GET("cities/{state_code}")
    Call<CitysResponse> getCities(@Path("state_code") int stateCode);
    /**
     * vendorId fills the {vendor_id} segment of the path.
     */
    @GET("vendors/{vendor_id}/customers")
    Call<VendorCustomerResponse> getCustomers(@Path("vendor_id") String vendorId);
    @GET("customers/{customer_id}/stopped-subscriptions")
    Call<StoppedSubscriptionResponse> getCustomersubscription(@Path("customer_id") String customerId);
    /**
     * Calls the same endpoint as getCustomersubscription but reads the reply into BrandResponse.
     */
    @GET("customers/{customer_id}/stopped-subscriptions")
    Call<BrandResponse> getCustomersubscription2(@Path("customer_id") String customerId);
    /**
     * The path placeholder is named customer_id, but its value comes from the vendorId argument.
     */
    @GET("vendors/{customer_id}/subscriptions")
    Call<StoppedSubscriptionResponse> getvendorsubscriptions(@Path("customer_id") String vendorId);
    @GET("brands")
    Call<BrandResponse> getBrands();
    /**
     * All four values are sent as form strings, so the amount travels as text.
     */
    @FormUrlEncoded
    @POST("bills/payment")
    Call<PaymentResponse> submitPayment(
            @Field("bill_id") String billId,
            @Field("amount") String amount,
            @Field("payment_method") String method,
            @Field("transaction_id") String txnId
    );
    /**
     * vendorId fills the path segment, giving vendors/{id}/bills.
     */
    @GET("vendors/{customer_id}/bills")
    Call<BillsResponse> getPaymentrecievedornot(@Path("customer_id") String vendorId);
    @GET("vendors/{customer_id}/not-required-products")
    Call<NotRequiredProductResponse> getNotRequiredProducts(@Path("customer_id") String vendorId);
    /**
     * Posts the request object as the body and reads back the generic status and message reply.
     */
    @POST("product-not-required")
    Call<ApiResponse> sendNotRequiredProduct(@Body NotRequiredProductRequest request);
    @GET("vendors/{customer_id}/not-received-products")
    Call<NotReceivedProductResponse> getNotReceivedProducts(@Path("customer_id") String vendorId);
    /**
     * Posts the request object as the body and reads back the generic status and message reply.
     */
    @POST("not-received-products")
    Call<ApiResponse> sendNotReceivedProduct(@Body NotReceivedProductRequest request);
    @GET("customers/{customer_id}/bills")
    Call<CustomerBillsResponse> getcustomerAllbills(@Path("customer_id") String customerId);
    /**
     * Calls a separate pay-bills path from getcustomerAllbills, and its reply is read into
     * BillingResponse.
     */
    @GET("customers/{customer_id}/pay-bills")
    Call<BillingResponse> getcustomerPaybills(@Path("customer_id") String customerId);
    @Headers("Content-Type: application/json")
    @POST("subscriptions")
    Call<SubscriptionResponse> createSubscription(@Body SubscriptionData body);
    /**
     * Vendor counterpart of sendOtp that uses the same phone form field.
     */
    @FormUrlEncoded
    @POST("vendors/send-otp")
    Call<OtpResponse> vendorsendOtp(@Field("phone") String phone);
    /**
     * Unlike the customer verifyOtp, which uses form fields, the vendor login sends a JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("vendors/login")
    Call<LoginResponse> login(@Body LoginRequest request);
    /**
     * The order request is sent as JSON using the keys customer_id, amount and currency.
     */
    @Headers("Content-Type: application/json")
    @POST("payments/razorpay/order")
    Call<PhonePeOrderResponse> createPhonePeOrder(@Body PhonePeOrderRequest request);
    @Headers("Content-Type: application/json")
    @POST("payments/razorpay/verify")
    Call<PhonePeVerifyResponse> verifyPhonePePayment(@Body PhonePeVerifyRequest request);
    /**
     * The id goes into the path and stopDate is appended as the stop_date query parameter; the
     * call uses PUT.
     */
    @PUT("subscriptions/{id}/stop")
    Call<SubscriptionResponse> stopSubscription(
            @Path("id") String subscriptionId,
            @Query("stop_date") String stopDate
    );
    /**
     * Calls the same path as getCustomersubscription but takes the id as an int.
     */
    @GET("customers/{customer_id}/stopped-subscriptions")
    Call<StoppedSubscriptionResponse>getStopsubscription(@Path("customer_id") int customerId);

}
