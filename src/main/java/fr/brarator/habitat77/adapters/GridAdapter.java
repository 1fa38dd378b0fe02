package fr.brarator.habitat77.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import fr.brarator.habitat77.R;

import java.util.List;

/**
 * The month cells of the receipts grid: a frame_grid_adapter holding the month's name.
 */
public class GridAdapter extends ArrayAdapter<MonthListAdapter.Month> {

    public GridAdapter(Context context, List<MonthListAdapter.Month> months) {
        super(context, R.layout.grid_adapter, R.id.grid_adapter_textView, months);
    }
}
