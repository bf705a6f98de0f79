/*
 * Lists the music gold show category, passing its layout, list view and category id 76.
 */
package com.seldelin.nuden;

import com.garterel.activities.R;

/**
 * The music gold show videos.
 */
public class GoldShowMusicFragment extends GoldShowListFragment {

    public GoldShowMusicFragment() {
        super(R.layout.goldshow_music_fragment, R.id.listView_GoldMusicFragment, 76);
    }
}
