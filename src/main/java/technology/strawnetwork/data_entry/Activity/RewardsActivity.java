/*
 * Sets up the rewards screen's toolbar and a two-tab layout kept in step with a ViewPager of two
 * pages from ViewpagerRewardAdapter.
 */
package technology.strawnetwork.data_entry.Activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import technology.strawnetwork.data_entry.Adapter.ViewpagerRewardAdapter;
import technology.strawnetwork.data_entry.R;

/**
 * The user's rewards: the history tab and the money tab. Also the payment screen that a
 * payment_withdraw launch opens.
 */
public class RewardsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        setToolbarImage(findViewById(R.id.toolbar), true, getResources().getString(R.string.rewards), findViewById(R.id.tv_toolbar_title), findViewById(R.id.navigation_layout), findViewById(R.id.navigation));

        TabLayout tabLayout = findViewById(R.id.tabLayout_rewards);
        // Tab positions must match the adapter's page order; the count of 2 passed below matches
        // these two tabs.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.history));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.money));
        ViewPager viewPager = findViewById(R.id.viewpager_rewards);
        viewPager.setAdapter(new ViewpagerRewardAdapter(getSupportFragmentManager(), 2, this));
        // The two listeners link both ways: a swipe selects the matching tab, and a tab tap moves
        // the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
