/*
 * Holds one contract's billing address, insurance and occupants. It has no JSON mapping, so every
 * field is filled through its setter and is null until then. The signatory and non-signatory
 * occupants use the same OccupantSignataires type, and only the list an occupant is in tells the
 * two apart. BraratorLocataireManager keeps a list of these.
 */
package fr.brarator.habitat77.models;

import java.util.ArrayList;

/**
 * What JSONParser reads of a contract's leases for the insurance and occupant screens.
 */
public class ContractLeaseModel {

    private AdresseModel billingAddress;
    private InsuranceModel insurance;
    /**
     * Occupants who signed the contract. getOccupantSignataireList returns this list itself, so
     * changes made by a caller show in the stored model.
     */
    private ArrayList<OccupantSignataires> occupantSignataireList;
    /**
     * Occupants who live under the contract without having signed it.
     */
    private ArrayList<OccupantSignataires> occupantNonSignataireList;

    public void setBillingAddress(AdresseModel billingAddress) {
        this.billingAddress = billingAddress;
    }

    public InsuranceModel getInsurance() {
        return insurance;
    }

    public void setInsurance(InsuranceModel insurance) {
        this.insurance = insurance;
    }

    public ArrayList<OccupantSignataires> getOccupantSignataireList() {
        return occupantSignataireList;
    }

    public void setOccupantSignataireList(ArrayList<OccupantSignataires> occupantSignataireList) {
        this.occupantSignataireList = occupantSignataireList;
    }

    public ArrayList<OccupantSignataires> getOccupantNonSignataireList() {
        return occupantNonSignataireList;
    }

    public void setOccupantNonSignataireList(ArrayList<OccupantSignataires> occupantNonSignataireList) {
        this.occupantNonSignataireList = occupantNonSignataireList;
    }
}
