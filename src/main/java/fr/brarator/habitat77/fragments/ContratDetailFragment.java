/*
 * Shows the detail menu for one of the tenant's contracts. The screen has a spinner listing the
 * contracts from BraratorLocataireManager and a list of rows from the contratDetailList string
 * array. afterViews decides where the starting spinner index comes from by comparing
 * DashboardActivity.className with three fragment class names: SharedPreferences in those three
 * cases, the fragment's arguments otherwise. Tapping row 0, 1 or 2 builds a LogementFragment_ or
 * BillingFragment_ whose arguments carry the selected spinner index as a string, and posts it on
 * the EventBus as a ChangeFragment event. onResume repeats the spinner setup only for the
 * LogementFragment_ case.
 */
package fr.brarator.habitat77.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.adapters.RecyclerViewAdapter;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.RecyclerItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Binds list_layout_contrat as the layout; the two view fields below are filled in by
 * ContratDetailFragment_.onViewChanged before afterViews is called.
 */
@EFragment(R.layout.list_layout_contrat)
public class ContratDetailFragment extends Fragment {

    /**
     * Holds the menu rows; it is assigned in ContratDetailFragment_.onViewChanged and set back to
     * null in onDestroyView, so it is only usable between those two calls.
     */
    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;

    /**
     * Lists the tenant's contracts; its selected position at tap time is the index handed on to
     * the next fragment.
     */
    @ViewById(R.id.contratSpinner)
    public static Spinner contratSpinner;

    /**
     * Spinner index as a decimal string, used by the ContratDetailFragment_ branch and the
     * arguments branch; it goes through Integer.parseInt, so it must hold digits before
     * setSelection is reached.
     */
    public String spinnerPosition;

    /**
     * Same kind of index string, used by the LogementFragment_ and BillingFragment_ branches and
     * by onResume; it is also the fallback value in the ContratDetailFragment_ branch.
     */
    public String spinnerPositionChange;

    public String typeLog = "L";
    public String typeStat = "S";

    /**
     * Private SharedPreferences file read by the three className branches and onResume for the key
     * spinnerPositionChange.
     */
    String preferencesFileName = "my_preference";


    /**
     * Runs once both views are bound. Every branch installs the contract adapter before calling
     * setSelection, so the index refers to a populated list; for example, a stored "2" selects the
     * third contract. The RecyclerView then gets its adapter, a vertical LinearLayoutManager and a
     * click listener. The branches differ only in where the index is read from and which field
     * records it on a tap.
     */
    @AfterViews
    public void afterViews() {
        // The tab title is set first, whatever branch follows.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_contracts_title));
        // The null check comes first so equals is never called on a null className; the comparison
        // uses the full class name.
        if (DashboardActivity.className  != null && DashboardActivity.className.equals("fr.brarator.habitat77.fragments.LogementFragment_")) {
            SharedPreferences preference = getActivity().getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
            // The key must already hold an integer string; with the empty default, parseInt below
            // throws NumberFormatException.
            spinnerPositionChange = preference.getString("spinnerPositionChange", "");
            // ArrayAdapter shows each contract object through its toString.
            ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(arrayAdapter);
            // The stored index must lie within the tenant's contract list.
            contratSpinner.setSelection(Integer.parseInt(spinnerPositionChange));

            // The row order in this array must match the switch cases 0, 1 and 2 in the click
            // handler.
            String[] contratDetailList = getResources().getStringArray(R.array.contratDetailList);

            // Create an adapter for the RecyclerView
            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(contratDetailList, getActivity());
            recycler_view.setAdapter(recyclerViewAdapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            // RecyclerItemClickListener reports the tapped row position to onItemClick.
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Fragment frag = null;
                    Bundle bundle = new Bundle();
                    // Positions 0 and 1 both open LogementFragment_ and differ only in the LS
                    // argument, "L" or "S". Position 2 opens BillingFragment_ without LS. Any
                    // other position returns without posting an event.
                    switch (position) {
                        case 0:

                            // The index is read at tap time, so a contract picked after the screen
                            // opened is the one passed on.
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new LogementFragment_();
                            bundle.putString("spinnerPosition", spinnerPositionChange);
                            bundle.putString("LS", "L");
                            frag.setArguments(bundle);
                            break;
                        case 1:

                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new LogementFragment_();
                            bundle.putString("spinnerPosition", spinnerPositionChange);
                            bundle.putString("LS", "S");
                            frag.setArguments(bundle);
                            break;
                        case 2:
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new BillingFragment_();
                            bundle.putString("spinnerPosition", spinnerPositionChange);
                            frag.setArguments(bundle);
                            break;
                        default:
                            return;
                    }
                    // The fragment swap itself is left to whichever subscriber handles
                    // ChangeFragment.
                    EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(frag));
                }
            }));
        } else if (DashboardActivity.className != null && DashboardActivity.className.equals("fr.brarator.habitat77.fragments.BillingFragment_")) {
            // Same flow as the LogementFragment_ branch: the index comes from preferences into
            // spinnerPositionChange, which also records it on a tap.
            SharedPreferences preference = getActivity().getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
            spinnerPositionChange = preference.getString("spinnerPositionChange", "");
            ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(arrayAdapter);
            contratSpinner.setSelection(Integer.parseInt(spinnerPositionChange));

            String[] contratDetailList = getResources().getStringArray(R.array.contratDetailList);

            // Create an adapter for the RecyclerView
            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(contratDetailList, getActivity());
            recycler_view.setAdapter(recyclerViewAdapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Fragment frag = null;
                    Bundle bundle = new Bundle();
                    switch (position) {
                        case 0:

                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new LogementFragment_();
                            bundle.putString("spinnerPosition", spinnerPositionChange);
                            bundle.putString("LS", "L");
                            frag.setArguments(bundle);
                            break;
                        case 1:

                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new LogementFragment_();
                            bundle.putString("spinnerPosition", spinnerPositionChange);
                            bundle.putString("LS", "S");
                            frag.setArguments(bundle);
                            break;
                        case 2:
                            spinnerPositionChange = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new BillingFragment_();
                            bundle.putString("spinnerPosition", spinnerPositionChange);
                            frag.setArguments(bundle);
                            break;
                        default:
                            return;
                    }
                    EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(frag));
                }
            }));
        } else if (DashboardActivity.className != null && DashboardActivity.className.equals("fr.brarator.habitat77.fragments.ContratDetailFragment_")) {
            Log.e("className", DashboardActivity.className);
            SharedPreferences preference = getActivity().getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
            // When the key is absent this falls back to spinnerPositionChange, so the key must
            // exist unless that field already holds an index string.
            spinnerPosition = preference.getString("spinnerPositionChange", spinnerPositionChange);

            ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(arrayAdapter);
            spinnerConfigMethod();
            contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

            String[] contratDetailList = getResources().getStringArray(R.array.contratDetailList);

            // Create an adapter for the RecyclerView
            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(contratDetailList, getActivity());
            recycler_view.setAdapter(recyclerViewAdapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Fragment frag = null;
                    Bundle bundle = new Bundle();
                    switch (position) {
                        case 0:

                            // This branch records the tapped index in spinnerPosition rather than
                            // spinnerPositionChange.
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new LogementFragment_();
                            bundle.putString("spinnerPosition", spinnerPosition);
                            bundle.putString("LS", "L");
                            frag.setArguments(bundle);
                            break;
                        case 1:

                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new LogementFragment_();
                            bundle.putString("spinnerPosition", spinnerPosition);
                            bundle.putString("LS", "S");
                            frag.setArguments(bundle);
                            break;
                        case 2:
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new BillingFragment_();
                            bundle.putString("spinnerPosition", spinnerPosition);
                            frag.setArguments(bundle);
                            break;
                        default:
                            return;
                    }
                    EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(frag));
                }
            }));
        } else {
            // Reached when className is null or names another class; the index then comes only
            // from the spinnerPosition argument given to this fragment.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                // Without arguments spinnerPosition keeps its earlier value, null on a new
                // instance, so callers must supply the key before parseInt runs.
                spinnerPosition = bundle.getString("spinnerPosition");
            }

            ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(arrayAdapter);
            spinnerConfigMethod();
            contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

            String[] contratDetailList = getResources().getStringArray(R.array.contratDetailList);

            // Create an adapter for the RecyclerView
            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(contratDetailList, getActivity());
            recycler_view.setAdapter(recyclerViewAdapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Fragment frag = null;
                    Bundle bundle = new Bundle();
                    switch (position) {
                        case 0:

                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new LogementFragment_();
                            bundle.putString("spinnerPosition", spinnerPosition);
                            bundle.putString("LS", "L");
                            frag.setArguments(bundle);
                            break;
                        case 1:
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new LogementFragment_();
                            bundle.putString("spinnerPosition", spinnerPosition);
                            bundle.putString("LS", "S");
                            frag.setArguments(bundle);
                            break;
                        case 2:
                            spinnerPosition = String.valueOf(contratSpinner.getSelectedItemPosition());
                            frag = new BillingFragment_();
                            bundle.putString("spinnerPosition", spinnerPosition);
                            frag.setArguments(bundle);
                            break;
                        default:
                            return;
                    }
                    EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(frag));
                }
            }));
        }

    }

    /**
     * Reloads the contract list and reselects the stored index only when className names
     * LogementFragment_, then calls super.onResume; in the other cases the spinner keeps what
     * afterViews set.
     */
    @Override
    public void onResume() {
        if (DashboardActivity.className  != null && DashboardActivity.className.equals("fr.brarator.habitat77.fragments.LogementFragment_")) {
            SharedPreferences preference = getActivity().getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
            spinnerPositionChange = preference.getString("spinnerPositionChange", "");
            ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(arrayAdapter);
            contratSpinner.setSelection(Integer.parseInt(spinnerPositionChange));
        }
        super.onResume();
    }

    private void spinnerConfigMethod() {
    }


}
