/*
 * Tests the news list on the start screen: opening an item from its card or title, the detail
 * activity built from that intent, the offline retry, and how reloads use the screen's Volley
 * queue. dispatchers counts live NetworkDispatcher threads, which Volley starts for each request
 * queue. A count that does not grow after a pause and resume shows that the reload did not start a
 * new queue.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import fr.brarator.habitat77.activities.DetailNewsActivity_;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppTest {

    private RecyclerView news() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Job 2: a tap on a card, or on a title, opens that news item with its text and picture. */
    @Test
    public void aTapOnANewsOpensItsDetailWithItsPicture() {
        startApp();
        waitUntil(() -> news().getChildCount() == 2);
        // Card 1 starts DetailNewsActivity_ with the position extra set to 1.
        news().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("position", -1));
        // A tap on a title opens its own item, here position 0.
        news().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_title).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));

        // The detail activity is built from the intent recorded above, so it shows item 1.
        DetailNewsActivity_ page = Robolectric.buildActivity(DetailNewsActivity_.class, detail).setup().get();
        assertEquals("Permanence de votre agence", ((TextView) page.findViewById(R.id.detail_news_title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.detail_news_text)).getText().toString().startsWith("Votre agence de Melun"));
        ImageView picture = (ImageView) page.findViewById(R.id.detail_news_image);
        // The picture loads after the text, so the test waits for the drawable.
        waitUntil(() -> picture.getDrawable() != null);
    }

    @Test
    public void offlineTheSnackbarRetriesTheNews() {
        setOnline(false);
        startApp();
        // Offline no card is shown until the snackbar's retry runs.
        assertEquals(0, news().getChildCount());
        setOnline(true);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitUntil(() -> news().getChildCount() == 2);
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** Each resume reloads the news on the screen's one queue; once left, the news hear no event. */
    @Test
    public void theNewsReloadOnOneQueueAndLeftHearNoEvent() {
        startApp();
        waitUntil(() -> news().getChildCount() == 2);
        long before = dispatchers();
        controller.pause().resume();
        waitUntil(() -> news().getChildCount() == 2);
        // The count may drop but must not grow.
        assertTrue(dispatchers() <= before);

        Fragment news = screen();
        activity.findViewById(R.id.login).performClick();
        idle();
        // Leaving for the login takes the news fragment off the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(news));
    }
}
