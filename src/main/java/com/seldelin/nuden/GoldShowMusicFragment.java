package com.seldelin.nuden;

import com.garterel.activities.R;

/**
 * 金秀 - 音乐: the music gold show videos.
 */
public class GoldShowMusicFragment extends GoldShowListFragment {

    public GoldShowMusicFragment() {
        super(R.layout.goldshow_music_fragment, R.id.listView_GoldMusicFragment, 76);
    }
}
