/*
 * Lets ViewModelProvider build UserViewModel around the repository given here; any unrelated class
 * is rejected with an exception.
 */
package com.sellevia.paperwala;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.sellevia.paperwala.Repository.UserRepository;

/**
 * Builds UserViewModel around the UserRepository handed to the constructor.
 */
public class UserViewModelFactory implements ViewModelProvider.Factory {
    private final UserRepository userRepository;

    public UserViewModelFactory(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel.class itself gets a
        // UserViewModel; in every accepted case the unchecked cast below holds.
        if (modelClass.isAssignableFrom(UserViewModel.class)) {
            return (T) new UserViewModel(userRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
