package com.seldelin.nuden;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Shows the fragments of a list as the pages of a ViewPager, in list order.
 */
public class VideoNewsFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public VideoNewsFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // Holds the caller's list, not a copy.
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount() - 1.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A change of size shows only after notifyDataSetChanged.
        return mList.size();
    }
}
