/*
 * Runs a login on a background thread. doInBackground posts the URL-encoded login and password to
 * the service's authenticate path and reads the JSON reply. On a true status it copies the
 * PHPSESSID and SERVERID cookies into the BraratorManager singleton. onPostExecute then passes
 * "success" or "fail" to the listener on the main thread, so a listener that hears "success" can
 * already read the session there.
 */
package fr.brarator.library.utils.network;

import android.os.AsyncTask;
import android.util.Log;

import fr.brarator.library.Utils;
import fr.brarator.library.utils.BraratorManager;

import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Posts a login and a password to the web service. When it accepts them, the session cookies it
 * sets (PHPSESSID, SERVERID) are kept in BraratorManager for every later call, and the listener
 * hears "success"; a refusal, or no answer at all, gives "fail".
 */
public class Authenticate extends AsyncTask<Void, Void, String> {

    private static final String TAG = Authenticate.class.getSimpleName();

    private final NetworkResponseListener listener;
    private final String url;
    private final String login;
    private final String password;

    public Authenticate(NetworkResponseListener listener, String url, String login, String password) {
        this.listener = listener;
        this.url = url;
        this.login = login;
        this.password = password;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "/ws/soap/authenticate").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String body = "login=" + URLEncoder.encode(login, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // A reply without a status reads as false and counts as a refusal; a body that is not
            // JSON throws and ends up in the catch block.
            if (!new JSONObject(new String(Utils.readAll(connection.getInputStream()), "UTF-8")).optBoolean("status")) {
                return "fail";
            }

            BraratorManager manager = BraratorManager.getInstance();
            // Cookies are read only after an accepted login; a reply without Set-Cookie leaves the
            // previous session values in place.
            List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (HttpCookie cookie : HttpCookie.parse(header)) {
                        if (cookie.getName().equals("PHPSESSID")) {
                            manager.setPhpSessId(cookie.getValue());
                        } else if (cookie.getName().equals("SERVERID")) {
                            manager.setServerId(cookie.getValue());
                        }
                    }
                }
            }
            return "success";
        } catch (Exception e) {
            Log.e(TAG, "login failed: " + e);
            return "fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onAuthenticationResponse(result);
    }
}
