/*
 * Shows a list of routers with their brand, model, default user name and default password,
 * narrowed by a text filter. The filter always scans the full list held in originalData. It
 * publishes either the matches or the full list into filteredData, which getCount, getItem and
 * getView all read. getView reuses recycled rows and keeps their four text views in a holder
 * stored as the row's tag, so each view is looked up only once per inflated row.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.Settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut.R;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<Router> implements Filterable {

    /**
     * Unfiltered list given to the constructor; performFiltering reads only this list, never
     * filteredData.
     */
    private ArrayList<Router> originalData;
    /**
     * List currently shown, which starts as the same object as originalData and is replaced by
     * each filter result, so positions passed to getItem index this list.
     */
    private ArrayList<Router> filteredData;
    private ItemFilter itemFilter = new ItemFilter();

    /**
     * Holder for the row being bound, reassigned on every getView call, so it carries nothing from
     * one row to the next.
     */
    private ViewHolder viewHolder;




    public CustomAdapter(Context context, int textViewResourceId, ArrayList<Router> allData) {
        // The superclass also keeps allData, but getCount and getItem are overridden to read
        // filteredData instead.
        super(context, 0, allData);

        this.originalData = allData;
        this.filteredData = allData;
    }

    public int getCount() {
        return filteredData.size();
    }

    @Nullable
    public Router getItem(int pos) {

        return filteredData.get(pos);
    }

    public long getItemId(int pos) {
        // The position in the filtered list is the id, so an item's id changes whenever the filter
        // result changes.
        return pos;
    }

    @NonNull
    public Filter getFilter() {
        return itemFilter;
    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when nothing is recycled; a recycled row already carries its
        // holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.items,
                    parent, false);

            viewHolder = new ViewHolder();

            viewHolder.brand = convertView.findViewById(R.id.company);
            viewHolder.model = convertView.findViewById(R.id.model);
            viewHolder.default_userName = convertView.findViewById(R.id.username);
            viewHolder.default_password = convertView.findViewById(R.id.password);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }



        Router router = getItem(position);


        viewHolder.brand.setText(router.getBrand());
        viewHolder.model.setText(router.getModel());
        viewHolder.default_userName.setText(router.getDefault_userName());
        viewHolder.default_password.setText(router.getDefault_password());


        Log.e("Info",router.getBrand()+"---"+router.getModel()+"---"+router.getDefault_userName()+"---"+router.getDefault_password());

        return convertView;
    }

    private static class ViewHolder {

        TextView brand;
        TextView model;
        TextView default_userName;
        TextView default_password;
    }

    private class ItemFilter extends Filter {

        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults fResults = new FilterResults();

            // A null or empty constraint restores the full list rather than matching nothing.
            if (constraint != null && constraint.length() != 0) {

                final ArrayList<Router> matches = new ArrayList<>();

                for (Router t : originalData) {

                    // Case-insensitive substring match on brand or model, e.g. constraint "Ab"
                    // matches model "xab1" because both sides are lowercased.
                    if (t.getBrand().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            t.getModel().toLowerCase().contains(constraint.toString().toLowerCase())) {

                        matches.add(t);
                    }

                }

                fResults.values = matches;
                fResults.count = matches.size();

            } else {

                fResults.values = originalData;
                fResults.count = originalData.size();
            }

            return fResults;
        }


        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The cast holds because performFiltering always stores an ArrayList of Router in
            // values.
            filteredData = (ArrayList<Router>) results.values;
            // Makes the list query getCount and getView again against the new filteredData.
            CustomAdapter.this.notifyDataSetChanged();
        }

    }

}
