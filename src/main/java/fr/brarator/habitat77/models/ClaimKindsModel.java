package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * JSONParser reads the "reasons" of a kind apart and sets them.
 */
@JsonIgnoreProperties({"reasons"})
public class ClaimKindsModel extends LabelModel {

    private ArrayList<ClaimReasonModel> reason;

    public ArrayList<ClaimReasonModel> getReason() {
        return reason;
    }

    public void setReason(ArrayList<ClaimReasonModel> reason) {
        this.reason = reason;
    }
}
