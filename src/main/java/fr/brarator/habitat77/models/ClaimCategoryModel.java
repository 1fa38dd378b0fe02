package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * JSONParser reads the "types" of a category apart and sets them.
 */
@JsonIgnoreProperties({"types"})
public class ClaimCategoryModel extends LabelModel {

    private ArrayList<ClaimTypesModel> type;

    public ArrayList<ClaimTypesModel> getType() {
        return type;
    }

    public void setType(ArrayList<ClaimTypesModel> type) {
        this.type = type;
    }
}
