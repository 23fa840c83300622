package com.sellevia.paperwala;

import com.sellevia.paperwala.vendormodel.StoppedSubscription;

/**
 * Row action of SubscribedAdapter: the user asked to stop this subscription.
 */
public interface OnSubscriptionClickListener {
    /**
     * Receives the subscription of the row whose stop action was tapped.
     */
    void onStopSubscriptionClicked(StoppedSubscription subscription);
}
