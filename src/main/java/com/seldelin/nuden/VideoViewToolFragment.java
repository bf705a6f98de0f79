/*
 * Plays the video whose uri the hosting VideoViewToolActivity holds. The view is inflated and its
 * VideoView found; the VideoView is then given a MediaController and the parsed uri, and it starts
 * playing at once. Playback is stopped when the view is torn down.
 */
package com.seldelin.nuden;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garterel.activities.R;

/**
 * The player page of VideoViewToolActivity; plays the activity's uri.
 */
public class VideoViewToolFragment extends Fragment {

    private View view;
    private VideoView mVideoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_videoviewtool_videoview, container, false);
        initView();
        initEvent();
        return view;
    }

    private void initView() {
        mVideoView = (VideoView) view.findViewById(R.id.videoView_videoViewTool);
    }

    private void initEvent() {
        // The cast means this fragment works only inside VideoViewToolActivity.
        String uri = ((VideoViewToolActivity) getActivity()).getUri();
        mVideoView.setMediaController(new MediaController(getActivity()));
        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.requestFocus();
        mVideoView.start();
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped before the view goes, so nothing plays once the page's view is
        // destroyed.
        mVideoView.stopPlayback();
        super.onDestroyView();
    }
}
