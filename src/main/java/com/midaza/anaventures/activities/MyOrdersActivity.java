/*
 * Builds the orders screen: a toolbar whose up arrow acts as back, and a ViewPager of three order
 * fragments joined to a TabLayout. The pager gets its adapter first, then setupWithViewPager
 * builds the tabs from that adapter's getCount and getPageTitle. getItem, getCount and
 * getPageTitle must agree on the three positions, and the offscreen limit is sized to keep every
 * page alive.
 */
package com.midaza.anaventures.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.midaza.anaventures.R;
import com.midaza.anaventures.fragments.CancelledOrdersFragment;
import com.midaza.anaventures.fragments.ShippedOrdersFragment;
import com.midaza.anaventures.fragments.SuccessfulOrdersFragment;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The user's orders in three tabs: successful, shipped and cancelled. Each tab is a fragment that
 * fetches and lists its own orders.
 */
public class MyOrdersActivity extends AppCompatActivity {

    public static final String TAG = "my orders";

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        TextView toolbarTitle = findViewById(R.id.toolbarTextView);
        toolbarTitle.setText(getString(R.string.myOrdersTitle));
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(Color.WHITE);
        findViewById(R.id.toolbarNext).setVisibility(View.GONE);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back_button_white);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The support fragment manager owns the tab fragments, so they are kept and restored
        // together with this activity.
        viewPager.setAdapter(new OrdersPagerAdapter(getSupportFragmentManager()));
        // All three tabs stay alive: the fragments fetch on every view creation and append to
        // their list, so a recreated tab would show its orders twice.
        viewPager.setOffscreenPageLimit(2);
        // Tabs are created from the adapter at this point, and selecting a tab or swiping the
        // pager keeps the other in step.
        tabLayout.setupWithViewPager(viewPager);
        Logs.d(TAG, "onCreate: ");
    }

    /**
     * The toolbar up arrow acts like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * One fragment per tab, in the order successful, shipped, cancelled; the tab titles come from
     * getPageTitle.
     */
    class OrdersPagerAdapter extends FragmentPagerAdapter {

        OrdersPagerAdapter(FragmentManager fragmentManager) {
            // With this behaviour only the visible tab's fragment reaches the resumed state; the
            // other two, kept alive by the offscreen limit, stay started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Called only when the manager has no fragment yet for a position, so each tab's
            // fragment is created once while it is kept. Position 2 falls to the default branch.
            switch (position) {
                case 0:
                    return new SuccessfulOrdersFragment();
                case 1:
                    return new ShippedOrdersFragment();
                default:
                    return new CancelledOrdersFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the branches of getItem and getPageTitle; the offscreen limit of 2 in
            // onCreate is this count minus one, which keeps all pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same position order as getItem, so each tab's title names the fragment
            // under it.
            switch (position) {
                case 0:
                    return getString(R.string.tabSuccessfulOrders);
                case 1:
                    return getString(R.string.tabShippedOrders);
                default:
                    return getString(R.string.tabCancelledOrders);
            }
        }
    }
}
