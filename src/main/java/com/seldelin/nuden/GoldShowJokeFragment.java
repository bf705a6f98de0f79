package com.seldelin.nuden;

import com.garterel.activities.R;

/**
 * 金秀 - 笑话: the joke gold show videos.
 */
public class GoldShowJokeFragment extends GoldShowListFragment {

    public GoldShowJokeFragment() {
        super(R.layout.goldshow_joke_fragment, R.id.listView_GoldJokeFragment, 73);
    }
}
