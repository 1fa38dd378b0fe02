package fr.brarator.habitat77.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import fr.brarator.habitat77.R;

import java.util.List;

/**
 * The receipt labels, each in the receipt_label of a row of the given layout.
 */
public class AttachementArrayAdapter extends ArrayAdapter<String> {

    public AttachementArrayAdapter(Context context, int resource, List<String> labels) {
        super(context, resource, R.id.receipt_label, labels);
    }
}
