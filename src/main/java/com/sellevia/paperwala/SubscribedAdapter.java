/*
 * Binds a list of StoppedSubscription records to item_customer rows in a RecyclerView, one row per
 * list entry. onCreateViewHolder inflates a row and caches its views in CustomerViewHolder.
 * onBindViewHolder fills those views from the record at that position. For active records it also
 * shows a stop control that reports the record to the OnSubscriptionClickListener passed to the
 * constructor.
 */
package com.sellevia.paperwala;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevia.paperwala.vendormodel.StoppedSubscription;

import java.util.List;

public class SubscribedAdapter extends RecyclerView.Adapter<SubscribedAdapter.CustomerViewHolder> {

    private List<StoppedSubscription> stoppedSubscriptionList;
    private OnSubscriptionClickListener listener;

    /**
     * The list is stored by reference, so the row count and contents follow whatever that list
     * holds when the RecyclerView next asks for them.
     */
    public SubscribedAdapter(List<StoppedSubscription> stoppedSubscriptionList, OnSubscriptionClickListener listener) {
        this.stoppedSubscriptionList = stoppedSubscriptionList;
        this.listener = listener;
    }

    public static class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView, stopsubscription, mobileTextView, startDateTextView, newspaperTextView;
        ImageView imageView;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            stopsubscription = itemView.findViewById(R.id.stopsubscription);
            mobileTextView = itemView.findViewById(R.id.mobileTextView);
            newspaperTextView = itemView.findViewById(R.id.newspaperTextView);
            startDateTextView = itemView.findViewById(R.id.startDateTextView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customer, parent, false);
        return new CustomerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {
        StoppedSubscription stoppedSubscription = stoppedSubscriptionList.get(position);

        holder.nameTextView.setText(stoppedSubscription.getBrand_name());
        // Every row gets the same drawable, whatever the record's brand.
        holder.imageView.setImageResource(R.drawable.toi);
        // mobileTextView is used here to show the record's start date.
        holder.mobileTextView.setText(stoppedSubscription.getStart_date());
        holder.newspaperTextView.setVisibility(View.VISIBLE);
        // The check is exact and case-sensitive, so only the status "active" shows the stop
        // control. Both branches set visibility because a recycled holder keeps the state left by
        // its previous row.
        if (stoppedSubscription.getStatus().equals("active")){
            holder.stopsubscription.setVisibility(View.VISIBLE);
        }else {
            holder.stopsubscription.setVisibility(View.GONE);
        }
        holder.newspaperTextView.setText(stoppedSubscription.getStatus());

        // Handle stop subscription click
        holder.stopsubscription.setOnClickListener(v -> {
            // The lambda captures this row's record, so the listener receives the item bound at
            // this position; with a null listener the tap does nothing.
            if (listener != null) {
                listener.onStopSubscriptionClicked(stoppedSubscription);
            }
        });
    }


    @Override
    public int getItemCount() {
        return stoppedSubscriptionList.size();
    }
}
