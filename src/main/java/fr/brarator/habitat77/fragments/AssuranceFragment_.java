/*
 * Wires the insurance screen's views to AssuranceFragment's fields and click handlers, driven by
 * the fragment lifecycle. onCreate registers this fragment on its own notifier, and onCreateView
 * supplies the layout. onViewCreated then fires the notifier into onViewChanged, which binds each
 * field, attaches four click handlers and calls afterViews. onDestroyView clears every bound
 * field, so a later onCreateView and onViewCreated rebind fresh views. Instances come from new or
 * from builder(), which puts the builder's arguments on a new AssuranceFragment_.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.habitat77.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssuranceFragment_ extends fr.brarator.habitat77.fragments.AssuranceFragment
        implements HasViews, OnViewChangedListener {

    /**
     * A per-instance notifier that only this fragment registers on, so notifyViewChanged reaches
     * only the onViewChanged below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's while init_ runs, so the
        // registration lands on onViewChangedNotifier_; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by AssuranceFragment's onCreateView is used as is; otherwise
        // fragment_assurance_layout is inflated without attaching, since the fragment manager adds
        // it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_assurance_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so that no field keeps the destroyed view tree alive while the fragment itself
        // remains, for example on the back stack; onViewChanged reassigns them all.
        mRootView = null;
        contratSpinner = null;
        checkUpdateProgress = null;
        assuranceNameImg = null;
        policeValueImg = null;
        validityTitleImg = null;
        validateLayout = null;
        assuranceName = null;
        assuranceValidity = null;
        policeValue = null;
        update = null;
        validateUpdate = null;
        updateProgress = null;
        removeFileBtn = null;
        cameraImg = null;
        attachedFileName = null;
        attachmentLayout = null;
        piecesText = null;
        attachedFileLayout = null;
        mAttachedFileBtn = null;
        mCameraBtn = null;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AssuranceFragment> {

        @Override
        public AssuranceFragment build() {
            AssuranceFragment_ fragment_ = new AssuranceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = (RelativeLayout) hasViews.findViewById(R.id.assuranceFragmentRoot);
        contratSpinner = (Spinner) hasViews.findViewById(R.id.contratSpinner);
        checkUpdateProgress = (ProgressBar) hasViews.findViewById(R.id.CheckupdateProgress);
        assuranceNameImg = (ImageView) hasViews.findViewById(R.id.assuranceNameImg);
        policeValueImg = (ImageView) hasViews.findViewById(R.id.policeValueImg);
        validityTitleImg = (ImageView) hasViews.findViewById(R.id.validityTitleImg);
        validateLayout = (LinearLayout) hasViews.findViewById(R.id.update_layout);
        assuranceName = (EditText) hasViews.findViewById(R.id.assuranceName);
        assuranceValidity = (TextView) hasViews.findViewById(R.id.assuranceValidity);
        policeValue = (EditText) hasViews.findViewById(R.id.policeValue);
        update = (Button) hasViews.findViewById(R.id.update);
        validateUpdate = (Button) hasViews.findViewById(R.id.validateUpdate);
        updateProgress = (ProgressBar) hasViews.findViewById(R.id.updateProgress);
        removeFileBtn = (ImageButton) hasViews.findViewById(R.id.add_claim_remove_file_btn);
        cameraImg = (ImageView) hasViews.findViewById(R.id.add_claim_camera_img);
        attachedFileName = (TextView) hasViews.findViewById(R.id.add_claim_attached_file_name);
        attachmentLayout = (LinearLayout) hasViews.findViewById(R.id.add_attachement);
        piecesText = (TextView) hasViews.findViewById(R.id.pieces_text);
        attachedFileLayout = (LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout);
        mAttachedFileBtn = (ImageButton) hasViews.findViewById(R.id.add_claim_attached_file_button);
        mCameraBtn = (ImageButton) hasViews.findViewById(R.id.add_claim_camera_button);
        // The cancel button has no field; it is looked up only to attach its click handler.
        View view_cancel = hasViews.findViewById(R.id.cancel);
        if (view_cancel != null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AssuranceFragment_.this.cancelBtnClicked();
                }
            });
        }
        // Each handler is attached only if its view exists, so a layout without one of these
        // buttons still binds without error.
        if (removeFileBtn != null) {
            removeFileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AssuranceFragment_.this.deleteAttachementFile();
                }
            });
        }
        if (update != null) {
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AssuranceFragment_.this.updateBtnClicked();
                }
            });
        }
        if (validateUpdate != null) {
            validateUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AssuranceFragment_.this.validateBtnClicked();
                }
            });
        }
        // Called after every field and handler is set, so afterViews can use any of them.
        afterViews();
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's own view, and returns null before onCreateView and after
        // onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists and after the parent's onViewCreated, which starts the
        // binding in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
