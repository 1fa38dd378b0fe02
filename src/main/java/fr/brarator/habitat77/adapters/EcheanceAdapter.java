/*
 * Wraps the given list of File items; ArrayAdapter writes each item's toString() into the row's
 * receipt_label within receipts_list_adapter.
 */
package fr.brarator.habitat77.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.models.File;

import java.util.List;

/**
 * The maturity notice files, by name.
 */
public class EcheanceAdapter extends ArrayAdapter<File> {

    public EcheanceAdapter(Context context, List<File> files) {
        super(context, R.layout.receipts_list_adapter, R.id.receipt_label, files);
    }
}
