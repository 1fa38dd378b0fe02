/*
 * Landing news screen with login and register buttons. Each resume registers on the EventBus and,
 * when online, queues the news request. When offline it hides the progress bar and shows a
 * snackbar whose retry action calls again. A NetworkTaskDone event for TAG loads the manager's
 * news into a RecyclerView. Tapping a card or an item opens DetailNewsActivity_ with that
 * position, and the buttons post ChangeFragment events for the host to swap screens.
 */
package fr.brarator.habitat77.fragments;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.activities.DetailNewsActivity_;
import fr.brarator.habitat77.adapters.NewsRecyclerAdapter;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.models.NewsModel;
import fr.brarator.habitat77.network.NetworkTasks;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.news_fragment)
public class NewsFragment
        extends Fragment
        implements NewsRecyclerAdapter.OnCardClickListner, NewsRecyclerAdapter.OnNewsItemClickListner {

    public static String TAG = NewsFragment.class.getSimpleName();
    public static final String VR_PHOTO_ENTRANCE = "vr_photo";
    public static final String VR_VIDEO_ENTRANCE = "vr_video";

    @ViewById(R.id.rootLayout)
    public RelativeLayout rootLayout;

    @ViewById(R.id.register)
    public Button register;
    @ViewById(R.id.login)
    public Button login;

    @ViewById(R.id.news_progress)
    public ProgressBar newsProgress;
    @ViewById(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Replaced by the manager's list on each result. Click positions index this list, so it is
     * empty until the first result.
     */
    List<NewsModel> newsList = new ArrayList<>();

    /**
     * Created on the first online call and stopped in onDestroy.
     */
    private RequestQueue queue;

    private void callWS() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            newsProgress.setVisibility(View.VISIBLE);
            if (queue == null) {
                queue = Volley.newRequestQueue(getContext());
            }
            queue.add(NetworkTasks.getNewsRequest());
        } else {
            newsProgress.setVisibility(View.GONE);
            final Snackbar snackbar = Snackbar.make(rootLayout,
                    getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG);
            // Retry runs the whole check again, so if still offline it shows a new snackbar.
            snackbar.setAction(getResources().getString(R.string.network_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callWS();
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }

    /**
     * Clears the manager's stored news before creating the instance.
     */
    public static NewsFragment_ newInstance() {
        BraratorLocataireManager.getInstance().setNews(null);
        return new NewsFragment_();
    }

    @Click(R.id.login)
    protected void onLoginClick() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(LoginFragment.newInstance()));
    }

    @Click(R.id.register)
    protected void onRegisterClick() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegistrationFragment.newInstance()));
    }

    @Override
    public void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Results addressed to other screens are ignored.
        if (!event.destination.equalsIgnoreCase(TAG)) {
            return;
        }

        newsProgress.setVisibility(View.GONE);

        newsList = BraratorLocataireManager.getInstance().getNews();

        // A new adapter is built on every result, with this fragment as both click listeners.
        NewsRecyclerAdapter recyclerViewAdapter = new NewsRecyclerAdapter(getContext(), newsList);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewAdapter.setOnCardClickListner(this);
        recyclerViewAdapter.setOnNewsItemClickListner(this);
    }

    @Override
    public void onCardClicked(View view, int position) {
        Intent detailActivity = new Intent(getContext(), DetailNewsActivity_.class);
        String photoUrl = newsList.get(position).getPhoto();
        photoUrl.hashCode();
        // Only the position goes into the intent, not the news item itself.
        detailActivity.putExtra("position", position);
        startActivity(detailActivity);
    }

    @Override
    public void onNewsClicked(View view, int position) {
        Intent detailActivity = new Intent(getContext(), DetailNewsActivity_.class);
        String photoUrl = newsList.get(position).getPhoto();
        photoUrl.hashCode();
        detailActivity.putExtra("position", position);
        startActivity(detailActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here, and not in a view callback, so it is registered before callWS posts its
        // result; onPause unregisters it. The guard avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        callWS();
    }

    @Override
    public void onPause() {
        // Results that arrive while paused are not received, but the next onResume requests the
        // news again.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
