/*
 * Holds one subscription answer. The bean setters let Jackson fill status, idLocataire,
 * serviceType and nbContract from keys of the same names. The contractsList key is skipped, so the
 * contract and its files arrive only through setContrats and setFiles.
 * NetworkTasks.getSubscriptionService stores a list of these in BraratorLocataireManager, where
 * getAvisEcheance returns it.
 */
package fr.brarator.habitat77.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A tenant's subscription to a service (serviceType "DRN": the maturity notices by e-mail), for
 * one contract: JSONParser reads its "contractsList" apart and sets the contract and its files.
 */
@JsonIgnoreProperties({"contractsList"})
public class SubscriptionService {

    // The status as text, unparsed.
    private String status;
    private String idLocataire;
    private String serviceType;
    // A primitive int, so it reads 0 when the answer has no nbContract key, and it is never null.
    private int nbContract;
    // One ContractsList, not a list. Its active field holds "1" when the contract is subscribed to
    // the service.
    private ContractsList contrats;
    // The files of this subscription. The notice list shows them by name through File.toString.
    private ArrayList<File> files;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdLocataire() {
        return idLocataire;
    }

    public void setIdLocataire(String idLocataire) {
        this.idLocataire = idLocataire;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public int getNbContract() {
        return nbContract;
    }

    public void setNbContract(int nbContract) {
        this.nbContract = nbContract;
    }

    public ContractsList getContrats() {
        return contrats;
    }

    public void setContrats(ContractsList contrats) {
        this.contrats = contrats;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }
}
