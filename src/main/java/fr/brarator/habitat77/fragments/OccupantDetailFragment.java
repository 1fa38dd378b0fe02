/*
 * Shows one occupant's toString() in a fragment_title TextView. onCreateView rebuilds the occupant
 * list each time from the lease at BraratorLocataireManager's current contract position.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.models.ContractLeaseModel;
import fr.brarator.habitat77.models.OccupantSignataires;
import fr.brarator.habitat77.utils.BraratorLocataireManager;

import java.util.ArrayList;

/**
 * Shows the occupant at the "position" argument of the chosen contract's list as MesOccupantFragment
 * builds it: its signatories, then its other occupants.
 */
public class OccupantDetailFragment extends Fragment {

    public static OccupantDetailFragment newInstance(int position) {
        OccupantDetailFragment fragment = new OccupantDetailFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, which the fragment manager restores when it recreates the
        // fragment.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        ContractLeaseModel lease = manager.getContractLeaseModel().get(manager.getContractPosition());
        // Copied into a new list so that adding the others below leaves the lease's own list
        // unchanged; the signatory list must not be null.
        ArrayList<OccupantSignataires> occupants = new ArrayList<>(lease.getOccupantSignataireList());
        // A null list of other occupants leaves only the signatories; with two signatories and one
        // other occupant, position 2 shows that other occupant.
        if (lease.getOccupantNonSignataireList() != null) {
            occupants.addAll(lease.getOccupantNonSignataireList());
        }
        TextView view = (TextView) inflater.inflate(R.layout.fragment_title, container, false);
        view.setText(occupants.get(getArguments().getInt("position")).toString());
        return view;
    }
}
