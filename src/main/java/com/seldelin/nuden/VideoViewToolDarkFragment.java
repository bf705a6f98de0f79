package com.seldelin.nuden;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garterel.activities.R;

/**
 * The dark page beside the player; VideoViewToolActivity closes when it is reached.
 */
public class VideoViewToolDarkFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here; the container adds it itself.
        return inflater.inflate(R.layout.fragment_videoviewdark, container, false);
    }
}
