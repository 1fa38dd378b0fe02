package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The tenant: JSONParser reads its "contracts" apart and sets them.
 */
@JsonIgnoreProperties({"contracts"})
public class TenantModel {

    private ArrayList<ContratModel> contrats;

    public ArrayList<ContratModel> getContrats() {
        return contrats;
    }

    public void setContrats(ArrayList<ContratModel> contrats) {
        this.contrats = contrats;
    }
}
