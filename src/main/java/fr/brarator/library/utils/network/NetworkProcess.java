package fr.brarator.library.utils.network;

/**
 * Holds the screen that listens to the library's network processes.
 */
public class NetworkProcess {

    private static NetworkResponseListener networkListener;

    public static void setNetworkListener(NetworkResponseListener listener) {
        networkListener = listener;
    }
}
