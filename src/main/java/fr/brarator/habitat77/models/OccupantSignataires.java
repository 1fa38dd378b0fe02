package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An occupant of a contract, signatory or not.
 */
public class OccupantSignataires {

    @JsonProperty("IDLOCATAIRE")
    private String idLocataire;
    @JsonProperty("NOM")
    private String nom;
    @JsonProperty("PRENOM")
    private String prenom;

    public String getIDLOCATAIRE() {
        return idLocataire;
    }

    /**
     * The name the occupant screens show.
     */
    @Override
    public String toString() {
        return prenom + " " + nom;
    }
}
