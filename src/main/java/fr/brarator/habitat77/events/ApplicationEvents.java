package fr.brarator.habitat77.events;

import android.support.v4.app.Fragment;

/**
 * The events the screens post on the default EventBus. Those that answer a request name the TAG of
 * the screen that waits for them in destination.
 */
public class ApplicationEvents {

    /**
     * Asks DashboardActivity to show fragment in place of the current screen.
     */
    public static class ChangeFragment {
        public final Fragment fragment;

        public ChangeFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Asks DashboardActivity to show the string title in its toolbar.
     */
    public static class ChangeTabTitle {
        public final int title;

        public ChangeTabTitle(int title) {
            this.title = title;
        }
    }

    /**
     * A file download ended: msg is "success", or the web service's message.
     */
    public static class DownloadTaskDone {
        public final String msg;

        public DownloadTaskDone(String msg) {
            this.msg = msg;
        }
    }

    public static class NetworkTaskDone {
        public final String destination;
        public final boolean success;
        public final String msg;

        public NetworkTaskDone(String destination, boolean success, String msg) {
            this.destination = destination;
            this.success = success;
            this.msg = msg;
        }
    }

    /**
     * Like NetworkTaskDone, with the code (rscMsg) the web service gave with its message.
     */
    public static class NetworkTaskStatus {
        public final String destination;
        public final boolean status;
        public final String msg;
        public final int rscMsg;

        public NetworkTaskStatus(String destination, boolean status, String msg, int rscMsg) {
            this.destination = destination;
            this.status = status;
            this.msg = msg;
            this.rscMsg = rscMsg;
        }
    }

    /**
     * Asks the login screen to log in with what is typed.
     */
    public static class goToDashboard {
    }

    /**
     * Answers the insurance check: success when an update is already under way.
     */
    public static class updateInsuranceInfoTaskDone {
        public final String destination;
        public final boolean success;

        public updateInsuranceInfoTaskDone(String destination, boolean success) {
            this.destination = destination;
            this.success = success;
        }
    }
}
