package com.sellevia.paperwala.userApp.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.sellevia.paperwala.userApp.repository.SubscriptionRepository;
import com.sellevia.paperwala.vendormodel.StoppedSubscription;

import java.util.List;

/**
 * Exposes one LiveData that can be observed before any load; each load feeds the repository's
 * result into it (null on failure).
 */
public class SubscriptionViewModel extends ViewModel {
    private final SubscriptionRepository repository = new SubscriptionRepository();
    private final MediatorLiveData<List<StoppedSubscription>> subscriptions = new MediatorLiveData<>();
    private LiveData<List<StoppedSubscription>> source;

    public LiveData<List<StoppedSubscription>> getSubscriptions() {
        return subscriptions;
    }

    public void loadSubscriptions(String userId) {
        // Dropping the previous source stops an older load from overwriting a newer result.
        if (source != null) {
            subscriptions.removeSource(source);
        }
        source = repository.getCustomerSubscriptions(userId);
        // Only one source stays attached at a time, and each of its values is passed on unchanged,
        // null included.
        subscriptions.addSource(source, subscriptions::setValue);
    }
}
