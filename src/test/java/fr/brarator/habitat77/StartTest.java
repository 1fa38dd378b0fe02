/*
 * Opens the app, waits until the news list shows two items, then checks from the window's
 * collected texts that the news screen is shown without a toolbar.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.fragments.NewsFragment_;

import org.junit.Test;

public class StartTest extends AppTest {

    /** Job 1, and the README's start: prints what the first screen shows. */
    @Test
    public void theAppOpensOnTheNewsWithTheLoginAndRegistrationButtons() {
        startApp();
        final RecyclerView news = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Reading waits for two list children, so both news items below are present.
        waitUntil(() -> news.getChildCount() == 2);

        // The newline checks below assume one text per line, in view-tree order.
        String screen = texts(activity.getWindow().getDecorView());
        System.out.println("---- first screen ----\n" + screen + "----------------------");
        assertTrue(screen() instanceof NewsFragment_);
        assertEquals(View.GONE, DashboardActivity.mToolbar.getVisibility());
        assertTrue(screen.contains("Travaux de ravalement\n02/12/2025\n"));
        assertTrue(screen.contains("Permanence de votre agence"));
        // The buttons must come before every news text.
        assertTrue(screen.startsWith("Se connecter\nS'inscrire\n"));
    }
}
