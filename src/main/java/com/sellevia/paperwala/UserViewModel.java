package com.sellevia.paperwala;

import androidx.lifecycle.ViewModel;

import com.sellevia.paperwala.Repository.UserRepository;
import com.sellevia.paperwala.vendor.Customer;

import io.reactivex.rxjava3.core.Observable;

import javax.inject.Inject;

/**
 * Holds no state of its own. The customer and token live in UserRepository, and every method here
 * delegates to it.
 */
public class UserViewModel extends ViewModel {

    private final UserRepository userRepository;

    /**
     * Built either by injection or, as in VendorLoginActivity, through UserViewModelFactory with
     * an explicit repository.
     */
    @Inject
    public UserViewModel(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    // Method to set user data and token (store them in UserRepository)
    public void setUser(Customer customer, String token) {
        userRepository.setCustomer(customer); // Store user data in repository
        userRepository.setToken(token);   // Store token in repository
    }

    // Method to get the user data as an Observable
    public Observable<Customer> getUserObservable() {
        return userRepository.getCustomerObservable();
    }

    // Method to get the token as an Observable
    public Observable<String> getTokenObservable() {
        return userRepository.getTokenObservable();
    }

    // Method to retrieve the user data as an object (synchronously)
    public Customer getUser() {
        return userRepository.getCustomer();  // Retrieve user data directly
    }

    // Method to retrieve the token as an object (synchronously)
    public String getToken() {
        return userRepository.getToken();  // Retrieve token directly
    }
}
