/*
 * Jackson fills each field from the upper-case JSON key in its @JsonProperty. The getters, named
 * after those keys, return the raw strings without parsing them, so dates and amounts reach
 * callers exactly as the web service sent them. ContratModel holds these in one list per lease
 * category.
 */
package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One lease of a contract. Dates come as "yyyy-MM-dd", amounts and surface as text.
 */
public class BailModel {

    @JsonProperty("ESTATE_CODE")
    private String estateCode;
    @JsonProperty("ADDRESS")
    private String address;
    @JsonProperty("DATESIGNATURE")
    private String dateSignature;
    @JsonProperty("DATEDEBUT")
    private String dateDebut;
    @JsonProperty("DATEFIN")
    private String dateFin;
    /**
     * The living surface stays text, so any number formatting or arithmetic is left to the screen
     * that reads it.
     */
    @JsonProperty("SURFHABI")
    private String surfHabi;
    /**
     * The rent, charges and deposit that follow stay text as well; a missing key leaves its field
     * null, and the getter then returns null.
     */
    @JsonProperty("MONTANTLOYER")
    private String montantLoyer;
    @JsonProperty("MONTANTCHARGE")
    private String montantCharge;
    @JsonProperty("MONTANTDEPOT")
    private String montantDepot;

    public String getEstateCode() {
        return estateCode;
    }

    public String getADDRESS() {
        return address;
    }

    public String getDATESIGNATURE() {
        return dateSignature;
    }

    public String getDATEDEBUT() {
        return dateDebut;
    }

    public String getDATEFIN() {
        return dateFin;
    }

    public String getSURFHABI() {
        return surfHabi;
    }

    public String getMONTANTLOYER() {
        return montantLoyer;
    }

    public String getMONTANTCHARGE() {
        return montantCharge;
    }

    public String getMONTANTDEPOT() {
        return montantDepot;
    }
}
