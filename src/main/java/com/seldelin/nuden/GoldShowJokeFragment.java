/*
 * Lists the joke gold show category, passing its layout, list view and category id 73.
 */
package com.seldelin.nuden;

import com.garterel.activities.R;

/**
 * The joke gold show videos.
 */
public class GoldShowJokeFragment extends GoldShowListFragment {

    public GoldShowJokeFragment() {
        super(R.layout.goldshow_joke_fragment, R.id.listView_GoldJokeFragment, 73);
    }
}
