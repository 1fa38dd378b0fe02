package fr.brarator.library.utils;

/**
 * Keeps the session that the web service opened at the login: the PHPSESSID and SERVERID cookies
 * that every later call sends back. Both are null until a login succeeds.
 */
public class BraratorManager {

    private static BraratorManager instance;

    private String phpSessId;
    private String serverId;

    public static synchronized BraratorManager getInstance() {
        if (instance == null) {
            instance = new BraratorManager();
        }
        return instance;
    }

    public String getPhpSessId() {
        return phpSessId;
    }

    public void setPhpSessId(String phpSessId) {
        this.phpSessId = phpSessId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
