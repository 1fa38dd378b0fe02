/*
 * Turns JSON server responses into model objects and lists, and builds one HTML payment page. Most
 * public get methods open one fixed top-level key (getClaimsFromResponseJSONObject picks one of
 * two), walk the keys of a nested object, and pass each member to getObjectFromJSONObject, which
 * maps it with Jackson and returns null on any failure. Parse errors are printed and swallowed, so
 * callers get whatever was collected before the error, often an empty list, and may find null
 * entries. createPaymentFormFromJSONObject instead lets JSONException reach the caller and passes
 * every written value through htmlAttribute. Each method works only on its argument and returns a
 * new result.
 */
package fr.brarator.habitat77.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.brarator.habitat77.models.AdresseModel;
import fr.brarator.habitat77.models.BailModel;
import fr.brarator.habitat77.models.CivilityModel;
import fr.brarator.habitat77.models.ClaimCategoryModel;
import fr.brarator.habitat77.models.ClaimKindsModel;
import fr.brarator.habitat77.models.ClaimModel;
import fr.brarator.habitat77.models.ClaimModelAttachements;
import fr.brarator.habitat77.models.ClaimReasonModel;
import fr.brarator.habitat77.models.ClaimTypesModel;
import fr.brarator.habitat77.models.ClientModel;
import fr.brarator.habitat77.models.ContactModel;
import fr.brarator.habitat77.models.ContractLeaseModel;
import fr.brarator.habitat77.models.ContractsList;
import fr.brarator.habitat77.models.ContratModel;
import fr.brarator.habitat77.models.CurrentPayement;
import fr.brarator.habitat77.models.DocumentModel;
import fr.brarator.habitat77.models.File;
import fr.brarator.habitat77.models.FollowModel;
import fr.brarator.habitat77.models.InsuranceModel;
import fr.brarator.habitat77.models.KinshipTies;
import fr.brarator.habitat77.models.NewsModel;
import fr.brarator.habitat77.models.OccupantSignataires;
import fr.brarator.habitat77.models.SocioProfessionalCategoryModel;
import fr.brarator.habitat77.models.SubscriptionService;
import fr.brarator.habitat77.models.TenantModel;
import fr.brarator.habitat77.models.TypeEmployementContractModel;
import fr.brarator.library.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    /**
     * Static, so each of these lists is one process-wide instance shared by every caller that
     * reaches it through the class.
     */
    public static ArrayList<BailModel> logementBailArray = new ArrayList<BailModel>();
    public static ArrayList<BailModel> stationnementBailArray = new ArrayList<BailModel>();
    public static ArrayList<BailModel> jardinBailArray = new ArrayList<BailModel>();
    public static ArrayList<BailModel> garageBailArray = new ArrayList<BailModel>();

    public static final String TAG = "JSONParser";

    /**
     * Creating an instance sets no state; every method here is static and can be called without
     * one.
     */
    public JSONParser(){

    }

    /**
     * Builds a complete HTML page holding a hidden POST form whose action is
     * params.response.redirectURL. Inputs are written in a fixed order: returnUrl, cancelUrl,
     * notificationUrl, every payment member, environment, every order member, every buyer member,
     * every response.result member, then token and redirectURL. If any of these keys or objects is
     * absent, getJSONObject or getString throws JSONException to the caller and no partial page is
     * returned.
     */
    public static String createPaymentFormFromJSONObject(JSONObject jsonObject) throws JSONException {
        JSONObject params = jsonObject.getJSONObject("params");
        String webURL = params.getJSONObject("response").getString("redirectURL");

        JSONObject payment = params.getJSONObject("payment");
        Iterator<String> paymentsIterator = payment.keys();

        // The page defines redirect(), which submits the form, but the markup never calls it. The
        // form stays hidden and unsent until something runs redirect() in the loaded page.
        String r = "<html><head><script type=\"text/javascript\">function redirect(){document.getElementById(\"formPaiement\").submit();}</script></head><body><h3 id=\"h3\">En cours de redirection ...</h3>";

        // Every name and value goes through htmlAttribute before it is placed inside double
        // quotes. A server value such as a"b is written as a&quot;b, so it cannot close the
        // attribute or open a tag.
        r+= "<form id=\"formPaiement\" action=\""+htmlAttribute(webURL)+"\" method=\"POST\" style=\"display:none\">";
        // returnUrl, cancelUrl and notificationUrl are read from params itself, not from the
        // payment object, and all three must be present.
        r+= "<input type=\"hidden\" name=\"returnUrl\" value=\""+ htmlAttribute(params.getString("returnUrl"))+"\">";
        r+= "<input type=\"hidden\" name=\"cancelUrl\" value=\""+ htmlAttribute(params.getString("cancelUrl"))+"\">";
        r+= "<input type=\"hidden\" name=\"notificationUrl\" value=\""+ htmlAttribute(params.getString("notificationUrl"))+"\">";

        // Writes one hidden input per payment member, named by its key. A key that also appears in
        // order, buyer or result produces a second input with the same name, and the form posts
        // both values.
        while (paymentsIterator.hasNext()){
            String key = paymentsIterator.next();
            // getString also accepts non-string JSON values such as numbers and returns their
            // text, so a numeric member still yields an input.
            r+= "<input type=\"hidden\" name=\""+htmlAttribute(key)+"\" value=\""+ htmlAttribute(Utils.nullFilter(payment.getString(key)))+"\">";
        }

        // The environment value is a fixed literal, not read from the response.
        r+= "<input type=\"hidden\" name=\"environment\" value=\"HOMO\">";

        // order, buyer and response.result are copied the same way as payment. Each must be a JSON
        // object or getJSONObject throws.
        JSONObject order = params.getJSONObject("order");
        Iterator<String> ordersIterator = order.keys();

        while (ordersIterator.hasNext()){
            String key = ordersIterator.next();
            r+= "<input type=\"hidden\" name=\""+htmlAttribute(key)+"\" value=\""+ htmlAttribute(Utils.nullFilter(order.getString(key)))+"\">";
        }

        JSONObject buyer = params.getJSONObject("buyer");
        Iterator<String> buyerIterator = buyer.keys();
        while (buyerIterator.hasNext()){
            String key = buyerIterator.next();
            r+= "<input type=\"hidden\" name=\""+htmlAttribute(key)+"\" value=\""+ htmlAttribute(Utils.nullFilter(buyer.getString(key)))+"\">";
        }

        // response is the same object that supplied the form action, so its redirectURL appears
        // both as the action and as a hidden input.
        JSONObject response = params.getJSONObject("response");

        JSONObject results = response.getJSONObject("result");
        Iterator<String> resultsIterator = results.keys();
        while (resultsIterator.hasNext()) {
            String key = resultsIterator.next();
            r += "<input type=\"hidden\" name=\"" + htmlAttribute(key) + "\" value=\"" + htmlAttribute(Utils.nullFilter(results.getString(key))) + "\">";
        }

        r+= "<input type=\"hidden\" name=\"token\" value=\""+ htmlAttribute(response.getString("token"))+"\">";
        r+= "<input type=\"hidden\" name=\"redirectURL\" value=\""+ htmlAttribute(response.getString("redirectURL"))+"\">";

        r+= "</form>";
        r+= "</body></html>";

        return r;
    }

    /**
     * Turns any value into text with String.valueOf, so a null argument becomes the text null,
     * then escapes HTML special characters. For example, Tom & Co becomes Tom &amp; Co.
     */
    private static String htmlAttribute(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Maps every member of the civility object to a CivilityModel, in the order the key iterator
     * returns them. A member that fails to map is added as null. A missing civility key raises
     * JSONException, which is printed, and the empty list is returned.
     */
    public static ArrayList<CivilityModel> getCivilityFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<CivilityModel> Civilities = new ArrayList<>();

        try{
            // The cast assumes civility is a JSON object. Any other value throws
            // ClassCastException, which the catch below does not handle, so it reaches the caller.
            JSONObject jsonObject = (JSONObject) jsonObjectInit.get("civility");
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String key = keys.next();
                CivilityModel obj = (CivilityModel) getObjectFromJSONObject(jsonObject,key,CivilityModel.class);
                Civilities.add(obj);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return Civilities;
    }

    /**
     * Walks four nested levels: categories, each category's "types", each type's "kinds", and each
     * kind's "reasons". A missing child object at any level is printed and leaves that level's
     * list unset on its parent, while the parent is still added. An entry that cannot be mapped is
     * added as null, without its children.
     */
    public static ArrayList<ClaimCategoryModel> getClaimCategoryFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<ClaimCategoryModel> claims = new ArrayList<>();

        try{
            // tenantClaimsCategories and its categories child must both exist. If either is
            // missing, the outer catch prints the error and an empty list is returned, because
            // lookups inside the loop have their own catches.
            JSONObject jsonObject = (JSONObject) jsonObjectInit.get("tenantClaimsCategories");
            jsonObject = jsonObject.getJSONObject("categories");

            Iterator<String> keys = jsonObject.keys();

            /***Get Categories***/
            while(keys.hasNext()){
                String key = keys.next();
                ClaimCategoryModel obj = null;
                // The helper already catches its own failures and returns null, so a category that
                // cannot be mapped leaves obj null rather than raising here.
                try{
                    obj = (ClaimCategoryModel) getObjectFromJSONObject(jsonObject,key, ClaimCategoryModel.class);
                }catch (Exception e){
                    e.printStackTrace();
                }

                /***Get Types***/
                JSONObject jsonObject1 = null;
                Iterator<String> keys1 = null;

                try{
                    // keys1 is set in the same try as jsonObject1, so whenever jsonObject1 is
                    // non-null below, keys1 is too.
                    jsonObject1 = jsonObject.getJSONObject(key).getJSONObject("types");
                    keys1 = jsonObject1.keys();
                }catch (JSONException e){
                    e.printStackTrace();
                }

                // When the category itself mapped to null, its types are not read at all, even if
                // they exist in the JSON.
                if(jsonObject1 != null && obj != null){
                    ArrayList<ClaimTypesModel> types = new ArrayList<>();
                    while(keys1.hasNext()){
                        String key1 = keys1.next();
                        // A type that maps to null is still added to types. Only its kinds are
                        // skipped by the check below.
                        ClaimTypesModel typeobj = (ClaimTypesModel) getObjectFromJSONObject(jsonObject1,key1,ClaimTypesModel.class);
                        types.add(typeobj);

                        /***Get Kinds***/
                        JSONObject jsonObject2 = null;
                        Iterator<String> keys2 = null;

                        try{
                            jsonObject2 = jsonObject1.getJSONObject(key1).getJSONObject("kinds");
                            keys2 = jsonObject2.keys();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        if(jsonObject2 != null && typeobj != null){
                            ArrayList<ClaimKindsModel> kinds = new ArrayList<>();
                            while(keys2.hasNext()){
                                String key2 = keys2.next();
                                ClaimKindsModel kindsObj = (ClaimKindsModel) getObjectFromJSONObject(jsonObject2,key2,ClaimKindsModel.class);
                                kinds.add(kindsObj);

                                /***Get Reasons***/
                                JSONObject jsonObject3 = null;
                                Iterator<String> keys3 = null;
                                try{
                                    // A kind without a reasons object gets no reason list. Reasons
                                    // that fail to map are stored as null entries.
                                    jsonObject3 = jsonObject2.getJSONObject(key2).getJSONObject("reasons");
                                    keys3 = jsonObject3.keys();
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                if(jsonObject3 != null && kindsObj != null){
                                    ArrayList<ClaimReasonModel> reasons = new ArrayList<>();
                                    while(keys3.hasNext()){
                                        String key3 = keys3.next();
                                        ClaimReasonModel reasonObj = (ClaimReasonModel) getObjectFromJSONObject(jsonObject3,key3,ClaimReasonModel.class);
                                        reasons.add(reasonObj);
                                    }
                                    kindsObj.setReason(reasons);
                                }
                            }
                            typeobj.setKind(kinds);
                        }
                    }
                    // Example: a category with two types, one of which has no kinds object, gets
                    // both types. setKind is never called on the type that has no kinds.
                    obj.setType(types);
                }


                claims.add(obj);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return claims;
    }

    /**
     * Reads tenantClaims.claims when tenantClaims is present, otherwise
     * tenantClaimsHistoric.claims, so a response carrying both yields only the first. Each claim
     * gets its ATTACHMENTS and FOLLOWS members mapped into lists. Claims that fail to map are
     * dropped, whereas the category parser keeps them as nulls.
     */
    public static ArrayList<ClaimModel> getClaimsFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<ClaimModel> claims = new ArrayList<>();

        try{
            JSONObject jsonObject;
            if(jsonObjectInit.has("tenantClaims")) {
                jsonObject = jsonObjectInit.getJSONObject("tenantClaims");
                jsonObject = jsonObject.getJSONObject("claims");
            }else{
                jsonObject = jsonObjectInit.getJSONObject("tenantClaimsHistoric");
                jsonObject = jsonObject.getJSONObject("claims");
            }

            Iterator<String> keys = jsonObject.keys();

            /***Get Claims***/
            while(keys.hasNext()){
                String key = keys.next();
                ClaimModel obj = null;
                try{
                    obj = (ClaimModel) getObjectFromJSONObject(jsonObject,key, ClaimModel.class);
                }catch (Exception e){e.printStackTrace();}

                /***Get Attachements***/
                JSONObject jsonObject1 = null;
                Iterator<String> keys1 = null;

                try{
                    // A claim without ATTACHMENTS, or with a non-object value there, prints the
                    // exception and leaves attachements unset on that claim.
                    jsonObject1 = jsonObject.getJSONObject(key).getJSONObject("ATTACHMENTS");
                    keys1 = jsonObject1.keys();
                }catch (JSONException e){
                    e.printStackTrace();
                }

                if(jsonObject1 != null){
                    ArrayList<ClaimModelAttachements> attachements = new ArrayList<>();
                    while(keys1.hasNext()){
                        String key1 = keys1.next();
                        // Attachments that fail to map are kept as null entries in the list.
                        ClaimModelAttachements attachement = (ClaimModelAttachements) getObjectFromJSONObject(jsonObject1,key1,ClaimModelAttachements.class);
                        attachements.add(attachement);
                    }
                    // If the claim itself could not be mapped, obj is null here. The empty catch
                    // swallows the exception and the null claim is left out below.
                    try {
                        obj.setAttachements(attachements);
                    }catch (Exception e){}
                }

                /***Get Follows***/
                JSONObject jsonObject2 = null;
                Iterator<String> keys2 = null;

                try{
                    // FOLLOWS is looked up separately from ATTACHMENTS, so a claim that lacks one
                    // still gets the other.
                    jsonObject2 = jsonObject.getJSONObject(key).getJSONObject("FOLLOWS");
                    keys2 = jsonObject2.keys();
                }catch (JSONException e){
                    e.printStackTrace();
                }

                if(jsonObject2 != null){
                    ArrayList<FollowModel> follows = new ArrayList<>();
                    while(keys2.hasNext()){
                        String key2 = keys2.next();
                        FollowModel follow = (FollowModel) getObjectFromJSONObject(jsonObject2,key2,FollowModel.class);
                        follows.add(follow);
                    }
                    // As with attachments, a null claim makes this setter throw, and the exception
                    // is discarded.
                    try{
                        obj.setFollows(follows);
                    }catch (Exception e){}
                }
                if(obj != null){
                    claims.add(obj);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return claims;
    }

    /**
     * Reads the members of tenantClaims.categories.param_0 as claim types, one level only, with no
     * kinds or reasons. Any missing level throws JSONException and gives an empty list. Members
     * that fail to map are added as null.
     */
    public  static ArrayList<ClaimTypesModel> getClaimtypeFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<ClaimTypesModel> claimstype = new ArrayList<>();

        try{
            JSONObject jsonObject = (JSONObject) jsonObjectInit.get("tenantClaims");
            jsonObject = jsonObject.getJSONObject("categories");
            jsonObject = jsonObject.getJSONObject("param_0");

            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String key = keys.next();
                ClaimTypesModel obj = (ClaimTypesModel) getObjectFromJSONObject(jsonObject,key,ClaimTypesModel.class);
                claimstype.add(obj);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return claimstype;
    }

    public static ArrayList<ClientModel> getClientsFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<ClientModel> clients = new ArrayList<>();

        try{
	        // Returns an empty list when listCustomer has no customerList. The catch takes every
	        // Exception, so a missing or non-object listCustomer also ends with an empty list
	        // instead of reaching the caller.
	        if(((JSONObject) jsonObjectInit.get("listCustomer")).has("customerList")){
		        JSONObject jsonObject = ((JSONObject) jsonObjectInit.get("listCustomer"));
		        jsonObject = jsonObject.getJSONObject("customerList");

		        Iterator<String> keys = jsonObject.keys();

		        /***Get Clients***/
		        while(keys.hasNext()){
			        String key = keys.next();
			        // Clients that fail to map are added as null.
			        ClientModel obj = (ClientModel) getObjectFromJSONObject(jsonObject,key,ClientModel.class);
			        clients.add(obj);

		        }
	        }
        }catch (Exception e){
	        e.printStackTrace();
        }

        return clients;
    }

    /**
     * Maps each member of getContacts to a ContactModel and tags three known keys with a profile
     * name: CUSTOMERSUPPORT as manager, ANTENNA as agency and CARETAKER as caretaker.
     */
    public static ArrayList<ContactModel> getContactFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<ContactModel> contacts = new ArrayList<>();

        try{
            JSONObject jsonObject = (JSONObject) jsonObjectInit.get("getContacts");
            Iterator<String> keys = jsonObject.keys();

            while(keys.hasNext()){
                String key = keys.next();
                ContactModel obj = (ContactModel) getObjectFromJSONObject(jsonObject,key,ContactModel.class);

                // For the three known keys, a blank ContactModel stands in when mapping fails, so
                // each of those keys present in the JSON always yields one contact with its
                // profile. Any other key is added only if it maps, and gets no profile here.
                // Example: CARETAKER holding an unmappable value gives a blank contact with
                // profile caretaker, while an unknown key holding the same value is dropped.
                switch (key){
                    case "CUSTOMERSUPPORT":
                        if(obj != null) {
                            obj.setUserProfile("manager");
                        }else{
                            obj = new ContactModel();
                            obj.setUserProfile("manager");
                        }
                        break;
                    case "ANTENNA":
                        if(obj != null) {
                            obj.setUserProfile("agency");
                        }else{
                            obj = new ContactModel();
                            obj.setUserProfile("agency");
                        }
                        break;
                    case "CARETAKER":
                        if(obj != null) {
                            obj.setUserProfile("caretaker");
                        }else{
                            obj = new ContactModel();
                            obj.setUserProfile("caretaker");
                        }
                        break;
                }
                if(obj != null) {
                    contacts.add(obj);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Builds one ContractLeaseModel per member of tenantContractsLeases.contracts. BILLING_ADDRESS
     * and INSURANCE can be absent, because the helper then returns null. OCCUPANTS_SIGNATAIRES is
     * required: a contract without it throws, the loop stops, and only the contracts already
     * completed are returned.
     */
    public static ArrayList<ContractLeaseModel> getContractLeaseFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<ContractLeaseModel> contractLeaseModels = new ArrayList<>();
        try {

            JSONObject jsonObject = (JSONObject) jsonObjectInit.get("tenantContractsLeases");
            JSONObject jsonObject1 = (JSONObject) jsonObject.get("contracts");

            Iterator<String> keys1 = jsonObject1.keys();

            while (keys1.hasNext()){
                ContractLeaseModel contractLeaseModel = new ContractLeaseModel();
                String key = keys1.next();
                // The cast assumes each contract is a JSON object. Any other value throws
                // ClassCastException, which the JSONException catch below does not handle.
                JSONObject jsonObject2 = (JSONObject) jsonObject1.get(key);

                AdresseModel adresseModel = (AdresseModel) getObjectFromJSONObject(jsonObject2, "BILLING_ADDRESS", AdresseModel.class);
                contractLeaseModel.setBillingAddress(adresseModel);

                InsuranceModel insuranceModel = (InsuranceModel) getObjectFromJSONObject(jsonObject2, "INSURANCE", InsuranceModel.class);
                contractLeaseModel.setInsurance(insuranceModel);

                JSONObject jsonObject3 = jsonObject2.getJSONObject("OCCUPANTS_SIGNATAIRES");
                Iterator<String> keys2 = jsonObject3.keys();

                ArrayList<OccupantSignataires> occupantSignataireList = new ArrayList<>();
                while (keys2.hasNext()){
                    String key1 = keys2.next();

                    // Occupants that fail to map are kept as null entries.
                    OccupantSignataires occupantSignataire = (OccupantSignataires) getObjectFromJSONObject(jsonObject3, key1, OccupantSignataires.class);
                    occupantSignataireList.add(occupantSignataire);
                }
                contractLeaseModel.setOccupantSignataireList(occupantSignataireList);
                Log.d("yasoccupantNonS", "" + occupantSignataireList.size());
                // isNull is true both for a missing key and for JSON null, so only a present,
                // non-null OCCUPANTS_NONSIGNATAIRES is read. Otherwise the non-signatory list
                // stays unset on the model.
                if(!jsonObject2.isNull("OCCUPANTS_NONSIGNATAIRES")){
                    if(jsonObject2.has("OCCUPANTS_NONSIGNATAIRES")) {
                        JSONObject jsonObject4 = jsonObject2.getJSONObject("OCCUPANTS_NONSIGNATAIRES");
                        Iterator<String> keys3 = jsonObject4.keys();

                        ArrayList<OccupantSignataires> occupantAutreList = new ArrayList<>();
                        while (keys3.hasNext()) {
                            String key2 = keys3.next();

                            OccupantSignataires occupantAutre = (OccupantSignataires) getObjectFromJSONObject(jsonObject4, key2, OccupantSignataires.class);
                            occupantAutreList.add(occupantAutre);
                        }
                        contractLeaseModel.setOccupantNonSignataireList(occupantAutreList);
                        Log.d("yas", "setOccupantNonSignataireList");
                    }
                }

                // A contract is added only after all its parts are read, so a failure partway
                // through leaves that contract out.
                contractLeaseModels.add(contractLeaseModel);
            }
        }catch (JSONException e){
            Log.d("erreo", e.toString());
            e.printStackTrace();
        }
                Log.d("contractLeaseModelsBAUX", ""+contractLeaseModels.size());
        return contractLeaseModels;
    }

    /**
     * Returns the members of getCurrentPayment.CURRENT_PAYMENTS as CurrentPayement objects, with
     * null for any that fail to map. Any exception, including a missing or non-object
     * getCurrentPayment, is printed and gives an empty list.
     */
    public static ArrayList<CurrentPayement> getCurrentPayementsFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<CurrentPayement> currps = new ArrayList<>();

        try{
            if(((JSONObject) jsonObjectInit.get("getCurrentPayment")).has("CURRENT_PAYMENTS")){
                JSONObject jsonObject = ((JSONObject) jsonObjectInit.get("getCurrentPayment"));
                Log.e("YES","IL EST LA ");
                jsonObject = jsonObject.getJSONObject("CURRENT_PAYMENTS");

                Iterator<String> keys = jsonObject.keys();

                while(keys.hasNext()){
                    String key = keys.next();
                    CurrentPayement obj = (CurrentPayement) getObjectFromJSONObject(jsonObject,key,CurrentPayement.class);
                    currps.add(obj);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return currps;
    }

    /**
     * Reads the same path and builds the same list as getCurrentPayementsFromResponseJSONObject.
     * It catches only JSONException, so a non-object getCurrentPayment raises ClassCastException
     * to the caller instead of giving an empty list.
     */
    public static ArrayList<CurrentPayement> getCurrentPayementtFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<CurrentPayement> currps = new ArrayList<>();

        try{
            if(((JSONObject) jsonObjectInit.get("getCurrentPayment")).has("CURRENT_PAYMENTS")){
                JSONObject jsonObject = jsonObjectInit.getJSONObject("getCurrentPayment");
                jsonObject = jsonObject.getJSONObject("CURRENT_PAYMENTS");
                Log.i("categories_getCurrent",""+jsonObject);

                Iterator<String> keys = jsonObject.keys();
                while(keys.hasNext()){
                    String key = keys.next();

                    Log.i("key_getCurrent",key);

                    CurrentPayement obj = (CurrentPayement) getObjectFromJSONObject(jsonObject,key,CurrentPayement.class);
                    currps.add(obj);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();

            Log.i("e.getmessage",e.getMessage());
        }

        return currps;
    }

    /**
     * Flattens the quitances of every member of tenantDocuments into one list. Example: two
     * members holding three and two quitances give five DocumentModel entries, in the order the
     * iterators return them. A member without a quitances object throws, which stops the walk and
     * returns the documents gathered up to that point.
     */
    public static ArrayList<DocumentModel> getDocuementFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<DocumentModel> docmt = new ArrayList<>();

        try{
            JSONObject jsonObject = (JSONObject) jsonObjectInit.get("tenantDocuments");

            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String key = keys.next();

                Log.i("keykeykey",key);

                JSONObject jsonObject1 = jsonObject.getJSONObject(key).getJSONObject("quitances");

                Log.i("quitancesquitances",""+jsonObject1);

                Iterator<String> keys2 = jsonObject1.keys();
                while (keys2.hasNext()){
                    String key2 = keys2.next();
                    DocumentModel obj = (DocumentModel) getObjectFromJSONObject(jsonObject1,key2,DocumentModel.class);
                    docmt.add(obj);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return docmt;
    }

    /**
     * Maps each member of kinship_ties. A missing key or any other exception yields an empty list,
     * and members that fail to map are added as null.
     */
    public static ArrayList<KinshipTies> getKinshipFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<KinshipTies> kinshipties = new ArrayList<>();

        try{
            JSONObject jsonObject = (JSONObject) jsonObjectInit.get("kinship_ties");
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String key = keys.next();
                KinshipTies obj = (KinshipTies) getObjectFromJSONObject(jsonObject,key,KinshipTies.class);
                kinshipties.add(obj);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return kinshipties;
    }


    /**
     * Builds one ContratModel per member of tenantContractsLeases.contracts, with a billing
     * address, insurance and two lease lists taken from the contract's BAUX object. BAUX is
     * required: a contract without it throws, the loop stops, and only earlier contracts are
     * returned.
     */
    public static ArrayList<ContratModel> getMultiContratFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<ContratModel> contractModels = new ArrayList<>();
        try {

            JSONObject jsonObject = (JSONObject) jsonObjectInit.get("tenantContractsLeases");
            JSONObject jsonObject1 = (JSONObject) jsonObject.get("contracts");

            Iterator<String> keys1 = jsonObject1.keys();

            while (keys1.hasNext()){
                ContratModel contractModel = new ContratModel();
                String key = keys1.next();

                JSONObject jsonObject2 = (JSONObject) jsonObject1.get(key);

                AdresseModel adresseModel = (AdresseModel) getObjectFromJSONObject(jsonObject2, "BILLING_ADDRESS", AdresseModel.class);
                contractModel.setBillingAddressFacturation(adresseModel);
                Log.d("adresseFacturationJsonP",""+adresseModel);

                InsuranceModel insuranceModel = (InsuranceModel) getObjectFromJSONObject(jsonObject2, "INSURANCE", InsuranceModel.class);
                contractModel.setInsurance(insuranceModel);

                JSONObject jsonObject3 = jsonObject2.getJSONObject("BAUX");
                Log.i("baux",""+jsonObject3);
                // This else-if chain reads at most one housing list, from the first key present in
                // this order: LCAT_LOGECATELGT_DATA, LCAT_H_DATA, LCAT_LOGECATEETU_DATA,
                // LCAT_LOGECATE00H_DATA, LCAT_L_DATA, LCAT_LOGECATE01_DATA. Example: a BAUX
                // holding both LCAT_H_DATA and LCAT_L_DATA yields only the LCAT_H_DATA leases.
                // With none of these keys, setLogementBailList is not called.
                if(jsonObject3.has("LCAT_LOGECATELGT_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_LOGECATELGT_DATA");
                    Log.i("lBail",""+jsonObject4);
                    Iterator<String> keys2 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();

                        Log.i("bailKey",key2);
                        // Each lease that fails to map is kept as a null entry. The same holds in
                        // every branch below.
                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key2,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("logementBailArray", ""+bailArrays);
                    }
                    Log.i("logementBailArray", ""+bailArrays);
                    contractModel.setLogementBailList(bailArrays);
                }else if(jsonObject3.has("LCAT_H_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_H_DATA");
                    Log.i("lBail",""+jsonObject4);
                    Iterator<String> keys2 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();

                        Log.i("bailKey",key2);
                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key2,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("logementBailArray", ""+bailArrays);
                    }
                    Log.i("logementBailArray", ""+bailArrays);
                    contractModel.setLogementBailList(bailArrays);
                }else if(jsonObject3.has("LCAT_LOGECATEETU_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_LOGECATEETU_DATA");
                    Log.i("lBail",""+jsonObject4);
                    Iterator<String> keys2 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();

                        Log.i("bailKey",key2);
                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key2,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("logementBailArray", ""+bailArrays);
                    }
                    Log.i("logementBailArray", ""+bailArrays);
                    contractModel.setLogementBailList(bailArrays);

                }else if(jsonObject3.has("LCAT_LOGECATE00H_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_LOGECATE00H_DATA");
                    Log.i("lBail",""+jsonObject4);
                    Iterator<String> keys2 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();

                        Log.i("bailKey",key2);
                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key2,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("logementBailArray", ""+bailArrays);
                    }
                    Log.i("logementBailArray", ""+bailArrays);
                    contractModel.setLogementBailList(bailArrays);
                }else if(jsonObject3.has("LCAT_L_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_L_DATA");
                    Log.i("lBail",""+jsonObject4);
                    Iterator<String> keys2 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();

                        Log.i("bailKey",key2);
                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key2,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("logementBailArray", ""+bailArrays);
                    }
                    Log.i("logementBailArray", ""+bailArrays);
                    contractModel.setLogementBailList(bailArrays);

                }else if(jsonObject3.has("LCAT_LOGECATE01_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_LOGECATE01_DATA");
                    Log.i("lBail",""+jsonObject4);
                    Iterator<String> keys2 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();

                        Log.i("bailKey",key2);
                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key2,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("logementBailArray", ""+bailArrays);
                    }
                    Log.i("logementBailArray", ""+bailArrays);
                    contractModel.setLogementBailList(bailArrays);
                }

                // This chain runs separately from the one above, so a contract can carry both
                // lists. It reads the first key present among LCAT_LOGECATEGAR_DATA,
                // LCAT_LOGECATEPAR_DATA, LCAT_P_DATA, LCAT_G_DATA and LCAT_LOGECATE02_DATA into
                // the stationnement list. Example: a BAUX with LCAT_L_DATA and LCAT_G_DATA gives
                // housing leases from LCAT_L_DATA and stationnement leases from LCAT_G_DATA.
                if(jsonObject3.has("LCAT_LOGECATEGAR_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_LOGECATEGAR_DATA");
                    Iterator<String> keys3 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys3.hasNext()) {
                        String key3 = keys3.next();

                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key3,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("stationnementBailArray", ""+bailArrays);
                    }
                    Log.i("stationnementBailArray", ""+bailArrays);

                    Log.d("yas","stationement added");
                    contractModel.setStationnementBailList(bailArrays);
                }else if(jsonObject3.has("LCAT_LOGECATEPAR_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_LOGECATEPAR_DATA");
                    Iterator<String> keys3 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys3.hasNext()) {
                        String key3 = keys3.next();

                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key3,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("stationnementBailArray", ""+bailArrays);
                    }
                    Log.d("yas","stationement added");
                    Log.i("stationnementString", ""+bailArrays.toString());
                    contractModel.setStationnementBailList(bailArrays);
                }
                else if(jsonObject3.has("LCAT_P_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_P_DATA");
                    Iterator<String> keys3 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys3.hasNext()) {
                        String key3 = keys3.next();

                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key3,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("stationnementBailArray", ""+bailArrays);
                    }
                    Log.d("yas","stationement added");
                    Log.i("stationnementString", ""+bailArrays.toString());
                    contractModel.setStationnementBailList(bailArrays);
                } else if(jsonObject3.has("LCAT_G_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_G_DATA");
                    Iterator<String> keys3 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys3.hasNext()) {
                        String key3 = keys3.next();

                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key3,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("stationnementBailArray", ""+bailArrays);
                    }
                    Log.d("yas","stationement added");
                    Log.i("stationnementString", ""+bailArrays.toString());
                    contractModel.setStationnementBailList(bailArrays);
                }
                else if(jsonObject3.has("LCAT_LOGECATE02_DATA")) {
                    JSONObject jsonObject4 = jsonObject3.getJSONObject("LCAT_LOGECATE02_DATA");
                    Iterator<String> keys3 = jsonObject4.keys();

                    ArrayList<BailModel> bailArrays = new ArrayList<>();
                    while (keys3.hasNext()) {
                        String key3 = keys3.next();

                        BailModel bail = (BailModel)getObjectFromJSONObject(jsonObject4,key3,BailModel.class);
                        bailArrays.add(bail);

                        Log.i("stationnementBailArray", ""+bailArrays);
                    }
                    Log.d("yas","stationement added");
                    Log.i("stationnementString", ""+bailArrays.toString());
                    contractModel.setStationnementBailList(bailArrays);
                }

                // A contract is added only after both chains have run, so a contract whose BAUX
                // lookup failed is never added.
                contractModels.add(contractModel);
            }
        }catch (JSONException e){
            Log.d("erreo", e.toString());
            e.printStackTrace();
        }
        Log.d("contratModelsBAUXxxx", ""+contractModels.size());
        return contractModels;
    }

    /**
     * Returns an empty list when getNews has no news member. The broad catch also turns a missing
     * or non-object getNews into an empty list.
     */
    public static ArrayList<NewsModel> getNewstFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<NewsModel> news = new ArrayList<>();

        try{
            if(((JSONObject) jsonObjectInit.get("getNews")).has("news")){
                JSONObject jsonObject = ((JSONObject) jsonObjectInit.get("getNews")).getJSONObject("news");
                Iterator<String> keys = jsonObject.keys();

                while(keys.hasNext()){
                    String key = keys.next();
                    NewsModel obj = (NewsModel) getObjectFromJSONObject(jsonObject,key,NewsModel.class);
                    news.add(obj);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return news;
    }

    /**
     * Turns the named member back into text and maps it into objClass with a new Jackson
     * ObjectMapper. Every failure, such as a missing key or a value Jackson cannot map, is printed
     * and becomes a null return, so callers check for null instead of catching. A JSON null member
     * becomes the text null, which Jackson reads as a null object.
     */
    private static Object getObjectFromJSONObject(JSONObject jsonObject, String jsonObjectName,Class objClass){
        Object obj = null;
        try {
            ObjectMapper mapper = new ObjectMapper();

            obj = mapper
                    .readValue(jsonObject.get(jsonObjectName).toString(), mapper.getTypeFactory().constructType(objClass));
        }catch (Exception e){
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Maps a whole JSON array into an ArrayList of objClass in one pass. A failure returns null,
     * not a partial or empty list. Only IOException is caught, which covers Jackson's parse and
     * mapping errors.
     */
    private static ArrayList<?> getObjectsListFromJSONArray(JSONArray jsonArray, Class objClass)  {
        ObjectMapper mapper = new ObjectMapper();
        ArrayList<?> array = null;
        try {
            array = mapper.readValue(jsonArray.toString(), mapper.getTypeFactory().constructCollectionType(ArrayList.class,objClass));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * The isNull check covers both a missing key and JSON null and gives an empty list. Members
     * that fail to map are added as null.
     */
    public static ArrayList<SocioProfessionalCategoryModel> getSocioProfCategoriesFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<SocioProfessionalCategoryModel> sub = new ArrayList<>();

        try{
            if(!jsonObjectInit.isNull("socioprofessional_category")) {
                JSONObject jsonObject = (JSONObject) jsonObjectInit.get("socioprofessional_category");

                Log.i("categoriescategories", "" + jsonObject);

                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {
                    String key2 = keys.next();
                    SocioProfessionalCategoryModel obj = (SocioProfessionalCategoryModel) getObjectFromJSONObject(jsonObject, key2, SocioProfessionalCategoryModel.class);
                    sub.add(obj);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return sub;
    }

    /**
     * The whole "getSubscriptionService" object is mapped first, and its contract count decides
     * how "contractsList" is read. With a count of 1 it is one contract; with more than 1 it is a
     * map of contracts. A count of 0 or below returns an empty list, as does a missing object or
     * one that cannot be mapped.
     */
    public static ArrayList<SubscriptionService> getSubscriptionServiceFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<SubscriptionService> services = new ArrayList<>();
        // The whole object is mapped first to get the contract count. If this mapping fails, the
        // method returns an empty list without reading contractsList.
        SubscriptionService subscriptionService = (SubscriptionService) getObjectFromJSONObject(jsonObjectInit,"getSubscriptionService",SubscriptionService.class);

        if(subscriptionService != null && subscriptionService.getNbContract() == 1){
            try{
                if(((JSONObject) jsonObjectInit.get("getSubscriptionService")).has("contractsList")){
                    // With one contract, contractsList is itself a single contract object and is
                    // mapped directly as ContractsList.
                    subscriptionService.setContrats((ContractsList) getObjectFromJSONObject((JSONObject) jsonObjectInit.get("getSubscriptionService"),"contractsList",ContractsList.class));

                    ArrayList<File> files = new ArrayList<>();
                    // A missing or null files member leaves an empty file list set on the service.
                    // Example: files with two members gives two File entries, with null for any
                    // that fails to map.
                    if(!((JSONObject) jsonObjectInit.get("getSubscriptionService")).getJSONObject("contractsList").isNull("files")){
                        JSONObject jsonObject = ((JSONObject) jsonObjectInit.get("getSubscriptionService")).getJSONObject("contractsList").getJSONObject("files");
                        Iterator<String> keys = jsonObject.keys();
                        while(keys.hasNext()){
                            String key = keys.next();
                            File file = (File) getObjectFromJSONObject(jsonObject,key,File.class);
                            files.add(file);
                        }
                    }
                    subscriptionService.setFiles(files);
                    // The service is added only when contractsList exists. Without it, a count of
                    // 1 still returns an empty list.
                    services.add(subscriptionService);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(subscriptionService != null && subscriptionService.getNbContract() > 1){
            try{
                if(((JSONObject) jsonObjectInit.get("getSubscriptionService")).has("contractsList")){
                    JSONObject jsonObject = ((JSONObject) jsonObjectInit.get("getSubscriptionService")).getJSONObject("contractsList");
                    // Builds one SubscriptionService per contract entry, copying status,
                    // idLocataire, serviceType and nbContract from the parent mapping. A contract
                    // without a "files" key throws, which ends the loop and keeps the services
                    // already added. An entry that cannot be mapped is skipped.
                    Iterator<String> keys = jsonObject.keys();
                    while(keys.hasNext()){
                        String key = keys.next();
                        ContractsList contrat = (ContractsList) getObjectFromJSONObject(jsonObject,key,ContractsList.class);
                        if(contrat != null){
                            JSONObject jsonObject1 = (JSONObject) jsonObject.get(key);
                            JSONObject jsonObject2;
                            // a JSON null "files" entry is read as an empty object
                            if(jsonObject1.get("files").equals(null)){
                                jsonObject2 = new JSONObject();
                            }else{
                                jsonObject2 = (JSONObject) jsonObject1.get("files");
                            }
                            Iterator<String> keys1 = jsonObject2.keys();
                            ArrayList<File> files = new ArrayList<>();
                            while(keys1.hasNext()){
                                String key1 = keys1.next();
                                File file = (File) getObjectFromJSONObject(jsonObject2,key1,File.class);
                                files.add(file);
                            }
                            // The number of services returned follows the mappable entries in
                            // contractsList, not the value of nbContract.
                            SubscriptionService service = new SubscriptionService();
                            service.setStatus(subscriptionService.getStatus());
                            service.setIdLocataire(subscriptionService.getIdLocataire());
                            service.setServiceType(subscriptionService.getServiceType());
                            service.setNbContract(subscriptionService.getNbContract());
                            service.setContrats(contrat);
                            service.setFiles(files);
                            services.add(service);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return services;
    }

    /**
     * A missing or JSON null type_employment_contract gives an empty list. Members that fail to
     * map are added as null.
     */
    public static ArrayList<TypeEmployementContractModel> getTypeContractFromResponseJSONObject(JSONObject jsonObjectInit){
        ArrayList<TypeEmployementContractModel> sub = new ArrayList<>();

        try{
            if(!jsonObjectInit.isNull("type_employment_contract")) {
                JSONObject jsonObject = (JSONObject) jsonObjectInit.get("type_employment_contract");
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key2 = keys.next();
                    TypeEmployementContractModel obj = (TypeEmployementContractModel) getObjectFromJSONObject(jsonObject, key2, TypeEmployementContractModel.class);
                    sub.add(obj);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return sub;
    }

    /**
     * Returns a single TenantModel rather than a list, and may return null. The helper first maps
     * tenantElementsContracts as a whole. If a contracts member is present, it is then mapped
     * entry by entry into a list of ContratModel that is set on the tenant.
     */
    public static TenantModel getTenantFromResponseJSONObject(JSONObject jsonObjectInit){
        TenantModel tenantModel = (TenantModel) getObjectFromJSONObject(jsonObjectInit,"tenantElementsContracts",TenantModel.class);
        try {
            if(((JSONObject) jsonObjectInit.get("tenantElementsContracts")).has("contracts")){
                JSONObject jsonObject = ((JSONObject) jsonObjectInit.get("tenantElementsContracts")).getJSONObject("contracts");

                Iterator<String> keys = jsonObject.keys();

                ArrayList<ContratModel> contrats = new ArrayList<>();
                while(keys.hasNext()){
                    String key = keys.next();
                    // Contracts that fail to map are kept as null entries.
                    ContratModel obj = (ContratModel) getObjectFromJSONObject(jsonObject,key,ContratModel.class);
                    contrats.add(obj);
                }
                // If tenantElementsContracts could not be mapped, tenantModel is null and this
                // call throws NullPointerException. The broad catch prints it, and null is
                // returned. A missing tenantElementsContracts also returns null, through the
                // JSONException raised by get.
                tenantModel.setContrats(contrats);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return tenantModel;
    }
}
