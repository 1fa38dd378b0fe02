/*
 * Reports whether the device has a connected active network, and shows the app's network-error
 * Snackbar. getInstance builds a new object on each call around the application context rather
 * than the caller's context.
 */
package fr.brarator.habitat77.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;

import fr.brarator.habitat77.R;

public class NetworkUtils {

    private final Context context;

    private NetworkUtils(Context context) {
        this.context = context;
    }

    public static NetworkUtils getInstance(Context context) {
        return new NetworkUtils(context.getApplicationContext());
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network means no network at all; a network that is still connecting also
        // counts as offline.
        return network != null && network.isConnected();
    }

    public static void showNetworkSnackBar(View view) {
        Snackbar.make(view, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
