/*
 * Holds the data of the logged-in tenant in one process-wide instance that every screen and
 * NetworkTasks share. Requests fill it through the setters, and screens read it back through the
 * getters, which return the stored lists themselves rather than copies. clear() resets the
 * tenant's data to null, zero or empty lists, and the constructor calls it so a fresh instance
 * starts the same way. news is kept across clear(). contractPosition indexes the tenant's contract
 * list and is read by NetworkTasks.updateInsurance to pick the contract.
 */
package fr.brarator.habitat77.utils;

import fr.brarator.habitat77.models.ContractLeaseModel;
import fr.brarator.habitat77.models.ContratModel;
import fr.brarator.habitat77.models.DocumentModel;
import fr.brarator.habitat77.models.NewsModel;
import fr.brarator.habitat77.models.SubscriptionService;
import fr.brarator.habitat77.models.TenantModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app knows of the logged-in tenant, shared by every screen: the tenant and its contracts,
 * the contract chosen last, the contracts' leases, the receipts, the maturity notices, and the
 * news. The per-contract lists follow the order of the tenant's contracts.
 */
public class BraratorLocataireManager {

    /**
     * Created lazily by getInstance on first use.
     */
    private static BraratorLocataireManager instance;

    private TenantModel tenant;
    /**
     * An index into getTenant().getContrats(). It is 0 after clear(), and nothing here checks it
     * against the list size.
     */
    private int contractPosition;
    private ArrayList<ContractLeaseModel> contractLeaseModel;
    private ArrayList<ContratModel> multiContrateModel;
    private ArrayList<DocumentModel> docModel;
    private ArrayList<SubscriptionService> avisEcheance;
    /**
     * Left out of clear(), so it is null until setNews and keeps its value across logins.
     */
    private List<NewsModel> news;

    private BraratorLocataireManager() {
        // Sets up the empty lists that clear() builds, so the getters return empty lists, not
        // null, before any request answers.
        clear();
    }

    /**
     * synchronized so two threads calling this at the same time cannot build two instances.
     */
    public static synchronized BraratorLocataireManager getInstance() {
        if (instance == null) {
            instance = new BraratorLocataireManager();
        }
        return instance;
    }

    /**
     * Forgets the previous tenant's data, before a login.
     */
    public void clear() {
        // A null tenant makes code that reads getTenant().getContrats() throw until getTenant()
        // has answered again.
        tenant = null;
        contractPosition = 0;
        // New empty lists replace the old ones rather than emptying them, so a caller still
        // holding an old list keeps the previous tenant's entries.
        contractLeaseModel = new ArrayList<>();
        multiContrateModel = new ArrayList<>();
        docModel = new ArrayList<>();
        avisEcheance = new ArrayList<>();
    }

    public TenantModel getTenant() {
        return tenant;
    }

    public void setTenant(TenantModel tenant) {
        this.tenant = tenant;
    }

    public int getContractPosition() {
        return contractPosition;
    }

    public void setContractPosition(int contractPosition) {
        this.contractPosition = contractPosition;
    }

    public ArrayList<ContractLeaseModel> getContractLeaseModel() {
        return contractLeaseModel;
    }

    public void setContractLeaseModel(ArrayList<ContractLeaseModel> contractLeaseModel) {
        this.contractLeaseModel = contractLeaseModel;
    }

    public ArrayList<ContratModel> getMultiContrateModel() {
        return multiContrateModel;
    }

    public void setMultiContrateModel(ArrayList<ContratModel> multiContrateModel) {
        this.multiContrateModel = multiContrateModel;
    }

    public ArrayList<DocumentModel> getDocModel() {
        return docModel;
    }

    public void setDocModel(ArrayList<DocumentModel> docModel) {
        this.docModel = docModel;
    }

    public ArrayList<SubscriptionService> getAvisEcheance() {
        return avisEcheance;
    }

    public void setAvisEcheance(ArrayList<SubscriptionService> avisEcheance) {
        this.avisEcheance = avisEcheance;
    }

    public List<NewsModel> getNews() {
        return news;
    }

    public void setNews(List<NewsModel> news) {
        this.news = news;
    }
}
