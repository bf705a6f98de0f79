package com.seldelin.nuden;

import com.garterel.activities.R;

/**
 * The small movie gold show videos.
 */
public class GoldShowSmallMovieFragment extends GoldShowListFragment {

    public GoldShowSmallMovieFragment() {
        // Category id 74, one of the free ids named in GoldShowListFragment.
        super(R.layout.goldshow_smallmovie_fragment, R.id.listView_GoldSmallMovieFragment, 74);
    }
}
