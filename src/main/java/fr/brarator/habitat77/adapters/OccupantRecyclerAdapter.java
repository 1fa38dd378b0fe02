package fr.brarator.habitat77.adapters;

import android.content.Context;

import fr.brarator.habitat77.models.OccupantSignataires;

import java.util.List;

/**
 * One row an occupant, with the occupant's name.
 */
public class OccupantRecyclerAdapter extends RecyclerViewAdapter {

    public OccupantRecyclerAdapter(Context context, List<OccupantSignataires> occupants) {
        super(occupants);
    }
}
