/*
 * Jackson fills the four fields from the NOM, POLICE, DATEDEBUT and DATEFIN keys. The getters,
 * named after those keys, return the strings unparsed. The two dates are therefore compared or
 * formatted only by whoever reads them.
 */
package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The home insurance of a contract: insurer, policy number and validity ("yyyy-MM-dd").
 */
public class InsuranceModel {

    @JsonProperty("NOM")
    private String nom;
    @JsonProperty("POLICE")
    private String police;
    /**
     * A missing key leaves its field null, and the matching getter returns null.
     */
    @JsonProperty("DATEDEBUT")
    private String dateDebut;
    @JsonProperty("DATEFIN")
    private String dateFin;

    public String getNOM() {
        return nom;
    }

    public String getPOLICE() {
        return police;
    }

    public String getDATEDEBUT() {
        return dateDebut;
    }

    public String getDATEFIN() {
        return dateFin;
    }
}
