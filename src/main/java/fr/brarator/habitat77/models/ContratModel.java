/*
 * A contract of the tenant. Jackson fills ID, REFERENCE and SOLDE. The billing address, the
 * insurance and the lease lists carry no JSON mapping and come through setters. Leases are split
 * into four BailModel lists by category: housing, parking, garage and garden. A screen reads the
 * list it needs through the matching getter, and a list that was never set is returned as null.
 * toString supplies the label the contract spinners show.
 */
package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A contract of the tenant: its ID, REFERENCE and SOLDE from the tenant's elements, and the
 * leases by category that JSONParser sets from the contract leases.
 */
public class ContratModel {

    @JsonProperty("ID")
    private String id;
    @JsonProperty("REFERENCE")
    private String reference;
    /**
     * The balance stays text as the web service sends it, so no rounding or parsing happens here.
     */
    @JsonProperty("SOLDE")
    private String solde;

    private AdresseModel billingAddressFacturation;
    private InsuranceModel insurance;
    /**
     * Housing leases of this contract.
     */
    private ArrayList<BailModel> logementBailList;
    /**
     * Parking-space leases of this contract.
     */
    private ArrayList<BailModel> stationnementBailList;
    /**
     * Garage leases of this contract.
     */
    private ArrayList<BailModel> garageBailList;
    /**
     * Garden leases of this contract.
     */
    private ArrayList<BailModel> jardinBailList;

    public String getId() {
        return id;
    }

    public String getReference() {
        return reference;
    }

    public String getSolde() {
        return solde;
    }

    public void setBillingAddressFacturation(AdresseModel billingAddressFacturation) {
        this.billingAddressFacturation = billingAddressFacturation;
    }

    public void setInsurance(InsuranceModel insurance) {
        this.insurance = insurance;
    }

    public ArrayList<BailModel> getLogementBailList() {
        return logementBailList;
    }

    public void setLogementBailList(ArrayList<BailModel> logementBailList) {
        this.logementBailList = logementBailList;
    }

    public ArrayList<BailModel> getStationnementBailList() {
        return stationnementBailList;
    }

    public void setStationnementBailList(ArrayList<BailModel> stationnementBailList) {
        this.stationnementBailList = stationnementBailList;
    }

    public ArrayList<BailModel> getGarageBailList() {
        return garageBailList;
    }

    public ArrayList<BailModel> getJardinBailList() {
        return jardinBailList;
    }

    /**
     * What the contract spinners show.
     */
    @Override
    public String toString() {
        // With reference "R1" this returns "Contrat R1"; a null reference gives "Contrat null",
        // because string concatenation prints null.
        return "Contrat " + reference;
    }
}
