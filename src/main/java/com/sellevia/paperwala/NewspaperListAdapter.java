/*
 * Adapts a list of Brand objects to ListView rows, each inflated from list_adapter and showing the
 * brand's name and price. The list is kept by reference, so later changes to it show only after
 * the caller notifies the adapter.
 */
package com.sellevia.paperwala;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevia.paperwala.model.Brand;

import java.util.List;

/**
 * ListView adapter for the brand list: one row per brand with its name and price.
 */
public class NewspaperListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Brand> brands;

    public NewspaperListAdapter(Context context, List<Brand> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Brand getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not stay attached to a brand when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is handed in; otherwise the recycled row's two text
        // views are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_adapter, parent, false);
        }
        TextView newspaperName = convertView.findViewById(R.id.newspaper_name);
        TextView newspaperPrice = convertView.findViewById(R.id.newspaper_price);

        Brand brand = brands.get(position);
        newspaperName.setText(brand.getName());
        // Price is held as text, so it is shown exactly as received, after a fixed symbol and a
        // space.
        newspaperPrice.setText("\u20B9 " + brand.getPrice());
        return convertView;
    }
}
