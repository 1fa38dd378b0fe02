/*
 * Shows the tenant's contracts in a spinner. For the selected contract it shows a subscription
 * switch and a list of downloadable files. Picking a contract stores its position in
 * BraratorLocataireManager. When the contract has signatory occupants, picking it also queues a
 * subscription lookup for the first occupant behind a progress dialog. The NetworkTaskStatus
 * handler then reads the manager's getAvisEcheance() entry at contratPosition to set the switch,
 * install its listener and fill the list. A switch change is confirmed in a dialog before an
 * update request is queued, and a row tap downloads that file.
 */
package fr.brarator.habitat77.fragments;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.adapters.EcheanceAdapter;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.models.ContratModel;
import fr.brarator.habitat77.models.File;
import fr.brarator.habitat77.network.NetworkTasks;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.Constants;
import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_my_maturity_notice)
public class MyMaturityNotice extends Fragment {

    /**
     * Used as the destination filter in onEvent(NetworkTaskStatus) and as the error listener's tag
     * for downloads.
     */
    public static String TAG = MyMaturityNotice.class.getSimpleName();

    /**
     * Index of the selected contract, starting at 0. It indexes both getContrats() and
     * getAvisEcheance(), so both lists are read at the same position.
     */
    private int contratPosition = 0;
    /**
     * When true, the next checked-state change of the switch comes from loading another contract,
     * or from undoing a cancelled change, and it skips the confirmation dialog.
     */
    private boolean switchContrat = false;


    @ViewById(R.id.documents_maturity_notice_spinner)
    Spinner documentsSpinner;
    @ViewById(R.id.abonnement_avis_echeance)
    Switch subscriptionSwitch;
    @ViewById(R.id.list_avis_echeance)
    ListView echeanceList;
    @ViewById(R.id.layoutAbonnementAvisEcheance)
    RelativeLayout subscriptionLayout;
    @ViewById(R.id.emptyElement)
    TextView emptyText;
    @ViewById(R.id.adapter_download_list_img)
    ImageView downloadListImage;

    /**
     * Created only when a lookup is queued. Until then it is null, which is why the dismiss calls
     * check for null.
     */
    ProgressDialog progressDialog;

    /**
     * Rebuilt on every download, holding only idContract.
     */
    Map<String, String> requestParams;

    /**
     * Created lazily by whichever request comes first, then shared by lookups, updates and
     * downloads.
     */
    RequestQueue mQueue;

    /**
     * Runs each time the view is bound, called from MyMaturityNotice_.onViewChanged.
     */
    @AfterViews
    public void afterViews() {
        // The guard matters because afterViews runs again whenever the view is recreated, and
        // onDestroyView unregisters each time.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_maturity_notice));

        // The listener is set before initSpinner installs the adapter, so the spinner's first
        // reported selection, position 0, starts the first lookup.
        documentsSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BraratorLocataireManager.getInstance().setContractPosition( position );

                // Only a real change of contract arms the flag. The old switch listener then skips
                // the dialog when the lookup result sets the new contract's state. Example: moving
                // from 0 to 1 sets the flag, and the setChecked call in onEvent clears it without
                // asking.
                if(contratPosition != position)
                    switchContrat = true;

                contratPosition = position;

                // Any exception, such as an index past the end of a list, is printed and that
                // lookup is skipped.
                try {
                    // A contract with no signatory occupants gets no request and no dialog, so the
                    // screen is not refreshed for it.
                    if(BraratorLocataireManager.getInstance().getContractLeaseModel()
                            .get(BraratorLocataireManager.getInstance().getContractPosition())
                            .getOccupantSignataireList() != null && !BraratorLocataireManager.getInstance().getContractLeaseModel()
                            .get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList().isEmpty()) {
                        progressDialog = ProgressDialog.show(getContext(), "Veuillez patienter", "Chargement...", true);
                        // Only the first occupant's tenant id is sent.
                        String idlocataire = BraratorLocataireManager.getInstance().getContractLeaseModel()
                                .get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList()
                                .get(0).getIDLOCATAIRE();

                        if (mQueue == null) mQueue = Volley.newRequestQueue( getContext() );
                        // The response is handled in onEvent(NetworkTaskStatus) only when its
                        // destination matches TAG.
                        mQueue.add( NetworkTasks.getSubscriptionService(idlocataire, "DRN") );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        } );
        initSpinner();
    }

    /**
     * ArrayAdapter labels each item with ContratModel.toString(). The order of getContrats() sets
     * the positions used throughout this fragment.
     */
    public void initSpinner() {
        ArrayAdapter<ContratModel> contratsAdapter = new ArrayAdapter<ContratModel>(getContext(),  R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
        contratsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        documentsSpinner.setAdapter(contratsAdapter);
    }

    /**
     * Closes the dialog reopened by a row tap once a download finishes.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone event) {
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    //LIBRARY EVENT BUS
    @Subscribe
    public void onEvent( ApplicationEvents.NetworkTaskStatus event ) {
        // Every NetworkTaskStatus event dismisses the dialog, if one was made, including events
        // addressed to other screens, before the filter below.
        if (progressDialog != null)
            progressDialog.dismiss();

        // Events for other screens, or with a false status, stop here, so after a failure the
        // switch and list keep their previous state.
        if(!event.destination.equalsIgnoreCase(TAG) || !event.status)
            return;

          // With no entries the switch is left as it was. Otherwise "1" checks it and any other
          // value unchecks it.
          if(BraratorLocataireManager.getInstance().getAvisEcheance().size() > 0) {
            if( BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getContrats().getActive().equals("1") ) {
                subscriptionSwitch.setChecked(true);
                subscriptionSwitch.setText("Activé");
            }
            else {
                subscriptionSwitch.setChecked(false);
                subscriptionSwitch.setText("Non activé");
            }
        }
        // The contract's state is shown now, so the user's next change asks again.
        switchContrat = false;

        // A new listener replaces the old one on each successful event, so only one is ever
        // attached.
        subscriptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                // The dialog only sends the request on Ok. Annuler puts the switch back without a
                // request.
                if(!switchContrat) {
                    // The message follows the new state: unchecking asks whether to unsubscribe,
                    // checking asks whether to subscribe.
                    String message = "";
                    if(!isChecked) {
                        message = "Voulez-vous vous désabonner des avis d'échéance électroniques ? Vos avis d'échéance vous seront envoyés par courrier.";
                    } else {
                        message = "Voulez-vous vous abonner aux avis d'échéance électroniques ? Vos avis d’échéance ne seront plus envoyés par courrier et vous recevrez un mail dès mise à disposition dans votre espace client.";
                    }

                    // While the dialog is open the switch already shows the new state.
                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title("")
                        .content( message )
                        .positiveText("Ok")
                        .negativeText("Annuler")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The contract is read from getContrats(), the spinner's own list,
                                // at the same position.
                                ContratModel contrat = BraratorLocataireManager.getInstance().getTenant().getContrats().get(contratPosition);

                                if (mQueue == null) mQueue = Volley.newRequestQueue(getContext());
                                // The request sends "1" for checked and "0" for unchecked. The
                                // label below is set without waiting for the response.
                                mQueue.add(NetworkTasks.updateSubscriptionService(contrat.getId(), "DRN", isChecked ? "1" : "0"));
                                dialog.dismiss();
                                subscriptionSwitch.setText(isChecked ? "Activé" : "Non Activé");
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // The switch goes back, without asking again.
                                switchContrat = true;
                                subscriptionSwitch.setChecked(!isChecked);
                            }
                        })
                        .show();
                }
                // Runs on every call, including right after a dialog is shown, so an armed flag
                // covers exactly one change.
                switchContrat = false;
            }
        });

        if(BraratorLocataireManager.getInstance().getAvisEcheance().size() > 0) {
            // With no file list the download icon is hidden, and the list keeps its earlier
            // adapter.
            if(BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getFiles() == null) {
                downloadListImage.setVisibility(View.GONE);
            }

            if(BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getFiles() != null) {
                EcheanceAdapter adapter = new EcheanceAdapter(getActivity(), BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getFiles());
                echeanceList.setAdapter(adapter);

                // The tapped row index is the same index into getFiles() that downloadAvisEchiance
                // reads.
                echeanceList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        progressDialog.show();
                        downloadAvisEchiance( position );
                    }
                } );

                // The empty text shows only when the file list has no rows.
                if(adapter.getCount() == 0)
                    emptyText.setVisibility(View.VISIBLE);
                else
                    emptyText.setVisibility(View.GONE);
            }
        } else {
            // With no entries at all, an empty adapter clears the list and shows the empty text.
            EcheanceAdapter adapter = new EcheanceAdapter(getActivity(), new ArrayList<File>());
            echeanceList.setAdapter(adapter);

            echeanceList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    progressDialog.show();
                    downloadAvisEchiance( position );
                }
            } );

            if(adapter.getCount() == 0)
                emptyText.setVisibility(View.VISIBLE);
            else
                emptyText.setVisibility(View.GONE);
        }
    }
    //End LIBRARY EVENT BUS

    private void downloadAvisEchiance(int position) {
        requestParams = new HashMap<>();
        // The manager's stored position is the one onItemSelected keeps equal to contratPosition.
        String idContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId();
        requestParams.put( "idContract", idContract );

        if (mQueue == null) mQueue = Volley.newRequestQueue( getContext() );
        BraratorManager manager = BraratorManager.getInstance();

        String baseUrl = Constants.COMPANY_URL  + "/ws/soap/getFileData";
        // The file name is appended as it is. Example: a file named a.pdf gives COMPANY_URL +
        // "/ws/soap/getFileData?nameFile=a.pdf".
        String fullURL = baseUrl + "?nameFile=" + BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getFiles().get(position).getNom();

        // The request carries BraratorManager's session and server ids. The success listener
        // receives the row position as a string, and errors go to
        // RequestHandler.errorListener(TAG).
        MultipartRequest request = new MultipartRequest( fullURL, manager.getPhpSessId(), manager.getServerId(), NetworkTasks.SuccessResponseForDownloadingGetFiledata(String.valueOf( position ), getActivity()), RequestHandler.errorListener(TAG), requestParams, null, null );
        mQueue.add(request);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts Volley's dispatchers, so requests still queued are not sent.
        if (mQueue != null) mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews, so no events arrive while there is no view.
        EventBus.getDefault().unregister(this);
    }

}
