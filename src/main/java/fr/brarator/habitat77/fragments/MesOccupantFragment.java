/*
 * Lists the occupants of the tenant's selected contract. afterViews reads the spinnerPosition
 * argument, sets the tab title, and fills the spinner with the tenant's contracts from
 * BraratorLocataireManager. Selecting a contract stores its index in the manager and rebuilds the
 * list from the ContractLeaseModel at that same index, so contracts and lease entries must line up
 * by position. The add button sends a Volley request built by NetworkTasks.checkAddOccupantInfo;
 * its outcome arrives as a NetworkTaskDone event filtered by TAG, which opens AddOccupantFragment,
 * returns to login on "isLogged_999", or shows a toast.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.adapters.OccupantRecyclerAdapter;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.models.ContractLeaseModel;
import fr.brarator.habitat77.models.ContratModel;
import fr.brarator.habitat77.models.OccupantSignataires;
import fr.brarator.habitat77.network.NetworkTasks;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.RecyclerItemClickListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_mes_occupant)
public class MesOccupantFragment extends Fragment {

    @ViewById(R.id.contratSpinner)
    public AppCompatSpinner contratSpinner;

    /**
     * Reused list: each contract selection clears and refills it, and a new adapter is built over
     * it.
     */
    ArrayList<OccupantSignataires> occupantList = new ArrayList<>();

    @ViewById(R.id.occupantNumber)
    public TextView occupantNumber;

    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;

    @ViewById(R.id.add_btn)
    public TextView add_btn;

    /**
     * Events must carry this value as their destination (compared case-insensitively) to be
     * handled by onEvent.
     */
    public static String TAG = "MesOccupantFragment";
    /**
     * Static, so one queue is created on the first add click and shared by every instance
     * afterwards.
     */
    public static RequestQueue requestQueueMesOccupants;

    /**
     * Initial spinner index, passed as a string under the "spinnerPosition" argument key and
     * parsed with Integer.parseInt.
     */
    public  String spinnerPosition;

    private ContratModel currentContract;

    public MesOccupantFragment() {
        // Required empty public constructor


    }

    /**
     * Does nothing when there is no tenant or no contract list; otherwise it asks about the
     * contract at the manager's stored position, so selecting position 1 makes the request use
     * getContrats().get(1).getId().
     */
    @Click(R.id.add_btn)
    public void addOccupantClicked() {
        if(BraratorLocataireManager.getInstance().getTenant()!= null  && BraratorLocataireManager.getInstance().getTenant().getContrats()!= null) {
            if (requestQueueMesOccupants == null)
                requestQueueMesOccupants = Volley.newRequestQueue(getActivity());
            requestQueueMesOccupants.add(NetworkTasks.checkAddOccupantInfo(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        }
    }

    @AfterViews
    public void afterViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
             spinnerPosition = bundle.getString("spinnerPosition");
        }

        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_occupant));

        // With no lease entries, the spinner gets no adapter and the list stays empty.
        if (BraratorLocataireManager.getInstance().getContractLeaseModel() != null && BraratorLocataireManager.getInstance().getContractLeaseModel().size() > 0) {

            occupantList.clear();
            if(BraratorLocataireManager.getInstance().getTenant()!= null  && BraratorLocataireManager.getInstance().getTenant().getContrats()!= null && BraratorLocataireManager.getInstance().getTenant().getContrats().size()> 0) {
                // ArrayAdapter shows each ContratModel through its toString().
                ArrayList<ContratModel> data = new ArrayList<>(BraratorLocataireManager.getInstance().getTenant().getContrats());
                Log.i("listlist",data+"");
                ArrayAdapter<ContratModel> contratsAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, data);
                contratsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                contratSpinner.setAdapter(contratsAdapter);

                contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

                // Android's Spinner reports the current selection to this listener once it is laid
                // out, so this callback also fills the list for the position set just above.
                contratSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // The position goes into the manager first because the lines below, and
                        // addOccupantClicked, read it back from there.
                        BraratorLocataireManager.getInstance().setContractPosition(position);
                        currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get( position );
                        occupantList.clear();
                        // Signatories come first, followed by the non-signatories when that list
                        // is non-null; for example, 2 signatories plus 1 non-signatory make 3
                        // rows, and the count shows 3.
                        occupantList.addAll(BraratorLocataireManager.getInstance().getContractLeaseModel().get( BraratorLocataireManager.getInstance().getContractPosition() ).getOccupantSignataireList());
                        if(BraratorLocataireManager.getInstance().getContractLeaseModel().get( BraratorLocataireManager.getInstance().getContractPosition() ).getOccupantNonSignataireList()!= null)
                            occupantList.addAll( BraratorLocataireManager.getInstance().getContractLeaseModel().get( BraratorLocataireManager.getInstance().getContractPosition() ).getOccupantNonSignataireList() );

                        OccupantRecyclerAdapter adapter = new OccupantRecyclerAdapter(getContext(),occupantList );
                        recycler_view.setAdapter( adapter );
                        recycler_view.setLayoutManager( new LinearLayoutManager(MesOccupantFragment.this.getActivity().getBaseContext()));
                        recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The clicked position indexes this combined list, with
                                // signatories first.
                                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(OccupantDetailFragment.newInstance(position)));
                            }
                        }));

                        // Fills the Mob_occupants format string with the number of rows.
                        occupantNumber.setText(String.format(getString(R.string.Mob_occupants), occupantList.size()));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters after super; afterViews registers again when the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Only results addressed to this fragment's TAG are handled; all other NetworkTaskDone
        // events are ignored.
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(AddOccupantFragment.newInstance()));
            } else {
                // "isLogged_999" is treated as an expired session: the toast is shown,
                // LoginFragment replaces the content of frameContainer, and the dashboard toolbar
                // is hidden.
                if (event.msg.equalsIgnoreCase("isLogged_999")) {
                    Toast.makeText(getContext(), "Votre session a expiré veuillez vous reconnecter", Toast.LENGTH_LONG).show();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frameContainer, LoginFragment.newInstance());
                    // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                    // throws once the activity has saved its state.
                    transaction.commitAllowingStateLoss();
                    DashboardActivity.mToolbar.setVisibility(View.GONE);
                } else {
                    // Any other failure message gets the same short toast.
                    Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
