/*
 * Starts empty and is filled later through add or addAll; each row of receipts_list_adapter shows
 * a DocumentModel's toString() in receipt_label.
 */
package fr.brarator.habitat77.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.models.DocumentModel;

/**
 * A list of documents, in the receipts' rows.
 */
public class DocumentsListAdapter extends ArrayAdapter<DocumentModel> {

    public DocumentsListAdapter(Context context) {
        super(context, R.layout.receipts_list_adapter, R.id.receipt_label);
    }
}
