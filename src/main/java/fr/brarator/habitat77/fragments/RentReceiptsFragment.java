/*
 * Lets a tenant download rent receipts, either one at a time from a list filtered by the chosen
 * contract or several at once by picking months on a year-by-year grid. afterViews sets everything
 * up: a progress dialog, year arrows that recolor the grid through onYearChanged, grid clicks that
 * select or deselect Month entries in MonthListAdapter's store, and a contract spinner whose
 * selection rebuilds the receipt list and the download handlers. Contract, tenant and document
 * data come from the BraratorLocataireManager singleton. Each download builds requestParams, shows
 * the dialog and adds a NetworkTasks request to a Volley queue that is created on first use. A
 * DownloadTaskDone event on the EventBus closes the dialog.
 */
package fr.brarator.habitat77.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.adapters.AttachementArrayAdapter;
import fr.brarator.habitat77.adapters.DocumentsListAdapter;
import fr.brarator.habitat77.adapters.GridAdapter;
import fr.brarator.habitat77.adapters.MonthListAdapter;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.models.ContratModel;
import fr.brarator.habitat77.models.DocumentModel;
import fr.brarator.habitat77.network.NetworkTasks;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_documents_receipts)
public class RentReceiptsFragment extends Fragment {

    /**
     * Used as the anchor for the network snackbar when the device is offline.
     */
    @ViewById(R.id.receiptRootView)
    RelativeLayout rootView;
    @ViewById(R.id.gridview)
    GridView gridView;
    @ViewById(R.id.documents_receipts_body)
    ScrollView bodyScrollView;
    @ViewById(R.id.documents_receipts_year)
    TextView yearText;
    @ViewById(R.id.documents_receipts_contrats_spinner)
    Spinner contractSpinner;
    @ViewById(R.id.documents_receipts_files_list)
    ListView filesList;
    @ViewById(R.id.documents_receipts_next_year_btn)
    ImageButton nextYearButton;
    @ViewById(R.id.documents_receipts_download_btn)
    Button downloadButton;
    /**
     * Bound to the same id as filesList, so both fields refer to the same ListView.
     */
    @ViewById(R.id.documents_receipts_files_list)
    ListView filesListRef;
    @ViewById(R.id.documents_receipts_prev_year_btn)
    ImageButton prevYearButton;

    DocumentsListAdapter documentsAdapter;
    /**
     * Term reference sent with a download: a single term for one receipt, or an underscore-joined
     * chain of key-and-month codes for a multi download.
     */
    String selectedTerms;

    /**
     * Month labels from the Mob_months array, used to create a year's Month list in
     * MonthListAdapter.
     */
    private String[] months;
    private int currentYear;
    /**
     * One-based month (January is 1), unlike Calendar.MONTH.
     */
    private int currentMonth;
    private GridAdapter gridAdapter;
    private ProgressDialog mProgressDialog;

    private ContratModel currentContract;
    /**
     * Created on the first download and stopped in onDestroy.
     */
    private RequestQueue queue;

    ArrayList<String> receiptLabels;
    /**
     * Rebuilt from scratch for every download, so parameters from an earlier request never carry
     * over.
     */
    Map<String, String> requestParams;

    /**
     * Gathers every selected month across all keys in MonthListAdapter's map, not only the year on
     * screen, and sends them as one request for the contract at the stored spinner position.
     */
    private void downloadMultiReceipts() {

        requestParams = new HashMap<>();
        requestParams.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
        selectedTerms = "";
        for (Map.Entry<String, List<MonthListAdapter.Month>> entry : MonthListAdapter.getItemMap().entrySet()) {
            String key = entry.getKey();
            List<MonthListAdapter.Month> monthList = entry.getValue();

            for (int i = 0; i < monthList.size(); i++) {
                MonthListAdapter.Month month = monthList.get(i);
                if (month.isSelected()) {
                    // Month ids are zero-based, so id 0 becomes "01" and id 11 becomes "12"; with
                    // key K and id 2 the parameter is terms_K03 with value K03.
                    String monthString = String.format("%02d", (month.getId() + 1)); // en index "0"
                    requestParams.put("terms" + "_" + key + monthString, key + monthString);
                    // concatener les references des quittance a telecharger
                    selectedTerms = selectedTerms +"_"+ key + monthString;
                }
            }
        }
        requestParams.put("docLang", "fr");
        // idContract and docLang are always put, so a size of 2 means no month was selected and no
        // request is sent.
        if (requestParams.size() == 2) {
            Toast.makeText(getContext(), "Vous devez sélectionner au moins un mois", Toast.LENGTH_SHORT).show();
        } else {
            mProgressDialog.show();
            if (queue == null) queue = Volley.newRequestQueue(getContext());
            queue.add(NetworkTasks.downloadMultiReceipts(selectedTerms, requestParams, getActivity()));
        }
    }

    /**
     * position indexes the full document list from BraratorLocataireManager, not the
     * contract-filtered list, so callers must convert it first.
     */
    private void downloadReceipt(int position) {

        requestParams = new HashMap<>();

        requestParams.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
        ArrayList<DocumentModel> docModel = BraratorLocataireManager.getInstance().getDocModel();
        // Only one term is sent, under the key "terms[]".
        requestParams.put("terms[]", docModel.get(position).getTerme());
        requestParams.put("docLang", "fr");
        selectedTerms = docModel.get(position).getTerme();
        mProgressDialog.show();
        if (queue == null) queue = Volley.newRequestQueue(getContext());
        queue.add(NetworkTasks.downloadReceipt(selectedTerms, requestParams, getActivity()));
    }

    /**
     * Recolors the grid cells that are visible for the given year, without changing the adapter's
     * data, and creates that year's Month list on first visit.
     */
    private void onYearChanged(int year) {
        if (year == currentYear) {
            // Keeps the next arrow looking pressed on the current year, because the click handler
            // refuses to move past it.
            nextYearButton.setPressed(true);
        } else {
            nextYearButton.setPressed(false);
        }
        Resources resources = getResources();
        if (MonthListAdapter.getItems(year) == null) {
            MonthListAdapter.addItems(months, year);
        }
        List<MonthListAdapter.Month> monthList = MonthListAdapter.getItems(year);

        if (gridView != null) {
            // getChildAt only returns cells that currently have views, hence the null check below.
            for (int i = 0; i < gridView.getCount(); i++) {

                if (gridView.getChildAt(i) != null) {
                    FrameLayout frameLayout = (FrameLayout) gridView.getChildAt(i).findViewById(R.id.frame_grid_adapter);
                    TextView textView = (TextView) gridView.getChildAt(i).findViewById(R.id.grid_adapter_textView);
                    // For the current year, the current month and every later month are disabled;
                    // with currentMonth 5, indexes 4 to 11 (May to December) are greyed and
                    // January to April stay selectable.
                    if (year == currentYear && i >= currentMonth - 1) {
                        frameLayout.setEnabled(false);
                        textView.setTextColor(resources.getColor(R.color.color_grey));
                        frameLayout.setBackgroundColor(resources.getColor(R.color.color_gray));
                    } else {
                        frameLayout.setEnabled(true);
                        if (monthList.get(i).isSelected()) {
                            textView.setTextColor(resources.getColor(R.color.color_white));
                            frameLayout.setBackgroundColor(resources.getColor(R.color.color_grey));
                        } else {
                            textView.setTextColor(resources.getColor(R.color.color_grey));
                            frameLayout.setBackgroundColor(resources.getColor(R.color.color_white));
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after the view fields are bound, and again each time the view is recreated.
     */
    @AfterViews
    public void afterViews() {
        // initialisation
        bodyScrollView.post(new Runnable() {
            @Override
            public void run() {
                bodyScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_receipts));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The storage permission is requested only on Android 6.0 and later, and only when no
            // rationale should be shown; otherwise nothing is asked here.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);

                }
            }
        }
        // Guards against registering twice when the view is recreated, which EventBus would reject
        // with an exception; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.dowload_in_progress));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        // fin init

        nextYearButton.setPressed(true);

        nextYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The year is read back from yearText, so the label is the single record of which
                // year is displayed.
                int year = Integer.parseInt(yearText.getText().toString()) + 1;
                // Stops at the current year so the grid never shows future years; the previous
                // arrow has no lower limit.
                if (year <= currentYear) {
                    yearText.setText("" + year);
                    yearText.invalidate();
                    onYearChanged(year);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_right);
                    gridView.setAnimation(animation);
                }
            }
        });

        prevYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = Integer.parseInt(yearText.getText().toString()) - 1;
                yearText.setText("" + year);
                yearText.invalidate();
                onYearChanged(year);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_left);
                gridView.setAnimation(animation);
            }
        });

        // Gestion de la grille :
        months = getResources().getStringArray(R.array.Mob_months);
        // Initialisation des mois grisés :
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the one-based convention used in
        // onYearChanged.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        yearText.setText("" + currentYear);

        MonthListAdapter.addItems(months, Integer.parseInt(yearText.getText().toString()));
        // The adapter holds the current year's Month list; other years reuse the same cells and
        // only their colors change.
        gridAdapter = new GridAdapter(getContext(), MonthListAdapter.getItems(Integer.parseInt(yearText.getText().toString())));
        gridView.setAdapter(gridAdapter);

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Fixed height in pixels, since LayoutParams sizes are raw pixels.
        params.height = 480;
        gridView.setLayoutParams(params);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.grid_adapter_textView);
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_grid_adapter);
                Resources resources = getResources();

                // The Month is looked up for the displayed year, so a click always acts on the
                // year in yearText.
                MonthListAdapter.Month month = MonthListAdapter.getItem(Integer.parseInt(yearText.getText().toString()), position);

                if (month != null) {
                    // An enabled, unselected month becomes selected; a disabled cell only gets its
                    // grey colors reapplied; an enabled, selected month is deselected.
                    if (!month.isSelected() && frameLayout.isEnabled()) {
                        month.select();
                        textView.setTextColor(resources.getColor(R.color.color_white));
                        gridAdapter.notifyDataSetChanged();
                        frameLayout.setBackgroundColor(resources.getColor(R.color.color_grey));
                    } else if (!frameLayout.isEnabled()) {
                        textView.setTextColor(resources.getColor(R.color.color_grey));
                        frameLayout.setBackgroundColor(resources.getColor(R.color.color_gray));
                    } else {
                        month.deselect();
                        textView.setTextColor(resources.getColor(R.color.color_grey));
                        frameLayout.setBackgroundColor(resources.getColor(R.color.color_white));
                    }
                }
            }
        });

        // Spinner :

        final ArrayList<DocumentModel> docModel = BraratorLocataireManager.getInstance().getDocModel();
        // Each selection stores the position, keeps only documents whose reference contains the
        // contract's reference, and rebuilds the list labels and click handlers so they use the
        // new filtered list.
        contractSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BraratorLocataireManager.getInstance().setContractPosition(position);
                ArrayList<DocumentModel> docTemp = new ArrayList<>();

                currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(position);

                for (DocumentModel documentModel : docModel) {
                    if (documentModel.getReference().contains(currentContract.getReference())) {
                        docTemp.add(documentModel);
                    }

                }
                if (docTemp != null) {
                    int listSize = docTemp.size();
                    receiptLabels = new ArrayList<>();
                    for (int i = 0; i < listSize; i++) {
                        // One label per filtered document, in the same order, so a list position
                        // matches docTemp.
                        receiptLabels.add("Ma quittance N° " + docTemp.get(i).getTerme());

                    }

                    Log.i("listlist", "" + receiptLabels);
                    AttachementArrayAdapter filesListAdapter = new AttachementArrayAdapter(getContext(), R.layout.receipts_list_adapter, receiptLabels);
                    filesListRef.setAdapter(filesListAdapter);
                    // laisse la liste défiler à l'intérieur du ScrollView
                    filesListRef.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Stops the enclosing ScrollView from taking the gesture so the nested
                            // list can scroll; returning false leaves normal list handling in
                            // place.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                    filesListRef.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                            if (NetworkUtils.getInstance(getActivity()).isOnline()) {
                                mProgressDialog.show();
                                // Maps the filtered position back to its index in the full list,
                                // which downloadReceipt expects.
                                downloadReceipt(docModel.indexOf(docTemp.get(position)));
                            } else {
                                NetworkUtils.showNetworkSnackBar(rootView);
                            }

                        }
                    });

                    // The download button has no handler until the spinner reports a selection.
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.getInstance(getActivity()).isOnline()) {
                                downloadMultiReceipts();
                            } else {
                                NetworkUtils.showNetworkSnackBar(rootView);
                            }
                        }
                    });

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        initSpinner();

        documentsAdapter = new DocumentsListAdapter(getContext());

        // Posted so the grid has created its child views before onYearChanged recolors them.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                onYearChanged(currentYear);
            }
        });
    }

    /**
     * Leaves the spinner without an adapter when there is no tenant or no contract list, so no
     * contract can be selected and the download handlers are never set.
     */
    public void initSpinner() {
        if (BraratorLocataireManager.getInstance().getTenant() != null && BraratorLocataireManager.getInstance().getTenant().getContrats() != null) {
            ArrayAdapter<ContratModel> dataAdapterContract = new ArrayAdapter<>(getContext(),
                    R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());

            dataAdapterContract.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contractSpinner.setAdapter(dataAdapterContract);
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone task) {

        mProgressDialog.dismiss();
        // Any message other than "success" (case ignored) is shown as "no receipts found for the
        // selected months".
        if (!task.msg.equalsIgnoreCase("success"))
            Toast.makeText(getContext(), "Pas de quittances trouvés pour les mois sélectionnés. ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers so queued requests are no longer processed after the
        // fragment is gone.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews, which runs again on the next view creation.
        EventBus.getDefault().unregister(this);
    }
}
