package fr.brarator.library.utils.network;

/**
 * Told the outcome of a login: "success" or "fail".
 */
public interface NetworkResponseListener {

    void onAuthenticationResponse(String result);
}
