/*
 * Checks how JSONParser turns the web service's JSON answers into the app's models, both after a
 * real login and on small hand-written answers. The json helper lets the bodies write JSON with
 * single quotes, so no text value in these answers can hold an apostrophe. The first test reads
 * what logIn leaves in the BraratorLocataireManager singleton, then queues subscription requests
 * through Volley and polls that singleton's list until each answer has been appended. The other
 * tests call the static parse methods directly and assert on the lists they return, including
 * which broken entries are dropped, which are kept and which stop the parse.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.Volley;

import fr.brarator.habitat77.models.ClaimCategoryModel;
import fr.brarator.habitat77.models.ClaimModel;
import fr.brarator.habitat77.models.ContactModel;
import fr.brarator.habitat77.models.ContractLeaseModel;
import fr.brarator.habitat77.models.ContratModel;
import fr.brarator.habitat77.models.SubscriptionService;
import fr.brarator.habitat77.network.NetworkTasks;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class JSONParserTest extends AppTest {

    /**
     * Every single quote becomes a double quote before parsing, so "{'a': 'b'}" is read as {"a":
     * "b"}; an apostrophe inside a value would break the JSON.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text.replace('\'', '"'));
    }

    /** Job 12, on the web service's answers: what the app reads after the login, and subscriptions. */
    @Test
    public void theAppsCallsReadTheWebServicesAnswers() {
        logIn();
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // Contracts keep the order of the answer: index 0 is contract 101, and index 1 carries the
        // balance.
        ContratModel first = manager.getTenant().getContrats().get(0);
        assertEquals("101", first.getId());
        // The balance stays a string with its sign and two decimals, not a number.
        assertEquals("-39.50", manager.getTenant().getContrats().get(1).getSolde());

        ContractLeaseModel lease = manager.getContractLeaseModel().get(0);
        assertEquals("P-445566", lease.getInsurance().getPOLICE());
        assertEquals("L-5013", lease.getOccupantSignataireList().get(1).getIDLOCATAIRE());
        assertEquals("Lucas DUPONT", lease.getOccupantNonSignataireList().get(0).toString());
        // The second lease has no non-signatory occupants, and the parser leaves that list null
        // rather than empty.
        assertNull(manager.getContractLeaseModel().get(1).getOccupantNonSignataireList());

        assertEquals("LIL-012-3B", manager.getMultiContrateModel().get(0).getLogementBailList().get(0).getEstateCode());
        assertEquals("LIL-P-27", manager.getMultiContrateModel().get(0).getStationnementBailList().get(0).getEstateCode());
        // Likewise the second contract's housing list is null when it has no housing lease.
        assertNull(manager.getMultiContrateModel().get(1).getLogementBailList());

        // The 30 documents are the 24 receipts of the first contract followed by the 6 of the
        // second, so index 24 is the first receipt of contract 102.
        assertEquals(30, manager.getDocModel().size());
        assertEquals("Q-C-102-202507", manager.getDocModel().get(24).getReference());

        // Paul signs the first contract only: one subscription, read from a single contract.
        Volley.newRequestQueue(activity).add(NetworkTasks.getSubscriptionService("L-5013", "DRN"));
        // Each answer is appended to getAvisEcheance, so the test waits for size 1 here and size 2
        // after the second request, whose entry lands at index 1.
        waitUntil(() -> manager.getAvisEcheance().size() == 1);
        SubscriptionService one = manager.getAvisEcheance().get(0);
        // With one contract signed, nbContract is 1 and getContrats gives a single contract
        // object, not a list.
        assertEquals(1, one.getNbContract());
        assertEquals("101", one.getContrats().getIdContract());
        assertEquals("avis_C-101_202512.pdf", one.getFiles().get(1).getNom());
        Volley.newRequestQueue(activity).add(NetworkTasks.getSubscriptionService("L-5012", "DRN"));
        waitUntil(() -> manager.getAvisEcheance().size() == 2);
        assertEquals("L-5012", manager.getAvisEcheance().get(1).getIdLocataire());
        // A tenant with no notice still gets an entry, with an empty file list rather than null.
        assertEquals(0, manager.getAvisEcheance().get(1).getFiles().size());
    }

    /** The first housing category present is read; a contract without BAUX ends the parse. */
    @Test
    public void leasesAreReadByCategoryUntilAContractHasNone() throws Exception {
        // Contract 0 has all three lease categories, contract 1 has no BAUX, and contract 2 has an
        // empty BAUX.
        JSONObject answer = json("{'tenantContractsLeases': {'contracts': {"
                + "'0': {'OCCUPANTS_SIGNATAIRES': {}, 'BAUX': {'LCAT_H_DATA': {'0': {'ESTATE_CODE': 'H'}},"
                + "  'LCAT_L_DATA': {'0': {'ESTATE_CODE': 'L'}}, 'LCAT_G_DATA': {'0': {'ESTATE_CODE': 'G'}}}},"
                + "'1': {'OCCUPANTS_SIGNATAIRES': {}},"
                + "'2': {'OCCUPANTS_SIGNATAIRES': {}, 'BAUX': {}}}}}");
        List<ContratModel> contracts = JSONParser.getMultiContratFromResponseJSONObject(answer);
        // Only one contract comes back: the parse stops at contract 1, so contract 2 is never
        // read.
        assertEquals(1, contracts.size());
        // Housing is taken from LCAT_H_DATA even though LCAT_L_DATA is also present, and parking
        // from LCAT_G_DATA.
        assertEquals("H", contracts.get(0).getLogementBailList().get(0).getEstateCode());
        assertEquals("G", contracts.get(0).getStationnementBailList().get(0).getEstateCode());
        // The lease parser does not stop at the missing BAUX: all three contracts give a lease.
        assertEquals(3, JSONParser.getContractLeaseFromResponseJSONObject(answer).size());
    }

    @Test
    public void claimsAreReadDownToTheirReasonsAttachmentsAndFollows() throws Exception {
        // The answer nests category, type, kind and reason, each keyed by an arbitrary name and
        // read in key order.
        ArrayList<ClaimCategoryModel> categories = JSONParser.getClaimCategoryFromResponseJSONObject(json(
                "{'tenantClaimsCategories': {'categories': {'c': {'ID': '1', 'LIBELLE': 'Plomberie', 'types': {"
                        + "'t': {'ID': '11', 'LIBELLE': 'Fuite', 'kinds': {'k': {'ID': '111', 'LIBELLE': 'Évier', 'reasons': {"
                        + "'r': {'ID': '1111', 'LIBELLE': 'Joint usé'}}}}}}}, 'd': {'ID': '2', 'LIBELLE': 'Divers'}}}}"));
        // Category d has no types yet still counts, and its type list is null.
        assertEquals(2, categories.size());
        assertEquals("Joint usé", categories.get(0).getType().get(0).getKind().get(0).getReason().get(0).getLibelle());
        assertNull(categories.get(1).getType());
        // A category, type or kind that cannot be mapped leaves the others read.
        categories = JSONParser.getClaimCategoryFromResponseJSONObject(json("{'tenantClaimsCategories': {'categories': {"
                + "'c': {'UNKNOWN': 1, 'types': {}}, 'd': {'ID': '2', 'LIBELLE': 'Divers', 'types': {'t': {'ID': '21',"
                + "'LIBELLE': 'Bruit', 'kinds': {'k': {'UNKNOWN': 1, 'reasons': {}}}}, 'u': {'UNKNOWN': 1, 'kinds': {}}}}}}}"));
        // Category d's type t is still read in full although its only kind k holds just an unknown
        // key.
        assertEquals("Bruit", categories.get(1).getType().get(0).getLibelle());
        // Type u, holding just an unknown key, still takes a slot, so d's list has two entries.
        assertEquals(2, categories.get(1).getType().size());

        ArrayList<ClaimModel> claims = JSONParser.getClaimsFromResponseJSONObject(json(
                "{'tenantClaimsHistoric': {'claims': {'0': {'ID': '7', 'LIBELLE': 'Fuite évier',"
                        + "'ATTACHMENTS': {'0': {'ID': 'a', 'LIBELLE': 'photo.jpeg'}},"
                        + "'FOLLOWS': {'0': {'ID': 'f1', 'LIBELLE': 'Reçue'}, '1': {'ID': 'f2', 'LIBELLE': 'Traitée'}}}}}}"));
        // Attachments and follows are read as nested lists in key order, so follow index 1 is the
        // second one.
        assertEquals("photo.jpeg", claims.get(0).getAttachements().get(0).getLibelle());
        assertEquals("Traitée", claims.get(0).getFollows().get(1).getLibelle());

        // Claim types are read from the param_0 group under categories.
        assertEquals("Fuite", JSONParser.getClaimtypeFromResponseJSONObject(json(
                "{'tenantClaims': {'categories': {'param_0': {'0': {'ID': '11', 'LIBELLE': 'Fuite'}}}}}")).get(0).getLibelle());
    }

    /** A subscription block, or one contract of it, that cannot be mapped is left out. */
    @Test
    public void subscriptionsLeaveOutWhatCannotBeMapped() throws Exception {
        // An answer without the getSubscriptionService key gives an empty list, not an exception.
        assertEquals(0, JSONParser.getSubscriptionServiceFromResponseJSONObject(json("{}")).size());
        assertEquals(0, JSONParser.getSubscriptionServiceFromResponseJSONObject(json("{'getSubscriptionService': {'UNKNOWN': 1}}")).size());
        ArrayList<SubscriptionService> services = JSONParser.getSubscriptionServiceFromResponseJSONObject(json(
                "{'getSubscriptionService': {'nbContract': 2, 'contractsList': {'0': {'UNKNOWN': 1},"
                        + "'1': {'idContract': '102', 'active': '1', 'files': null}}}}"));
        // The service keeps only contract 1: contract 0 is dropped, and nbContract says 2 yet one
        // entry comes back.
        assertEquals(1, services.size());
        // A null files value does not stop the contract from being read.
        assertEquals("102", services.get(0).getContrats().getIdContract());
    }

    @Test
    public void theReferenceListsAreRead() throws Exception {
        // Each reference list sits under its own key and maps ID and LIBELLE pairs.
        assertEquals("Madame", JSONParser.getCivilityFromResponseJSONObject(json(
                "{'civility': {'0': {'ID': 'MME', 'LIBELLE': 'Madame'}}}")).get(0).getLibelle());
        assertEquals("Conjoint", JSONParser.getKinshipFromResponseJSONObject(json(
                "{'kinship_ties': {'0': {'ID': '1', 'LIBELLE': 'Conjoint'}}}")).get(0).getLibelle());
        assertEquals("Cadre", JSONParser.getSocioProfCategoriesFromResponseJSONObject(json(
                "{'socioprofessional_category': {'0': {'ID': '3', 'LIBELLE': 'Cadre'}}}")).get(0).getLibelle());
        // A null list value gives an empty list.
        assertEquals(0, JSONParser.getTypeContractFromResponseJSONObject(json("{'type_employment_contract': null}")).size());
        assertEquals("CDI", JSONParser.getTypeContractFromResponseJSONObject(json(
                "{'type_employment_contract': {'0': {'ID': '1', 'LIBELLE': 'CDI'}}}")).get(0).getLibelle());
        assertEquals("C-101", JSONParser.getClientsFromResponseJSONObject(json(
                "{'listCustomer': {'customerList': {'0': {'ID': '5', 'LIBELLE': 'C-101'}}}}")).get(0).getLibelle());
        // A listCustomer block without customerList also gives an empty list.
        assertEquals(0, JSONParser.getClientsFromResponseJSONObject(json("{'listCustomer': {}}")).size());

        // The three known contacts keep their profile even when they cannot be mapped.
        ArrayList<ContactModel> contacts = JSONParser.getContactFromResponseJSONObject(json(
                "{'getContacts': {'CUSTOMERSUPPORT': {'ID': '1', 'LIBELLE': 'Service client'}, 'ANTENNA': {'UNKNOWN': 1},"
                        + "'OTHER': {'ID': '9', 'LIBELLE': 'Autre'}, 'BROKEN': {'UNKNOWN': 1}}}"));
        // Four keys give three contacts: BROKEN is left out, while ANTENNA, though it has only an
        // unknown key, stays at index 1 with the agency profile, and OTHER gets no profile.
        assertEquals(3, contacts.size());
        assertEquals("manager", contacts.get(0).getUserProfile());
        assertEquals("agency", contacts.get(1).getUserProfile());
        assertNull(contacts.get(2).getUserProfile());
    }

    @Test
    public void paymentsAndThePaymentFormAreRead() throws Exception {
        // Both payment parsers read the same CURRENT_PAYMENTS block and return the same entry.
        JSONObject payments = json("{'getCurrentPayment': {'CURRENT_PAYMENTS': {'0': {'ID': 'p1', 'LIBELLE': '745.20'}}}}");
        assertEquals("745.20", JSONParser.getCurrentPayementsFromResponseJSONObject(payments).get(0).getLibelle());
        assertEquals("745.20", JSONParser.getCurrentPayementtFromResponseJSONObject(payments).get(0).getLibelle());
        // A missing CURRENT_PAYMENTS block gives an empty list.
        assertEquals(0, JSONParser.getCurrentPayementsFromResponseJSONObject(json("{'getCurrentPayment': {}}")).size());

        // The form's action comes from response.redirectURL, and each field of the params blocks
        // becomes a hidden input.
        String form = JSONParser.createPaymentFormFromJSONObject(json("{'params': {'returnUrl': 'r', 'cancelUrl': 'c',"
                + "'notificationUrl': 'n', 'payment': {'amount': '745.20', 'ref': null}, 'order': {'id': 'o1'},"
                + "'buyer': {'name': 'a<b'}, 'response': {'redirectURL': 'https://pay/x', 'token': 't',"
                + "'result': {'code': '0'}}}}"));
        assertTrue(form.contains("action=\"https://pay/x\""));
        // A null value is written as an empty value, and the inputs follow each other with no
        // separator.
        assertTrue(form.contains("name=\"amount\" value=\"745.20\"><input type=\"hidden\" name=\"ref\" value=\"\">"));
        // Values are HTML-escaped, so a less-than sign becomes &lt;.
        assertTrue(form.contains("name=\"name\" value=\"a&lt;b\""));
        // The token comes from the response block, not from the payment or buyer blocks.
        assertTrue(form.contains("name=\"token\" value=\"t\""));
    }
}
