/*
 * Keeps the current customer and auth token in memory as BehaviorSubjects. Callers can read the
 * latest value directly, or subscribe and receive the latest value first and then each later
 * update.
 */
package com.sellevia.paperwala.Repository;

import com.sellevia.paperwala.vendor.Customer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserRepository  {
    private final BehaviorSubject<Customer> customerSubject = BehaviorSubject.create();

    @Inject
    public UserRepository() {

    }

    public void setCustomer(Customer customer) {
        // RxJava 3 rejects null in onNext with a NullPointerException, so passing null cannot
        // clear the stored customer.
        customerSubject.onNext(customer);
    }

    public Observable<Customer> getCustomerObservable() {
        // hide() wraps the subject, so subscribers cannot cast it back and push values into it.
        return customerSubject.hide();
    }

    public Customer getCustomer() {
        // Returns null until setCustomer has been called at least once.
        return customerSubject.getValue();
    }


    private final BehaviorSubject<String> tokenSubject = BehaviorSubject.create();


    public void setToken(String token) {
        tokenSubject.onNext(token);
    }

    public Observable<String> getTokenObservable() {
        return tokenSubject.hide();
    }

    public String getToken() {
        // Returns null until setToken has been called at least once.
        return tokenSubject.getValue();
    }
}
