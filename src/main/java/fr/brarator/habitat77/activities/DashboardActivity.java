/*
 * Hosts the tenant screens in frameContainer and routes navigation through the default EventBus.
 * onCreate either shows the news at once or sends three Volley requests, and counting their
 * completions picks the first screen. After that, screens change only through ChangeFragment
 * events, posted by the menu or by the screens themselves. Each change and each back press first
 * runs leaveCurrentScreen, so className and the saved position describe the screen being left. The
 * chosen contract travels as a String spinnerPosition argument and is held as an int by
 * BraratorLocataireManager.
 */
package fr.brarator.habitat77.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.fragments.AssuranceFragment_;
import fr.brarator.habitat77.fragments.ContratDetailFragment_;
import fr.brarator.habitat77.fragments.MesOccupantFragment_;
import fr.brarator.habitat77.fragments.MyMaturityNotice_;
import fr.brarator.habitat77.fragments.NewsFragment;
import fr.brarator.habitat77.fragments.RentReceiptsFragment_;
import fr.brarator.habitat77.network.NetworkTasks;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.library.utils.BraratorManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The start. Without a session it shows the news, toolbar hidden. After a login it loads the
 * tenant, its contract leases and its receipts, then shows the contracts; its menu opens the
 * tenant's screens on the contract chosen last.
 */
public class DashboardActivity extends AppCompatActivity {

    public static Toolbar mToolbar;

    /**
     * The class name of the screen being left, null at the start.
     */
    public static String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Reset because the static outlives earlier instances of this activity, and a new
        // dashboard has left no screen yet.
        className = null;
        // Registered before the session check so that events are also handled on the news path;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        if (BraratorManager.getInstance().getPhpSessId() == null) {
            mToolbar.setVisibility(View.GONE);
            show(NewsFragment.newInstance());
            return;
        }
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            // Volley calls this listener once for each request that ends, whether it succeeded,
            // failed or was cancelled, so onTenantLoaded runs once all three requests below are
            // done; the 3 must match the number of requests added.
            int finished;

            @Override
            public void onRequestFinished(Request<Object> request) {
                if (++finished == 3) {
                    onTenantLoaded();
                }
            }
        });
        queue.add(NetworkTasks.getTenant());
        queue.add(NetworkTasks.getContractsLeases());
        queue.add(NetworkTasks.getDocuments());
    }

    /**
     * Shows the contracts, or the news again when the web service gave no tenant.
     */
    private void onTenantLoaded() {
        // Any of the requests may have failed by now, so the tenant is checked rather than
        // assumed.
        if (BraratorLocataireManager.getInstance().getTenant() == null) {
            mToolbar.setVisibility(View.GONE);
            show(NewsFragment.newInstance());
        } else {
            show(withPosition(new ContratDetailFragment_()));
        }
    }

    private void show(Fragment fragment) {
        // commitAllowingStateLoss lets the replace run even after the activity saved its state, as
        // when the requests end while it is in the background; nothing goes on the back stack, so
        // Back from this first screen leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commitAllowingStateLoss();
    }

    private Fragment withPosition(Fragment fragment) {
        Bundle bundle = new Bundle();
        // Stored as text and parsed back by onEvent, so contract 2 travels as "2".
        bundle.putString("spinnerPosition", String.valueOf(BraratorLocataireManager.getInstance().getContractPosition()));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Notes the screen being left and keeps the contract chosen last under spinnerPositionChange,
     * which the contracts screen reads when it comes back.
     */
    private void leaveCurrentScreen() {
        // Read before the replace or pop, so it is the outgoing screen: going from the contracts
        // screen with contract 1 chosen to the insurance screen stores ContratDetailFragment_'s
        // full class name and "1".
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        className = current == null ? null : current.getClass().getName();
        getSharedPreferences("my_preference", Context.MODE_PRIVATE).edit()
                .putString("spinnerPositionChange", String.valueOf(BraratorLocataireManager.getInstance().getContractPosition()))
                .apply();
    }

    @Subscribe
    public void onEvent(ApplicationEvents.ChangeFragment event) {
        leaveCurrentScreen();
        // Only fragments carrying spinnerPosition change the chosen contract; the maturity notice
        // and receipts screens carry none, so the previous choice stays.
        Bundle arguments = event.fragment.getArguments();
        if (arguments != null && arguments.getString("spinnerPosition") != null) {
            BraratorLocataireManager.getInstance().setContractPosition(Integer.parseInt(arguments.getString("spinnerPosition")));
        }
        // Unlike show(), this replace goes on the back stack, so Back returns to the previous
        // screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, event.fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Subscribe
    public void onEvent(ApplicationEvents.ChangeTabTitle event) {
        getSupportActionBar().setTitle(event.title);
    }

    @Override
    public void onBackPressed() {
        // Runs before super so the outgoing fragment is still in frameContainer when it is
        // recorded.
        leaveCurrentScreen();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_contracts:
                fragment = withPosition(new ContratDetailFragment_());
                break;
            case R.id.menu_insurance:
                fragment = withPosition(new AssuranceFragment_());
                break;
            case R.id.menu_occupants:
                fragment = withPosition(new MesOccupantFragment_());
                break;
            case R.id.menu_maturity_notice:
                fragment = new MyMaturityNotice_();
                break;
            case R.id.menu_receipts:
                fragment = new RentReceiptsFragment_();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Posted rather than shown directly, so menu choices get the same bookkeeping and back
        // stack as screens that post this event themselves; with the default posting mode, onEvent
        // runs before post returns.
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate; without it the default bus keeps holding and
        // calling the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
