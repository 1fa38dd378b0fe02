/*
 * Shows each item's toString() in the row_text of a text_row layout. The array constructor wraps
 * its array with Arrays.asList, a fixed-size list backed by the array, so writes to the array show
 * up on the next bind.
 */
package fr.brarator.habitat77.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brarator.habitat77.R;

import java.util.Arrays;
import java.util.List;

/**
 * One text row an item, showing the item's text; the contract screen's rows.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RowHolder> {

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View row) {
            super(row);
            text = (TextView) row.findViewById(R.id.row_text);
        }
    }

    private final List<?> items;

    public RecyclerViewAdapter(String[] items, Activity activity) {
        this(Arrays.asList(items));
    }

    /**
     * Subclasses such as OccupantRecyclerAdapter pass their own typed lists here; the list is
     * stored as given, not copied.
     */
    protected RecyclerViewAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.text.setText(items.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
