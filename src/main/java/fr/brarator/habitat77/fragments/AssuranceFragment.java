/*
 * Shows the insurance record of the lease contract picked in a spinner and lets the tenant replace
 * it with a new insurer, policy number, validity period and a supporting picture or PDF. Picking a
 * contract stores its position in the shared BraratorLocataireManager and refills the fields from
 * that contract's lease insurance. The update button sends a check request, and its answer arrives
 * as an EventBus event that either reports success or unlocks the form for editing. The validate
 * button checks the inputs and posts them, with the attachments, through the static Volley queue;
 * the outcome returns as a NetworkTaskStatus event. startDate, endDate, assurance, claimBitmap and
 * attachedFile are shared between the UI callbacks and these event handlers.
 */
package fr.brarator.habitat77.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.models.ContratModel;
import fr.brarator.habitat77.models.InsuranceModel;
import fr.brarator.habitat77.network.NetworkTasks;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.NetworkUtils;
import fr.brarator.library.ImageHelper;
import fr.brarator.library.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


@EFragment(R.layout.fragment_assurance_layout)
public class AssuranceFragment extends Fragment {

    /**
     * Injected views are bound only once the layout exists, so they are null before afterViews
     * runs.
     */
    @ViewById(R.id.assuranceFragmentRoot)
    public RelativeLayout mRootView;
    /**
     * Events whose destination matches this value, ignoring case, are the only ones the handlers
     * below act on.
     */
    public static String TAG = AssuranceFragment.class.getSimpleName();
    /**
     * Static, so one queue is shared by every instance; afterViews creates it lazily, and both
     * updateBtnClicked and postData depend on it already existing.
     */
    public static RequestQueue requestQueue;
    @ViewById(R.id.contratSpinner)
    public Spinner contratSpinner;
    @ViewById(R.id.CheckupdateProgress)
    public ProgressBar checkUpdateProgress;
    @ViewById(R.id.assuranceNameImg)
    public ImageView assuranceNameImg;
    @ViewById(R.id.policeValueImg)
    public ImageView policeValueImg;
    @ViewById(R.id.validityTitleImg)
    public ImageView validityTitleImg;
    @ViewById(R.id.update_layout)
    public LinearLayout validateLayout;
    @ViewById(R.id.assuranceName)
    public EditText assuranceName;
    @ViewById(R.id.assuranceValidity)
    public TextView assuranceValidity;
    @ViewById(R.id.policeValue)
    public EditText policeValue;
    @ViewById(R.id.update)
    public Button update;
    @ViewById(R.id.validateUpdate)
    public Button validateUpdate;
    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;
    /**
     * Insurance of the currently selected lease contract, or null when that contract has none; it
     * is passed to the update request and used to restore the fields after a failure.
     */
    private InsuranceModel assurance;
    /**
     * Validity dates kept in yyyy-MM-dd form for the web service; null until a contract with
     * insurance is selected or the date pickers set them, and validation refuses to send while
     * either is null.
     */
    String startDate;
    String endDate;
    //Pieces annexes
    final int cameraRequestCode = 1;
    /**
     * Compile-time constants, so they can serve as case labels in onActivityResult to tell camera,
     * gallery and PDF results apart.
     */
    final int pictureRequestCode = 2;
    final int fileRequestCode = 3;
    /**
     * Thumbnail of the picture from the camera or gallery; it and attachedFile can both be set,
     * and postData sends whichever are non-null.
     */
    Bitmap claimBitmap;
    /**
     * Cache-directory copy of the picked PDF, not the original document.
     */
    File attachedFile;
    /**
     * Static URI of the last gallery image or PDF picked, cleared by deleteAttachementFile.
     */
    private static Uri fileUri = null;
    @ViewById(R.id.add_claim_remove_file_btn)
    ImageButton removeFileBtn;
    @ViewById(R.id.add_claim_camera_img)
    ImageView cameraImg;

    /**
     * Prefixed with "file:" so Uri.parse in onActivityResult yields a file URI pointing at the
     * image the camera wrote.
     */
    private String mCurrentPhotoPath;

    @ViewById(R.id.add_claim_attached_file_name)
    TextView attachedFileName;
    @ViewById(R.id.add_attachement)
    LinearLayout attachmentLayout;
    @ViewById(R.id.pieces_text)
    TextView piecesText;
    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout attachedFileLayout;
    @ViewById(R.id.add_claim_attached_file_button)
    public ImageButton mAttachedFileBtn;
    @ViewById(R.id.add_claim_camera_button)
    public ImageButton mCameraBtn;
    /**
     * Index of the contract to preselect, passed as a string argument; afterViews parses it as a
     * decimal integer.
     */
    public String spinnerPosition;

    /**
     * Builds a unique .jpg in the app's external pictures directory, using a "JPEG_" prefix plus a
     * yyyyMMdd_HHmmss timestamp; createTempFile adds random characters so two calls within one
     * second still differ.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);


        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the file: path to read the camera result later
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing when no installed app can handle the capture intent, since resolveActivity then
     * returns null.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.getMessage();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "fr.brarator.habitat77.provider",
                        createImageFile());
                // With EXTRA_OUTPUT the camera writes the full image to this URI instead of
                // returning it in the result intent, which is why onActivityResult reads
                // mCurrentPhotoPath rather than the intent data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, cameraRequestCode);
            }
        }
    }

    /**
     * Turns a string beginning with yyyy-MM-dd into dd/MM/yyyy by fixed character positions, so
     * anything after index 10 such as a time part is dropped; input shorter than 10 characters
     * throws StringIndexOutOfBoundsException.
     */
    private String formatDate(String readDate) {
        String year = readDate.substring(0, 4);
        String month = readDate.substring(5, 7);
        String day = readDate.substring(8, 10);
        return day + "/" + month + "/" + year;
    }

    /**
     * Same slicing as formatDate, but rebuilt as yyyy-MM-dd, which strips any time suffix the
     * server sent so the date can be sent back.
     */
    private String formatDateTOWS(String readDate) {
        String year = readDate.substring(0, 4);
        String month = readDate.substring(5, 7);
        String day = readDate.substring(8, 10);
        return year + "-" + month + "-" + day;
    }

    private void openFileDialog() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the picker to PDF documents; the result comes back under fileRequestCode.
        intent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), fileRequestCode);
    }

    private void openPictureDialog() {
        // Picks from the shared external image collection; the result comes back under
        // pictureRequestCode.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), pictureRequestCode);
    }

    private void postData() {

        // The bitmap always goes under the fixed name "claim_img.jpeg", whichever source it came
        // from.
        Map<String, Bitmap> bitmapsToAttach = new HashMap<String, Bitmap>();
        if (claimBitmap != null) {
            bitmapsToAttach.put("claim_img.jpeg", claimBitmap);
        }

        Map<String, File> attachmentToAttach = new HashMap<String, File>();
        if (attachedFile != null) {
            // The file is keyed by its cache file name, which came from the last segment of the
            // picked URI's path.
            attachmentToAttach.put(attachedFile.getName(), attachedFile);
        }
        Log.e("datedebut", startDate);
        Log.e("datefin", endDate);
        // Insurer and policy values are read from the fields at send time; validateBtnClicked has
        // already disabled them, so they cannot change in between.
        requestQueue.add(NetworkTasks.updateInsurance(assurance, policeValue.getText().toString(),
                assuranceName.getText().toString(), startDate, endDate, bitmapsToAttach, attachmentToAttach));
    }

    @AfterViews
    public void afterViews() {
        // Arguments may be absent, in which case spinnerPosition keeps its previous value.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            spinnerPosition = bundle.getString("spinnerPosition");

        }
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_insurance_title));

        // afterViews runs again whenever the view is recreated, and EventBus throws if a
        // subscriber registers twice, hence the check; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The spinner lists the tenant's contracts, each shown through ContratModel's toString.
        ArrayAdapter<ContratModel> adapter = new ArrayAdapter<ContratModel>(getContext(), R.layout.simple_spinner_item,
                BraratorLocataireManager.getInstance().getTenant().getContrats());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contratSpinner.setAdapter(adapter);
        // The listener set below still receives the preselected position when the spinner first
        // lays out, which fills the fields for that contract.
        contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

        contratSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stores the position globally so updateBtnClicked can find the contract id; the
                // lease list is then indexed by the same position, so the contract and lease lists
                // are treated as parallel.
                BraratorLocataireManager.getInstance().setContractPosition(pos);
                BraratorLocataireManager singleton = BraratorLocataireManager.getInstance();
                // Each link of the lease, then its insurance, is checked for null before use, so a
                // contract without insurance falls into the reset branch.
                if (BraratorLocataireManager.getInstance()
                        .getContractLeaseModel() != null
                        && BraratorLocataireManager.getInstance().getContractLeaseModel().size() > 0
                        && BraratorLocataireManager.getInstance()
                                .getContractLeaseModel().get(singleton.getContractPosition()) != null
                        && BraratorLocataireManager.getInstance().getContractLeaseModel()
                                .get(singleton.getContractPosition()).getInsurance() != null) {
                    assurance = BraratorLocataireManager.getInstance().getContractLeaseModel()
                            .get(singleton.getContractPosition()).getInsurance();
                    assuranceName.setText(assurance.getNOM());
                    policeValue.setText(assurance.getPOLICE());
                    assuranceValidity.setText(Html.fromHtml("<b><font color='#0b314f'>" + getString(R.string.Mob_from) + " </b><pre> " +
                        "&#160;&#160;&#160;" + formatDate(assurance.getDATEDEBUT()) + " <br/><b><font color='#0b314f'>" + getString(R.string.Mob_to) + "</font> </b><pre>" + "&#160;&#160;&#160;"
                        + formatDate(assurance.getDATEFIN())));
                    // Dates are kept in web-service form so an update can reuse the current period
                    // if the user does not pick new dates.
                    startDate = formatDateTOWS(assurance.getDATEDEBUT());
                    endDate = formatDateTOWS(assurance.getDATEFIN());
                    update.setText("MODIFIER");
                } else {
                    // Clearing the dates makes validation demand a new period before anything is
                    // sent for a contract that had no insurance.
                    assurance = null;
                    startDate = null;
                    endDate = null;
                    assuranceName.setText("");
                    policeValue.setText("");
                    assuranceValidity.setText("");
                    update.setVisibility(View.VISIBLE);
                    update.setText("Ajouter une assurance");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Created only on first use and then reused by every later instance, since the field is
        // static.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // Lease contracts are requested each time the view is built.
        requestQueue.add(NetworkTasks.getContractsLeases());

        // Both attachment buttons get plain listeners here, next to the @Click bindings used
        // elsewhere.
        mAttachedFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open file request dialog
                openFileDialog();
            }
        });

        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open image source dialog
                selectImage();
            }
        });
    }

    /**
     * Unregistering pairs with the registration in afterViews, so events arriving later do not
     * touch views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the form to read-only mode but keeps any chosen dates and attachments, so they are
     * still present if editing resumes.
     */
    @Click(R.id.cancel)
    public void cancelBtnClicked() {
        piecesText.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        policeValue.setEnabled(false);
        assuranceValidity.setEnabled(false);
        assuranceName.setEnabled(false);
        update.setVisibility(View.VISIBLE);
        assuranceNameImg.setVisibility(View.GONE);
        policeValueImg.setVisibility(View.GONE);
        validityTitleImg.setVisibility(View.INVISIBLE);
        validateLayout.setVisibility(View.GONE);
    }


    /**
     * Clears every attachment source at once, so neither a bitmap nor a file is sent afterwards.
     */
    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {
        fileUri = null;
        claimBitmap = null;
        attachedFile = null;
        cameraImg.setImageDrawable(null);
        attachedFileName.setText("");
        attachedFileLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled or failed pickers are ignored silently; only RESULT_OK results are processed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case cameraRequestCode:
                    try {
                        // The thumbnail is what gets uploaded, while Glide loads the full image
                        // only for display.
                        claimBitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                        Glide.with(this).load(Uri.parse(mCurrentPhotoPath)).into(cameraImg);
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case pictureRequestCode:
                    try {
                        // The gallery returns the chosen image as the result intent's data URI.
                        fileUri = result.getData();
                        claimBitmap = ImageHelper.getThumbnail(fileUri, getContext());
                        Glide.with(this).load(fileUri).into(cameraImg);
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case fileRequestCode:
                    try {
                        fileUri = result.getData();
                        // The picked document is copied into the cache, and that copy is sent.
                        byte[] content = Utils.readAll(getContext().getContentResolver().openInputStream(fileUri));
                        // Only the name is taken from this File; for a URI whose path ends in /abc
                        // the copy is cache/abc, and a later pick with the same last segment
                        // overwrites the earlier copy.
                        attachedFile = new File(fileUri.getPath());
                        attachedFile = new File(getContext().getCacheDir(), attachedFile.getName());
                        FileOutputStream copy = new FileOutputStream(attachedFile);
                        copy.write(content);
                        copy.close();
                        // Only the PDF shows a file-name row; pictures are shown in cameraImg
                        // instead.
                        attachedFileName.setText(attachedFile.getName());
                        attachedFileLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Reached only for an unknown request code that still returned RESULT_OK.
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        // The progress bar is hidden for every status event, including those meant for other
        // destinations.
        updateProgress.setVisibility(View.INVISIBLE);
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.status) {
                String message = "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais.";

                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                // On success the user is sent to the folder screen by posting a fragment-change
                // event for whichever component handles it.
                Fragment myFolderFragment_ = new MyFolderFragment_();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myFolderFragment_));

            } else {
                // This message marks an expired session: the container is switched to the login
                // screen and the toolbar hidden.
                if (event.msg.equalsIgnoreCase("isLogged_999")) {

                    Toast.makeText(getContext(), "Votre session a expiré veuillez vous reconnecter", Toast.LENGTH_LONG).show();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frameContainer, LoginFragment.newInstance());
                    // commitAllowingStateLoss avoids an exception when the event lands after the
                    // activity has saved its state.
                    transaction.commitAllowingStateLoss();
                    DashboardActivity.mToolbar.setVisibility(View.GONE);


                } else if (event.rscMsg == 31) {
                    // For result code 31 the update button stays available and the server message
                    // is shown.
                    update.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), event.msg, Toast.LENGTH_LONG).show();
                } else {
                    // For any other failure the update button is hidden and the fields are reset
                    // to the insurance last loaded, discarding the edits.
                    update.setVisibility(View.GONE);
                    Toast.makeText(getContext(), event.msg, Toast.LENGTH_LONG).show();
                    if (assurance != null) {
                        assuranceName.setText(assurance.getNOM());
                        policeValue.setText(assurance.getPOLICE());
                        assuranceValidity.setText(Html.fromHtml("<b>" + getString(R.string.Mob_from) + " </b><pre> " +
                                formatDate(assurance.getDATEDEBUT()) + " <br/><b>" + getString(R.string.Mob_to) + " </b><pre>" + formatDate(assurance.getDATEFIN())));
                    }
                }
            }
        }
    }


    /**
     * Answer to the check request from updateBtnClicked: success only shows a toast and hides the
     * button, while failure switches the form into editing mode.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.updateInsuranceInfoTaskDone event) {
        // Hidden for every event of this type, whatever its destination.
        checkUpdateProgress.setVisibility(View.INVISIBLE);
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
                update.setVisibility(View.GONE);

            } else {
                piecesText.setVisibility(View.VISIBLE);
                attachmentLayout.setVisibility(View.VISIBLE);

                policeValue.setEnabled(true);
                assuranceValidity.setEnabled(true);
                assuranceName.setEnabled(true);
                update.setVisibility(View.GONE);
                assuranceNameImg.setVisibility(View.GONE);
                policeValueImg.setVisibility(View.GONE);
                validityTitleImg.setVisibility(View.VISIBLE);
                validateLayout.setVisibility(View.VISIBLE);

                // Tapping the validity text opens a start-date picker, then an end-date picker.
                assuranceValidity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both calendars begin at today, so each picker opens on today's date.
                        final Calendar startCalendar = Calendar.getInstance();
                        final Calendar endCalendar = Calendar.getInstance();
                        int year = endCalendar.get(Calendar.YEAR);
                        int month = endCalendar.get(Calendar.MONTH);
                        int day = endCalendar.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog startDate_dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                startCalendar.set(year, monthOfYear, dayOfMonth);
                                // monthOfYear is zero-based, hence the +1; %02d pads, so
                                // monthOfYear 2 and dayOfMonth 7 give "-03-07".
                                startDate = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);
                            }
                        }, year, month, day);
                        startDate_dialog.setTitle(getString(R.string.Mob_add_community_stating_from_two_dots));
                        startDate_dialog.show();

                        // A dismiss listener fires whether a date was set or the dialog was
                        // cancelled, so the end picker always follows; after a cancel, startDate
                        // keeps its old value and startCalendar stays at today.
                        startDate_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DatePickerDialog endDate_dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        endDate = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);
                                        // The validity text is redrawn only once an end date is
                                        // set, showing both dates in yyyy-MM-dd form.
                                        assuranceValidity.setText(Html.fromHtml("<b>" + getString(R.string.Mob_add_community_stating_from_two_dots) + " </b><pre> " +
                                                startDate + " <br/><b>" + getString(R.string.Mob_to) + " </b><pre>" + endDate));
                                    }
                                }, year, month, day);

                                // The end date cannot precede the chosen start date
                                endDate_dialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
                                // The end picker also opens on today's date, limited below by the
                                // minimum date set just above.
                                endDate_dialog.setTitle(getString(R.string.Mob_add_community_until_two_dots));
                                endDate_dialog.show();
                            }
                        });
                    }
                });
            }
        }
    }


    @Click(R.id.update)
    public void updateBtnClicked() {
        // The check uses the id of the contract at the stored contract position, the one last
        // selected in the spinner. The queue is the one afterViews made.
        requestQueue.add(NetworkTasks.checkUpdateInsurance(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        // Stays visible until an updateInsuranceInfoTaskDone event hides it.
        checkUpdateProgress.setVisibility(View.VISIBLE);
    }


    @Click(R.id.validateUpdate)
    public void validateBtnClicked() {
        // Checks run in a fixed order (connection, attachment, dates, insurer, policy number), and
        // the first failure shows its toast and stops, so only one problem is reported per tap.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            if (claimBitmap == null && attachedFile == null) {
                Toast.makeText(getActivity(), "Piéces justificatives obligatoire", Toast.LENGTH_SHORT).show();
            } else {
                if (startDate == null || endDate == null) {
                    Toast.makeText(getActivity(), "date début et date de fin de validité obligatoire", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(assuranceName.getText().toString())) {
                        Toast.makeText(getActivity(), "Le nom de votre assureur est obligatoire", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(policeValue.getText().toString())) {
                            Toast.makeText(getActivity(), "Le numéro de l'assurance est obligatoire.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Locks the form before sending so its values cannot change while the
                            // request is pending; updateProgress is hidden again by the
                            // NetworkTaskStatus handler.
                            updateProgress.setVisibility(View.VISIBLE);
                            policeValue.setEnabled(false);
                            assuranceName.setEnabled(false);
                            assuranceValidity.setEnabled(false);

                            piecesText.setVisibility(View.GONE);
                            attachmentLayout.setVisibility(View.GONE);
                            validateLayout.setVisibility(View.GONE);
                            // Only the displayed name is cleared; claimBitmap and attachedFile
                            // stay set because postData still needs them.
                            attachedFileName.setText("");
                            attachedFileLayout.setVisibility(View.GONE);
                            // Removing the listener stops the date pickers from opening while the
                            // request is pending.
                            assuranceValidity.setOnClickListener(null);
                            postData();
                        }
                    }
                }
            }
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    //--------------------Select image from camera or gallery------------------------------------------
    private void selectImage() {
        // Index positions of items matter: the click handler below maps them to actions.
        Resources res = getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),
                android.R.style.Theme_Holo_Light_Dialog));

        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Index 0 is the camera entry and 1 the gallery; the dialog closes itself after
                // any item is tapped.
                if (item == 0) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (item == 1) {
                    openPictureDialog();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog uses a Holo Light theme wrapper, independent of the activity's own theme.
        builder.show();
    }

}
