/*
 * Hosts five child fragments in a ViewPager, with a row of five tabs above them. Each tab is a
 * label, a TextView strip and a LinearLayout. onCreateView must call initView before initEvent,
 * because initEvent uses the views that initView looks up. Tapping a label moves the pager to that
 * page. Every page change then recolours all five tabs so that only the tab matching the new page
 * is highlighted. The fragment list is kept across view recreation, so pages are built only once
 * per fragment instance.
 */
package com.seldelin.nuden;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/*
* 视频新闻的金秀
* */
public class VideoNewsGoldShowFragment extends Fragment {
    private View view;
    /**
     * Page order in this pager defines the indices 0 to 4 that both the page listener and the tab
     * click listeners rely on.
     */
    private ViewPager mViewPager;
    /**
     * Lives on the fragment instance, not the view, so it survives onCreateView being called again
     * for the same fragment.
     */
    private List<Fragment> mList = new ArrayList<>();
    /**
     * Tab labels in page order; the selected one gets orange text, and the others get black text.
     */
    private VerticalTextView newAdded, happy, joke, smallVideo, music;
    /**
     * Strips paired with the labels; the selected page's strip turns orange, and the others turn
     * white.
     */
    private TextView newAdded1, happy1, joke1, smallVideo1, music1;
    /**
     * Containers paired with the labels; the selected page's container turns gray, and the others
     * turn white.
     */
    private LinearLayout newAdded2, happy2, joke2, smallVideo2, music2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field so that initView can look up children without passing it
        // around.
        view = inflater.inflate(R.layout.fragment_videonews_goldshow, container, false);
        //内部变量初始化
        initView();
        //事件在这里
        initEvent();
        return view;
    }

    private void initEvent() {
        // Guards against appending a second set of five fragments when the view is rebuilt while
        // this fragment instance is kept.
        if (mList.size() == 0) {
            Fragment newAddedFragment = new GoldShowNewAddedFragment();
            Fragment happyFragment = new GoldShowHappyFragment();
            Fragment jokeFragment = new GoldShowJokeFragment();
            Fragment smallMovieFragment = new GoldShowSmallMovieFragment();
            Fragment musicFragment = new GoldShowMusicFragment();
            mList.add(newAddedFragment);
            mList.add(happyFragment);
            mList.add(jokeFragment);
            mList.add(smallMovieFragment);
            mList.add(musicFragment);
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle, not the
        // activity's. A new adapter is built for each new view, while the list of fragments is
        // reused.
        VideoNewsFragmentAdapter fragmentAdapter = new VideoNewsFragmentAdapter(getChildFragmentManager(), mList);
        mViewPager.setAdapter(fragmentAdapter);
        //设置viewPager切换监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case sets all fifteen tab views, not just the two tabs that changed, so the
                // result never depends on which page was shown before. For example, moving from
                // page 3 to page 1 paints labels 0, 2, 3 and 4 black with white strips and
                // containers, and paints label 1 orange with an orange strip and a gray container.
                switch (position) {
                    // Page 0 corresponds to the first fragment added and the first label.
                    case 0:
                        //文字变色与之对应
                        newAdded.setTextColor(getResources().getColor(R.color.colorOrange));
                        newAdded1.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                        newAdded2.setBackgroundColor(getResources().getColor(R.color.colorGray));

                        happy.setTextColor(Color.BLACK);
                        happy1.setBackgroundColor(Color.WHITE);
                        happy2.setBackgroundColor(Color.WHITE);

                        joke.setTextColor(Color.BLACK);
                        joke1.setBackgroundColor(Color.WHITE);
                        joke2.setBackgroundColor(Color.WHITE);

                        smallVideo.setTextColor(Color.BLACK);
                        smallVideo1.setBackgroundColor(Color.WHITE);
                        smallVideo2.setBackgroundColor(Color.WHITE);

                        music.setTextColor(Color.BLACK);
                        music1.setBackgroundColor(Color.WHITE);
                        music2.setBackgroundColor(Color.WHITE);
                        break;
                    // Page 1 highlights the second label, matching the second fragment in the
                    // list.
                    case 1:
                        newAdded.setTextColor(Color.BLACK);
                        newAdded1.setBackgroundColor(Color.WHITE);
                        newAdded2.setBackgroundColor(Color.WHITE);

                        happy.setTextColor(getResources().getColor(R.color.colorOrange));
                        happy1.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                        happy2.setBackgroundColor(getResources().getColor(R.color.colorGray));

                        joke.setTextColor(Color.BLACK);
                        joke1.setBackgroundColor(Color.WHITE);
                        joke2.setBackgroundColor(Color.WHITE);

                        smallVideo.setTextColor(Color.BLACK);
                        smallVideo1.setBackgroundColor(Color.WHITE);
                        smallVideo2.setBackgroundColor(Color.WHITE);

                        music.setTextColor(Color.BLACK);
                        music1.setBackgroundColor(Color.WHITE);
                        music2.setBackgroundColor(Color.WHITE);
                        break;
                    // Page 2 highlights the middle label.
                    case 2:
                        newAdded.setTextColor(Color.BLACK);
                        newAdded1.setBackgroundColor(Color.WHITE);
                        newAdded2.setBackgroundColor(Color.WHITE);

                        happy.setTextColor(Color.BLACK);
                        happy1.setBackgroundColor(Color.WHITE);
                        happy2.setBackgroundColor(Color.WHITE);

                        joke.setTextColor(getResources().getColor(R.color.colorOrange));
                        joke1.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                        joke2.setBackgroundColor(getResources().getColor(R.color.colorGray));

                        smallVideo.setTextColor(Color.BLACK);
                        smallVideo1.setBackgroundColor(Color.WHITE);
                        smallVideo2.setBackgroundColor(Color.WHITE);

                        music.setTextColor(Color.BLACK);
                        music1.setBackgroundColor(Color.WHITE);
                        music2.setBackgroundColor(Color.WHITE);
                        break;
                    // Page 3 highlights the fourth label.
                    case 3:
                        newAdded.setTextColor(Color.BLACK);
                        newAdded1.setBackgroundColor(Color.WHITE);
                        newAdded2.setBackgroundColor(Color.WHITE);

                        happy.setTextColor(Color.BLACK);
                        happy1.setBackgroundColor(Color.WHITE);
                        happy2.setBackgroundColor(Color.WHITE);

                        joke.setTextColor(Color.BLACK);
                        joke1.setBackgroundColor(Color.WHITE);
                        joke2.setBackgroundColor(Color.WHITE);

                        smallVideo.setTextColor(getResources().getColor(R.color.colorOrange));
                        smallVideo1.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                        smallVideo2.setBackgroundColor(getResources().getColor(R.color.colorGray));

                        music.setTextColor(Color.BLACK);
                        music1.setBackgroundColor(Color.WHITE);
                        music2.setBackgroundColor(Color.WHITE);
                        break;
                    // Page 4 is the last page; any other position would match no case and leave
                    // the colours unchanged.
                    case 4:
                        newAdded.setTextColor(Color.BLACK);
                        newAdded1.setBackgroundColor(Color.WHITE);
                        newAdded2.setBackgroundColor(Color.WHITE);

                        happy.setTextColor(Color.BLACK);
                        happy1.setBackgroundColor(Color.WHITE);
                        happy2.setBackgroundColor(Color.WHITE);

                        joke.setTextColor(Color.BLACK);
                        joke1.setBackgroundColor(Color.WHITE);
                        joke2.setBackgroundColor(Color.WHITE);

                        smallVideo.setTextColor(Color.BLACK);
                        smallVideo1.setBackgroundColor(Color.WHITE);
                        smallVideo2.setBackgroundColor(Color.WHITE);

                        music.setTextColor(getResources().getColor(R.color.colorOrange));
                        music1.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                        music2.setBackgroundColor(getResources().getColor(R.color.colorGray));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //文字切换事件
        newAdded.setOnClickListener(new MyOnclick(0));
        happy.setOnClickListener(new MyOnclick(1));
        joke.setOnClickListener(new MyOnclick(2));
        smallVideo.setOnClickListener(new MyOnclick(3));
        music.setOnClickListener(new MyOnclick(4));
    }

    /**
     * Ties a tab to one fixed pager index, captured when the listener is created.
     */
    class MyOnclick implements View.OnClickListener {
        private int index;

        public MyOnclick(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Selecting the page that is already current does not trigger onPageSelected, so
            // tapping the active tab changes nothing.
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * All fifteen tab views and the pager are looked up from the freshly inflated view, and every
     * one must exist in the layout for initEvent and the page listener to work.
     */
    private void initView() {
        mViewPager = (ViewPager) view.findViewById(R.id.viewPagerGoldShow);
        newAdded = (VerticalTextView) view.findViewById(R.id.button_goldShowNewAdded);
        happy = (VerticalTextView) view.findViewById(R.id.button_goldShowHappy);
        joke = (VerticalTextView) view.findViewById(R.id.button_goldShowJoke);
        smallVideo = (VerticalTextView) view.findViewById(R.id.button_goldShowSmallVideo);
        music = (VerticalTextView) view.findViewById(R.id.button_goldShowMusic);

        // These strips pair with the labels above, in the same page order.
        newAdded1 = (TextView) view.findViewById(R.id.textView_goldShowNewAdded);
        happy1 = (TextView) view.findViewById(R.id.textView_goldShowHappy);
        joke1 = (TextView) view.findViewById(R.id.textView_goldShowJoke);
        smallVideo1 = (TextView) view.findViewById(R.id.textView_goldShowSmallVideo);
        music1 = (TextView) view.findViewById(R.id.textView_goldShowMusic);

        // These containers pair with the labels above, in the same page order.
        newAdded2 = (LinearLayout) view.findViewById(R.id.linearLayout_goldShowNewAdded);
        happy2 = (LinearLayout) view.findViewById(R.id.linearLayout_goldShowHappy);
        joke2 = (LinearLayout) view.findViewById(R.id.linearLayout_goldShowJoke);
        smallVideo2 = (LinearLayout) view.findViewById(R.id.linearLayout_goldShowSmallVideo);
        music2 = (LinearLayout) view.findViewById(R.id.linearLayout_goldShowMusic);
    }
}
