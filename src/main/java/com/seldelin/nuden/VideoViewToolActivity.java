/*
 * Hosts video playback in a two-page ViewPager: page 0 is VideoViewToolFragment and page 1 is
 * VideoViewToolDarkFragment. onCreate sets the layout, finds the pager, then initEvent stores the
 * "uri" extra sent by the list screens, builds both pages and finishes the activity as soon as
 * page 1 becomes selected.
 */
package com.seldelin.nuden;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.garterel.activities.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放类
 */
public class VideoViewToolActivity extends FragmentActivity {

    private ViewPager mViewPager;

    /**
     * Set from the launching intent in initEvent; null if that extra is absent. getUri exposes it
     * to any code holding this activity.
     */
    private String uri;

    public String getUri() {
        return uri;
    }

    private List<Fragment> mList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoviewtool);

        initView();
        // initView must run first so mViewPager is set before initEvent gives it an adapter and
        // listener.
        initEvent();
    }

    private void initView() {
        mViewPager = (ViewPager)findViewById(R.id.viewPager_videoViewTool);
    }

    private void initEvent() {
        uri = getIntent().getStringExtra("uri");
        // Adds the two pages only if none are present; their order matters, since position 1 is
        // the page that closes the activity.
        if (mList.size() == 0) {
            VideoViewToolDarkFragment darkFragment = new VideoViewToolDarkFragment();
            VideoViewToolFragment videoFragment = new VideoViewToolFragment();

            mList.add(videoFragment);
            mList.add(darkFragment);
        }

        VideoNewsFragmentAdapter adapter = new VideoNewsFragmentAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(adapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to the second page closes the player
                switch (position) {
                    case 1:
                        finish ();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
