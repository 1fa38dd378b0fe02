/*
 * Builds the Volley requests for the web service. Each public factory only constructs a request,
 * and its caller must queue it for it to run. All of them go through request(), which adds the
 * session ids from BraratorManager and sends network failures to RequestHandler's error listener.
 * JSON answers go to an Answer, whose ok() stores what JSONParser reads in
 * BraratorLocataireManager or posts an EventBus event for a screen's TAG. updateInsurance reads
 * the tenant and the chosen contract position from that manager, so the tenant must already be
 * stored. Receipt downloads use their own listener, which writes the PDF to disk and opens it.
 */
package fr.brarator.habitat77.network;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.fragments.AssuranceFragment;
import fr.brarator.habitat77.fragments.MesOccupantFragment;
import fr.brarator.habitat77.fragments.MyMaturityNotice;
import fr.brarator.habitat77.fragments.NewsFragment;
import fr.brarator.habitat77.models.InsuranceModel;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.Constants;
import fr.brarator.habitat77.utils.JSONParser;
import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests to the web service. Each one sends the session cookies, keeps what JSONParser reads
 * of the answer in BraratorLocataireManager, and posts the event that its screen waits for,
 * addressed to that screen's TAG. The web service answers {"status": false, "msg", "code"} to a
 * request it refuses; "isLogged_999" is its message for a call without a valid session.
 */
public class NetworkTasks {

    /**
     * Used both as the log tag and as the tag given to the error listener of every request.
     */
    public static final String TAG = NetworkTasks.class.getSimpleName();
    /**
     * Must match the authority of the FileProvider the app declares, or getUriForFile throws
     * IllegalArgumentException when a receipt is opened.
     */
    private static final String AUTHORITY = "fr.brarator.habitat77.provider";

    /**
     * Reads a JSON answer: ok() with it when the web service did the work, refused() with its
     * message and code when it did not. A refusal is only logged unless a screen waits for it.
     */
    private abstract static class Answer implements Response.Listener<NetworkResponse> {

        @Override
        public void onResponse(NetworkResponse response) {
            try {
                // The body is decoded as UTF-8 and parsed whole. A body that is not a JSON object,
                // such as an HTML error page, throws JSONException and ends in refused with code
                // 0.
                JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
                // When "status" is missing the default is true, so only an explicit false counts
                // as a refusal. For {"status": false} with no other keys, refused gets an empty
                // message and code 0 from the opt getters.
                if (json.optBoolean("status", true)) {
                    ok(json);
                } else {
                    refused(json.optString("msg"), json.optInt("code"));
                }
            } catch (JSONException | IOException e) {
                // This also catches a JSONException thrown inside ok(). A success answer that
                // lacks a key ok() requires is therefore reported as a refusal, with the exception
                // text as its message.
                refused(e.toString(), 0);
            }
        }

        abstract void ok(JSONObject json) throws JSONException;

        /**
         * Subclasses override this to post a failure event. Without an override the screen gets no
         * event and only the log shows the refusal.
         */
        void refused(String msg, int code) {
            Log.e(TAG, "refused: " + msg);
        }
    }

    /**
     * The URL is COMPANY_URL followed by "/ws/soap/" and the service name. The PHP session id and
     * server id are read from BraratorManager when the request is built, not when it is sent, so a
     * request built before login carries the ids held at that time.
     */
    private static Request<NetworkResponse> request(String service, Map<String, String> params, Map<String, Bitmap> bitmaps,
                                                    Map<String, File> files, Response.Listener<NetworkResponse> listener) {
        BraratorManager session = BraratorManager.getInstance();
        return new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/" + service, session.getPhpSessId(), session.getServerId(),
                listener, RequestHandler.errorListener(TAG), params, bitmaps, files);
    }

    private static Request<NetworkResponse> request(String service, Map<String, String> params, Answer answer) {
        // Plain form requests send no pictures and no files.
        return request(service, params, null, null, answer);
    }

    /**
     * Takes keys and values in alternating order: ("a", "1", "b", "2") gives {a=1, b=2}. The count
     * must be even, because an odd count makes keysAndValues[i + 1] throw
     * ArrayIndexOutOfBoundsException. A repeated key keeps its last value, and no arguments give
     * an empty map.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public static Request<NetworkResponse> getNewsRequest() {
        // Only success posts to NewsFragment. A refusal is only logged, so the news screen waits
        // without an event.
        return request("getNews", params(), new Answer() {
            @Override
            void ok(JSONObject json) {
                BraratorLocataireManager.getInstance().setNews(JSONParser.getNewstFromResponseJSONObject(json));
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(NewsFragment.TAG, true, ""));
            }
        });
    }

    /**
     * The logged-in tenant and its contracts.
     */
    public static Request<NetworkResponse> getTenant() {
        return request("tenantElementsContracts", params(), new Answer() {
            @Override
            void ok(JSONObject json) {
                // Stores the tenant and posts no event. Later calls such as updateInsurance read
                // this stored tenant.
                BraratorLocataireManager.getInstance().setTenant(JSONParser.getTenantFromResponseJSONObject(json));
            }
        });
    }

    /**
     * The leases of every contract: insurance and occupants, and the leases by category.
     */
    public static Request<NetworkResponse> getContractsLeases() {
        return request("tenantContractsLeases", params(), new Answer() {
            @Override
            void ok(JSONObject json) {
                // Both the lease models and the per-contract lease lists are parsed from the same
                // answer and replace what was stored before.
                BraratorLocataireManager.getInstance().setContractLeaseModel(JSONParser.getContractLeaseFromResponseJSONObject(json));
                BraratorLocataireManager.getInstance().setMultiContrateModel(JSONParser.getMultiContratFromResponseJSONObject(json));
            }
        });
    }

    /**
     * The rent receipts of every contract.
     */
    public static Request<NetworkResponse> getDocuments() {
        return request("tenantDocuments", params(), new Answer() {
            @Override
            void ok(JSONObject json) {
                // Replaces the stored receipts. A refusal keeps the old list, because clear() or
                // an earlier call set it.
                BraratorLocataireManager.getInstance().setDocModel(JSONParser.getDocuementFromResponseJSONObject(json));
            }
        });
    }

    public static Request<NetworkResponse> getSubscriptionService(String idLocataire, String serviceType) {
        // Both outcomes reach MyMaturityNotice through NetworkTaskStatus, and a refusal carries
        // the web service's message and code.
        return request("getSubscriptionService", params("idLocataire", idLocataire, "serviceType", serviceType), new Answer() {
            @Override
            void ok(JSONObject json) {
                BraratorLocataireManager.getInstance().setAvisEcheance(JSONParser.getSubscriptionServiceFromResponseJSONObject(json));
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(MyMaturityNotice.TAG, true, "", 0));
            }

            @Override
            void refused(String msg, int code) {
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(MyMaturityNotice.TAG, false, msg, code));
            }
        });
    }

    /**
     * Subscribes the contract to the service (active "1") or unsubscribes it ("0").
     */
    public static Request<NetworkResponse> updateSubscriptionService(String idContract, String serviceType, String active) {
        // active is sent as given, "1" or "0". The answer is dropped, and a refusal is only
        // logged, so no screen learns the outcome.
        return request("updateSubscriptionService", params("idContract", idContract, "serviceType", serviceType, "active", active), new Answer() {
            @Override
            void ok(JSONObject json) {
            }
        });
    }

    /**
     * Asks whether an update of the contract's insurance is already under way.
     */
    public static Request<NetworkResponse> checkUpdateInsurance(String idContract) {
        return request("checkUpdateInsurance", params("idContract", idContract), new Answer() {
            @Override
            void ok(JSONObject json) throws JSONException {
                // getBoolean throws when "inProgress" is missing or not a boolean. Answer then
                // turns that into the refused() below, with the exception text as the message and
                // code 0.
                EventBus.getDefault().post(new ApplicationEvents.updateInsuranceInfoTaskDone(AssuranceFragment.TAG, json.getBoolean("inProgress")));
            }

            @Override
            void refused(String msg, int code) {
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(AssuranceFragment.TAG, false, msg, code));
            }
        });
    }

    /**
     * Sends the new insurance of the chosen contract with its proof, a picture or a file.
     */
    public static Request<NetworkResponse> updateInsurance(InsuranceModel assurance, String police, String name, String startDate,
                                                           String endDate, Map<String, Bitmap> bitmaps, Map<String, File> files) {
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // The contract id comes from the stored tenant at the chosen position. This throws
        // NullPointerException if getTenant has not stored a tenant, and IndexOutOfBoundsException
        // if the position is outside the tenant's contracts.
        String idContract = manager.getTenant().getContrats().get(manager.getContractPosition()).getId();
        return request("updateInsurance", params("idContract", idContract, "police", police, "nom", name, "dateDebut", startDate,
                "dateFin", endDate), bitmaps, files, new Answer() {
            @Override
            void ok(JSONObject json) {
                // Success carries the answer's "msg", or an empty string when it has none, with
                // code 0.
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(AssuranceFragment.TAG, true, json.optString("msg"), 0));
            }

            @Override
            void refused(String msg, int code) {
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(AssuranceFragment.TAG, false, msg, code));
            }
        });
    }

    /**
     * Asks whether an occupant may be added to the contract.
     */
    public static Request<NetworkResponse> checkAddOccupantInfo(String idContract) {
        return request("checkAddOccupant", params("idContract", idContract), new Answer() {
            @Override
            void ok(JSONObject json) {
                // A success answer means an occupant may be added. The refusal message tells the
                // occupant screen why one may not.
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, true, ""));
            }

            @Override
            void refused(String msg, int code) {
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false, msg));
            }
        });
    }

    /**
     * The receipts of the terms in params, as one PDF saved under terms.
     */
    public static Request<NetworkResponse> downloadReceipt(String terms, Map<String, String> params, Activity activity) {
        // The caller's params map is sent unchanged. The answer is handled by the PDF listener,
        // not by Answer.
        return request("getQuittances", params, null, null, SuccessResponseForDownloadingGetFiledata(terms, activity));
    }

    public static Request<NetworkResponse> downloadMultiReceipts(String terms, Map<String, String> params, Activity activity) {
        // Several receipts use the same request as one, because the terms in params decide what
        // the single PDF holds.
        return downloadReceipt(terms, params, activity);
    }

    /**
     * Saves the PDF that the web service answers as name.pdf among the app's downloads, opens it
     * with ACTION_VIEW and posts DownloadTaskDone "success"; any other answer posts its message.
     */
    public static Response.Listener<NetworkResponse> SuccessResponseForDownloadingGetFiledata(final String name, final Activity activity) {
        return new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The header is looked up by the exact key "Content-Type". An answer without it is
                // treated as a JSON refusal.
                String type = response.headers.get("Content-Type");
                // A prefix check, so a type such as "application/pdf; charset=binary" still counts
                // as a PDF.
                if (type == null || !type.startsWith("application/pdf")) {
                    String msg;
                    try {
                        // Any non-PDF answer is read as JSON for its "msg". A body that does not
                        // parse posts the exception text instead.
                        msg = new JSONObject(new String(response.data, "UTF-8")).optString("msg");
                    } catch (JSONException | IOException e) {
                        msg = e.toString();
                    }
                    EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(msg));
                    return;
                }
                // With name "T1" the file is T1.pdf in the app's own downloads folder. A file of
                // the same name is overwritten.
                File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".pdf");
                try {
                    FileOutputStream out = new FileOutputStream(pdf);
                    out.write(response.data);
                    out.close();
                } catch (IOException e) {
                    EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(e.toString()));
                    return;
                }
                Intent view = new Intent(Intent.ACTION_VIEW);
                // The file goes out through a content URI from FileProvider rather than a file
                // path. The read flag on the next line lets the viewing app open it.
                view.setDataAndType(FileProvider.getUriForFile(activity, AUTHORITY, pdf), "application/pdf");
                view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // This throws ActivityNotFoundException if no installed app views PDFs. In that
                // case the success event below is not posted.
                activity.startActivity(view);
                EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("success"));
            }
        };
    }
}
