/*
 * Shows lease records of one category for the tenant contract picked in a spinner. afterViews
 * reads a start index and a category letter from the arguments, fills the spinner with the
 * tenant's contracts from the BraratorLocataireManager singleton, and installs a selection
 * listener. Each selection stores the index in that singleton. It then reads back the contract and
 * that category's lease list from the multi-contract model at the same index, and copies lease
 * fields into the text views, or a not-specified string when there is nothing to show. It also
 * posts a tab-title event on the default EventBus, sets the header icon and, for S, G and J, hides
 * the surface row.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.models.BailModel;
import fr.brarator.habitat77.models.ContratModel;
import fr.brarator.habitat77.utils.BraratorLocataireManager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * The ViewById fields are assigned only by the LogementFragment_ subclass, which inflates
 * fragment_logement, binds every field by id and then calls afterViews, so the views work only in
 * instances of that subclass, such as those made through LogementFragment_.builder().
 */
@EFragment(R.layout.fragment_logement)
public class LogementFragment extends Fragment {

    /**
     * Each ViewById field is filled in LogementFragment_.onViewChanged and reset to null in its
     * onDestroyView, so it may only be touched between view creation and view destruction.
     */
    @ViewById(R.id.moduleValue) public TextView moduleValue;
    @ViewById(R.id.adresseValue) public TextView adresseValue;
    @ViewById(R.id.dateSignValue) public TextView dateSignValue;
    @ViewById(R.id.dateEntreeSignValue) public TextView dateEntreeSignValue;
    @ViewById(R.id.surfaceValue) public TextView surfaceValue;
    /**
     * Together with surfaceValue and surfaceTitle this forms the surface row that the S, G and J
     * branches hide.
     */
    @ViewById(R.id.surface_separator) public View surfaceSeparator;
    @ViewById(R.id.surfaceTitle) public TextView surfaceTitle;
    @ViewById(R.id.loyerValue) public TextView loyerValue;
    @ViewById(R.id.chargeValue) public TextView chargeValue;
    @ViewById(R.id.garantieValue) public TextView garantieValue;

    @ViewById(R.id.garantieSeparator) public View garantieSeparator;
    @ViewById(R.id.garantieTitle) public TextView garantieTitle;

    @ViewById(R.id.chargeSeparator) public View chargeSeparator;
    @ViewById(R.id.chargeTitle) public TextView chargeTitle;

    @ViewById(R.id.dateEndValue) public TextView dateEndValue;

    @ViewById(R.id.imgTitle) public ImageView imgTitle;
    /**
     * Lists ContratModel items through an ArrayAdapter, which labels each entry with the item's
     * toString text.
     */
    @ViewById(R.id.contratSpinner) public Spinner contratSpinner;

    public String type;
    /**
     * Category letter from the "LS" argument, compared case-insensitively with L, S, G and J; it
     * must be non-null once a selection arrives, because equalsIgnoreCase is called on it.
     */
    public String typeLog;
    /**
     * Start index of the spinner, kept as the string from the "spinnerPosition" argument and
     * turned into an int only in afterViews.
     */
    public String spinnerPosition;
    public String typeStat;

    ArrayList<BailModel> bails = new ArrayList<BailModel>();


    /**
     * Arguments arrive through setArguments rather than constructor parameters, and afterViews
     * reads them back with getArguments.
     */
    public LogementFragment() {
        // Required empty public constructor
    }

    // Turns a "yyyy-MM-dd..." date string into "dd/MM/yyyy"
    private String formatDate(String date){
        // Works by fixed character positions: 0 to 3 for the year, 5 to 6 for the month, 8 to 9
        // for the day. The separators and anything past index 9 are ignored. A string shorter than
        // 10 characters throws StringIndexOutOfBoundsException and null throws
        // NullPointerException; either propagates out of the selection listener and stops the
        // remaining field updates.
        String annee = date.substring(0,4);
        String mois = date.substring(5,7);
        String jour = date.substring(8,10);

        return jour+"/"+mois+"/"+annee;
    }

    /**
     * Called by LogementFragment_.onViewChanged once every view field is bound. It needs the
     * tenant already loaded in BraratorLocataireManager and a numeric spinnerPosition argument:
     * without arguments spinnerPosition stays null and Integer.parseInt throws
     * NumberFormatException.
     */
    @AfterViews
    public void afterViews() {

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            spinnerPosition = bundle.getString("spinnerPosition");
            typeLog = bundle.getString("LS");
        }

        // The adapter wraps the manager's contract list itself. The listener later indexes that
        // list and the multi-contract list with the same position, so both lists must have the
        // same order and length.
        final ArrayAdapter<ContratModel> adapter = new ArrayAdapter<ContratModel>(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contratSpinner.setAdapter(adapter);

        // The parsed index must fall inside the adapter's range. The listener is attached only
        // after this call, but Spinner reports its current selection through the listener when it
        // lays out. The first contract shown is therefore rendered by the same code as later user
        // choices.
        contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

        contratSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                // The position goes into the singleton and is read straight back through
                // getContractPosition. Both the contract and its lease list are therefore looked
                // up from that shared state rather than from the local position argument.
                BraratorLocataireManager.getInstance().setContractPosition(position);
                // Built fresh on each selection, so leases of a previously selected contract never
                // carry over into this rendering.
                final ArrayList<BailModel> bails = new ArrayList<BailModel>();
                ContratModel contrat = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition());
                // typeLog picks one of four branches. Any other letter leaves the views as they
                // were, and only the stored position changes. When contrat is null, each branch
                // still posts its tab title but leaves the fields untouched.
                if (typeLog.equalsIgnoreCase("L")) {
                    EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_housing));
                    if (contrat != null) {
                        // The multi-contract entry at the same index holds one lease list per
                        // category. A null list is skipped, leaving bails empty, so it is shown
                        // the same way as an empty list.
                        if (BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getLogementBailList() != null)
                            bails.addAll(BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getLogementBailList());
                        // Every lease overwrites the same views, so with several leases the last
                        // one's values stay on screen. A null entry writes not-specified text into
                        // all nine value views, and any later non-null lease overwrites that text
                        // again.
                        for (BailModel bail : bails) {
                            if (bail != null) {
                                moduleValue.setText(bail.getEstateCode());
                                adresseValue.setText(bail.getADDRESS());
                                dateSignValue.setText(formatDate(bail.getDATESIGNATURE()));
                                dateEndValue.setText(formatDate(bail.getDATEFIN()));
                                dateEntreeSignValue.setText(formatDate(bail.getDATEDEBUT()));
                                // Units are appended by string concatenation, so each value
                                // appears exactly as its getter returns it, with no number
                                // formatting or rounding.
                                surfaceValue.setText(bail.getSURFHABI()+"m²");
                                loyerValue.setText(bail.getMONTANTLOYER()+"€");
                                chargeValue.setText(bail.getMONTANTCHARGE()+"€");
                                garantieValue.setText(bail.getMONTANTDEPOT()+"€");
                            } else {

                                moduleValue.setText(getString(R.string.Mob_not_specified));
                                adresseValue.setText(getString(R.string.Mob_not_specified));
                                dateSignValue.setText(getString(R.string.Mob_not_specified));
                                dateEndValue.setText(getString(R.string.Mob_not_specified));
                                dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                surfaceValue.setText(getString(R.string.Mob_not_specified));
                                loyerValue.setText(getString(R.string.Mob_not_specified));
                                chargeValue.setText(getString(R.string.Mob_not_specified));
                                garantieValue.setText(getString(R.string.Mob_not_specified));
                            }
                        }

                        // An empty list, whether the category list was null or empty, gets the
                        // same not-specified text that the loop gives a null lease.
                        if (bails != null && bails.size() == 0) {
                                moduleValue.setText(getString(R.string.Mob_not_specified));
                                adresseValue.setText(getString(R.string.Mob_not_specified));
                                dateSignValue.setText(getString(R.string.Mob_not_specified));
                                dateEndValue.setText(getString(R.string.Mob_not_specified));
                                dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                surfaceValue.setText(getString(R.string.Mob_not_specified));
                                loyerValue.setText(getString(R.string.Mob_not_specified));
                                chargeValue.setText(getString(R.string.Mob_not_specified));
                                garantieValue.setText(getString(R.string.Mob_not_specified));
                            }
                         }
                    // For L the house icon is set even when contrat is null, whereas the other
                    // branches set their icon only inside their contrat check.
                    imgTitle.setImageResource(R.drawable.maisondrap_dark);
                    } else if (typeLog.equalsIgnoreCase("S")) {
                    EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_parking));
                    if (contrat != null) {
                        // Logs the contract's balance under the tag "Stat size: "; the value does
                        // not affect what is displayed.
                        Log.i("Stat size: ", contrat.getSolde() + "");

                        // Same flow as the housing branch, but reading the parking lease list of
                        // the contract at the stored position.
                        if (BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getStationnementBailList() != null)
                            bails.addAll(BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getStationnementBailList());
                        for (BailModel bail : bails) {
                            if (bail != null) {
                                moduleValue.setText(bail.getEstateCode());
                                adresseValue.setText(bail.getADDRESS());
                                dateSignValue.setText(formatDate(bail.getDATESIGNATURE()));
                                dateEndValue.setText(formatDate(bail.getDATEFIN()));
                                dateEntreeSignValue.setText(formatDate(bail.getDATEDEBUT()));
                                surfaceValue.setText(bail.getSURFHABI()+"m²");
                                loyerValue.setText(bail.getMONTANTLOYER()+"€");
                                chargeValue.setText(bail.getMONTANTCHARGE()+"€");
                                garantieValue.setText(bail.getMONTANTDEPOT()+"€");
                            }
                            else{

                                moduleValue.setText(getString(R.string.Mob_not_specified));
                                adresseValue.setText(getString(R.string.Mob_not_specified));
                                dateSignValue.setText(getString(R.string.Mob_not_specified));
                                dateEndValue.setText(getString(R.string.Mob_not_specified));
                                dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                surfaceValue.setText(getString(R.string.Mob_not_specified));
                                loyerValue.setText(getString(R.string.Mob_not_specified));
                                chargeValue.setText(getString(R.string.Mob_not_specified));
                                garantieValue.setText(getString(R.string.Mob_not_specified));

                            }
                        }
                    if(bails != null && bails.size() == 0)
                    {
                        moduleValue.setText(getString(R.string.Mob_not_specified));
                        adresseValue.setText(getString(R.string.Mob_not_specified));
                        dateSignValue.setText(getString(R.string.Mob_not_specified));
                        dateEndValue.setText(getString(R.string.Mob_not_specified));
                        dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                        surfaceValue.setText(getString(R.string.Mob_not_specified));
                        loyerValue.setText(getString(R.string.Mob_not_specified));
                        chargeValue.setText(getString(R.string.Mob_not_specified));
                        garantieValue.setText(getString(R.string.Mob_not_specified));
                    }

                    // GONE collapses the surface row's space. Nothing in this class sets it back
                    // to VISIBLE, so once hidden it stays hidden for later selections on this
                    // fragment.
                    imgTitle.setImageResource(R.drawable.parking_dark);
                    surfaceValue.setVisibility(View.GONE);
                    surfaceSeparator.setVisibility(View.GONE);
                    surfaceTitle.setVisibility(View.GONE);

                    }
                } else if (typeLog.equalsIgnoreCase("G")) {
                    EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_garage));
                    if (contrat != null) {
                        Log.i("Stat size: ", contrat.getSolde() + "");

                        if (BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getGarageBailList() != null)
                            bails.addAll(BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getGarageBailList());
                        for (BailModel bail : bails) {
                            if (bail != null) {
                                moduleValue.setText(bail.getEstateCode());
                                adresseValue.setText(bail.getADDRESS());
                                dateSignValue.setText(formatDate(bail.getDATESIGNATURE()));
                                dateEndValue.setText(formatDate(bail.getDATEFIN()));
                                dateEntreeSignValue.setText(formatDate(bail.getDATEDEBUT()));
                                surfaceValue.setText(bail.getSURFHABI()+"m²");
                                loyerValue.setText(bail.getMONTANTLOYER()+"€");
                                chargeValue.setText(bail.getMONTANTCHARGE()+"€");
                                garantieValue.setText(bail.getMONTANTDEPOT()+"€");
                            }
                            else{

                                moduleValue.setText(getString(R.string.Mob_not_specified));
                                adresseValue.setText(getString(R.string.Mob_not_specified));
                                dateSignValue.setText(getString(R.string.Mob_not_specified));
                                dateEndValue.setText(getString(R.string.Mob_not_specified));
                                dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                surfaceValue.setText(getString(R.string.Mob_not_specified));
                                loyerValue.setText(getString(R.string.Mob_not_specified));
                                chargeValue.setText(getString(R.string.Mob_not_specified));
                                garantieValue.setText(getString(R.string.Mob_not_specified));

                            }
                        }
                        if(bails != null && bails.size() == 0)
                        {
                            moduleValue.setText(getString(R.string.Mob_not_specified));
                            adresseValue.setText(getString(R.string.Mob_not_specified));
                            dateSignValue.setText(getString(R.string.Mob_not_specified));
                            dateEndValue.setText(getString(R.string.Mob_not_specified));
                            dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                            surfaceValue.setText(getString(R.string.Mob_not_specified));
                            loyerValue.setText(getString(R.string.Mob_not_specified));
                            chargeValue.setText(getString(R.string.Mob_not_specified));
                            garantieValue.setText(getString(R.string.Mob_not_specified));
                        }
                        imgTitle.setImageResource(R.drawable.parking_dark);
                        surfaceValue.setVisibility(View.GONE);
                        surfaceSeparator.setVisibility(View.GONE);
                        surfaceTitle.setVisibility(View.GONE);

                    }
                } else if (typeLog.equalsIgnoreCase("J")) {
                    EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_jardin));
                    if (contrat != null) {
                        Log.i("Stat size: ", contrat.getSolde() + "");

                        if (BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getJardinBailList() != null)
                            bails.addAll(BraratorLocataireManager.getInstance().getMultiContrateModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getJardinBailList());
                        for (BailModel bail : bails) {
                            if (bail != null) {
                                moduleValue.setText(bail.getEstateCode());
                                adresseValue.setText(bail.getADDRESS());
                                dateSignValue.setText(formatDate(bail.getDATESIGNATURE()));
                                dateEndValue.setText(formatDate(bail.getDATEFIN()));
                                dateEntreeSignValue.setText(formatDate(bail.getDATEDEBUT()));
                                surfaceValue.setText(bail.getSURFHABI()+"m²");
                                loyerValue.setText(bail.getMONTANTLOYER()+"€");
                                chargeValue.setText(bail.getMONTANTCHARGE()+"€");
                                garantieValue.setText(bail.getMONTANTDEPOT()+"€");
                            }
                            else{

                                moduleValue.setText(getString(R.string.Mob_not_specified));
                                adresseValue.setText(getString(R.string.Mob_not_specified));
                                dateSignValue.setText(getString(R.string.Mob_not_specified));
                                dateEndValue.setText(getString(R.string.Mob_not_specified));
                                dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                                surfaceValue.setText(getString(R.string.Mob_not_specified));
                                loyerValue.setText(getString(R.string.Mob_not_specified));
                                chargeValue.setText(getString(R.string.Mob_not_specified));
                                garantieValue.setText(getString(R.string.Mob_not_specified));

                            }
                        }
                        if(bails != null && bails.size() == 0)
                        {
                            moduleValue.setText(getString(R.string.Mob_not_specified));
                            adresseValue.setText(getString(R.string.Mob_not_specified));
                            dateSignValue.setText(getString(R.string.Mob_not_specified));
                            dateEndValue.setText(getString(R.string.Mob_not_specified));
                            dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
                            surfaceValue.setText(getString(R.string.Mob_not_specified));
                            loyerValue.setText(getString(R.string.Mob_not_specified));
                            chargeValue.setText(getString(R.string.Mob_not_specified));
                            garantieValue.setText(getString(R.string.Mob_not_specified));
                        }
                        imgTitle.setImageResource(R.drawable.parking_dark);
                        surfaceValue.setVisibility(View.GONE);
                        surfaceSeparator.setVisibility(View.GONE);
                        surfaceTitle.setVisibility(View.GONE);
                    }

                }
            }

            // Nothing is cleared when the selection disappears, so the views keep showing the last
            // rendered contract.
            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        }
}
