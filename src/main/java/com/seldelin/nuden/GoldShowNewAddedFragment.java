package com.seldelin.nuden;

import com.garterel.activities.R;

/**
 * The newly added gold show videos.
 */
public class GoldShowNewAddedFragment extends GoldShowListFragment {

    public GoldShowNewAddedFragment() {
        // Category id 71, one of the free ids named in GoldShowListFragment.
        super(R.layout.goldshow_newadded_fragment, R.id.listView_GoldNewAddedFragment, 71);
    }
}
