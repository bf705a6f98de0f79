/*
 * Lists the happy gold show category, passing its layout, list view and category id 72.
 */
package com.seldelin.nuden;

import com.garterel.activities.R;

/**
 * The happy gold show videos.
 */
public class GoldShowHappyFragment extends GoldShowListFragment {

    public GoldShowHappyFragment() {
        super(R.layout.goldshow_happy_fragment, R.id.listView_GoldHappyFragment, 72);
    }
}
