/*
 * Supplies the two reward tabs of a ViewPager: position 0 builds RewardCurrentFragment and
 * position 1 URMoneyFragment, while the tab count comes from the caller.
 */
package technology.strawnetwork.data_entry.Adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import technology.strawnetwork.data_entry.Fragments.RewardCurrentFragment;
import technology.strawnetwork.data_entry.Fragments.URMoneyFragment;

public class ViewpagerRewardAdapter extends FragmentPagerAdapter {
    int numOfTabs;
    public Activity activity;

    public ViewpagerRewardAdapter(FragmentManager fm, int numOfTabs, Activity activity) {
        super(fm);
        this.numOfTabs = numOfTabs;
        this.activity = activity;
    }
    @Override
    public Fragment getItem(int position) {

        // A new fragment is built on each call, but FragmentPagerAdapter calls getItem only when
        // the FragmentManager holds no fragment for that position yet.
        switch (position) {

            case 0:
                 return new RewardCurrentFragment();
            case 1:
                return new URMoneyFragment();
        }
        // numOfTabs must not be more than 2. Any other position returns null, which
        // FragmentPagerAdapter does not accept.
        return null;
    }

    @Override
    public int getCount() {
        // Returned unchecked; the pager asks getItem for positions 0 to numOfTabs - 1.
        return numOfTabs;
    }

}
