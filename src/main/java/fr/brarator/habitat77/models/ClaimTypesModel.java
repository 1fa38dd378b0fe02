package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * JSONParser reads the "kinds" of a type apart and sets them.
 */
@JsonIgnoreProperties({"kinds"})
public class ClaimTypesModel extends LabelModel {

    private ArrayList<ClaimKindsModel> kind;

    public ArrayList<ClaimKindsModel> getKind() {
        return kind;
    }

    public void setKind(ArrayList<ClaimKindsModel> kind) {
        this.kind = kind;
    }
}
