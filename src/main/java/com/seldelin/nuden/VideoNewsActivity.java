/*
 * Shows a video channel screen: a horizontally scrolling row of eight tab labels above a ViewPager
 * of eight fragments. onCreate finds the views and sizes each tab to a quarter of the screen
 * width. It then fetches category names over HTTP to relabel seven of the tabs, and builds the
 * pager and links tabs to pages. A tab click moves the pager to its page, and every page change
 * recolors all tabs so that only the selected one is black. Tab order, page order in mList and the
 * switch cases all use the same indices 0 to 7.
 */
package com.seldelin.nuden;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影视频道
 */
public class VideoNewsActivity extends FragmentActivity {

    /**
     * Tab labels, one per page. The fields ending in 1 are a second view per tab, recolored
     * through its background along with the label's text color on each page change.
     */
    private VerticalTextView homePage, goldShow, news, problems, stars, happyDays, mother, town,
    homePage1, goldShow1, news1, problems1, stars1, happyDays1, mother1, town1;
    private ViewPager mViewPager;
    private HorizontalScrollView mScrollView;// 水平滚动视图

    /**
     * Category endpoint whose JSON reply is read in initInternet.
     */
    private String mUrl = "http://v.videoportal.example/api.php?op=nudenApi&action=category&fn=index";

    /**
     * Pages of the ViewPager in index order; initEvent fills it before the adapter is attached to
     * the pager.
     */
    private List<Fragment> mList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_videonews);
        // initView runs first because the two later calls use the views it finds. The HTTP reply
        // arrives later and only changes the text of those views.
        initView();
        initInternet();
        initEvent();
    }

    /**
     * 获取网络数据
     */
    private void initInternet() {
        // The request is asynchronous, so onCreate returns before any label changes.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, mUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONArray jArray;
                try {
                    // The reply is expected to be an object whose "data" array holds items with a
                    // "catname" string. A missing key or wrong type throws JSONException and stops
                    // the loop. Items applied before the throw keep their new text, and the
                    // remaining tabs keep their layout text.
                    jArray = new JSONObject(responseString).getJSONArray("data");
                    Log.e("www", jArray.length() + "");
                    // Item i labels the tab of page i + 1, because the homePage tab (page 0) keeps
                    // its layout text. For example, three items relabel goldShow, news and
                    // problems and leave the other tabs as they were. Items past index 6 match no
                    // case and are ignored.
                    for (int i = 0; i < jArray.length(); i++) {
                        String str = jArray.getJSONObject(i).getString("catname");
                        switch (i) {
                            case 0:
                                goldShow.setText(str);
                                break;
                            case 1:
                                news.setText(str);
                                break;
                            case 2:
                                problems.setText(str);
                                break;
                            case 3:
                                stars.setText(str);
                                break;
                            case 4:
                                happyDays.setText(str);
                                break;
                            case 5:
                                mother.setText(str);
                                break;
                            case 6:
                                town.setText(str);
                                break;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing, so the tabs keep the text from the layout.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The back view closes this screen.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.viewPagerVideoNews);
        goldShow = (VerticalTextView) findViewById(R.id.button_videoNewsGoldShow);
        news = (VerticalTextView) findViewById(R.id.button_videoNewsNews);
        problems = (VerticalTextView) findViewById(R.id.button_videoNewsProblems);
        stars = (VerticalTextView) findViewById(R.id.button_videoNewsStars);
        happyDays = (VerticalTextView) findViewById(R.id.button_videoNewsHappyMark);
        mother = (VerticalTextView) findViewById(R.id.button_videoNewsMother);
        town = (VerticalTextView) findViewById(R.id.button_videoNewsTown);
        homePage = (VerticalTextView) findViewById(R.id.button_videoNewsHomePage);

        // Second view for each tab, matched one to one with the labels above and recolored with
        // them in onPageSelected.
        goldShow1 = (VerticalTextView) findViewById(R.id.textView_videoNewsGoldShow);
        news1 = (VerticalTextView) findViewById(R.id.textView_videoNewsNews);
        problems1 = (VerticalTextView) findViewById(R.id.textView_videoNewsProblems);
        stars1 = (VerticalTextView) findViewById(R.id.textView_videoNewsStars);
        happyDays1 = (VerticalTextView) findViewById(R.id.textView_videoNewsHappyMark);
        mother1 = (VerticalTextView) findViewById(R.id.textView_videoNewsMother);
        town1 = (VerticalTextView) findViewById(R.id.textView_videoNewsTown);
        homePage1 = (VerticalTextView) findViewById(R.id.textView_videoNewsHomePage);

        mScrollView = (HorizontalScrollView) findViewById(R.id.hScrollView_VideoNews);
        // Each tab is a quarter of the screen wide, so four show at once and the eight tabs span
        // two screen widths. For example, a 1080-pixel screen gives 270-pixel tabs and a
        // 2160-pixel row. This runs in onCreate, before the first layout pass, so the new widths
        // are used when the views are first measured.
        homePage.getLayoutParams().width = getScreenWidth() / 4;
        goldShow.getLayoutParams().width = getScreenWidth() / 4;
        news.getLayoutParams().width = getScreenWidth() / 4;
        problems.getLayoutParams().width = getScreenWidth() / 4;

        stars.getLayoutParams().width = getScreenWidth() / 4;
        happyDays.getLayoutParams().width = getScreenWidth() / 4;
        mother.getLayoutParams().width = getScreenWidth() / 4;
        town.getLayoutParams().width = getScreenWidth() / 4;
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The adapter receives mList while it is still empty. The fragments are added below, and
        // the adapter is set on the pager only after that.
        VideoNewsFragmentAdapter adapter = new VideoNewsFragmentAdapter(
                getSupportFragmentManager(), mList);

        // 各频道的Fragment
        VideoNewsGoldShowFragment goldShowFragment = new VideoNewsGoldShowFragment();
        VideoNewsHappyDaysFragment happyDaysFragment = new VideoNewsHappyDaysFragment();
        VideoNewsMotherFragment motherFragment = new VideoNewsMotherFragment();
        VideoNewsProblemsFragment problemsFragment = new VideoNewsProblemsFragment();
        VideoNewsStarsFragment starsFragment = new VideoNewsStarsFragment();
        VideoNewsHomePageFragment homePageFragment = new VideoNewsHomePageFragment();
        VideoNewsTownFragment townFragment = new VideoNewsTownFragment();
        VideoNewsNewsFragment newsFragment = new VideoNewsNewsFragment();
        // The add order sets the page indices: homePage 0, goldShow 1, news 2, problems 3, stars
        // 4, happyDays 5, mother 6, town 7. The MyOnclick indices below and the onPageSelected
        // cases rely on this order.
        mList.add(homePageFragment);
        mList.add(goldShowFragment);
        mList.add(newsFragment);
        mList.add(problemsFragment);
        mList.add(starsFragment);
        mList.add(happyDaysFragment);
        mList.add(motherFragment);
        mList.add(townFragment);

        mViewPager.setAdapter(adapter);
        // Each tab click passes its own page index. The page change that follows recolors the tabs
        // through the listener below.
        this.homePage.setOnClickListener(new MyOnclick(0));
        this.goldShow.setOnClickListener(new MyOnclick(1));
        this.news.setOnClickListener(new MyOnclick(2));
        this.problems.setOnClickListener(new MyOnclick(3));
        this.stars.setOnClickListener(new MyOnclick(4));
        this.happyDays.setOnClickListener(new MyOnclick(5));
        this.mother.setOnClickListener(new MyOnclick(6));
        this.town.setOnClickListener(new MyOnclick(7));
        // Only page selection is handled; the pager reports it for both swipes and setCurrentItem
        // calls. ViewPager does not report its first page as selected, so tab colors before the
        // first change come from the layout.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 选中的标签为黑色，其余为白色
                switch (position) {
                    // Each case sets the selected tab's text and second view to opaque black
                    // (0xff000000) and every other tab to opaque white (0xffffffff). A new tab
                    // needs its own case here, and its views must be added to every other case.
                    case 0:// 首页
                        homePage.setTextColor(0xff000000);
                        homePage1.setBackgroundColor(0xff000000);
                        goldShow.setTextColor(0xffffffff);
                        goldShow1.setBackgroundColor(0xffffffff);
                        news.setTextColor(0xffffffff);
                        news1.setBackgroundColor(0xffffffff);

                        problems.setTextColor(0xffffffff);
                        problems1.setBackgroundColor(0xffffffff);
                        stars.setTextColor(0xffffffff);
                        stars1.setBackgroundColor(0xffffffff);
                        happyDays.setTextColor(0xffffffff);
                        happyDays1.setBackgroundColor(0xffffffff);
                        mother.setTextColor(0xffffffff);
                        mother1.setBackgroundColor(0xffffffff);
                        town.setTextColor(0xffffffff);
                        town1.setBackgroundColor(0xffffffff);
                        break;
                    case 1:
                        homePage.setTextColor(0xffffffff);
                        homePage1.setBackgroundColor(0xffffffff);
                        goldShow.setTextColor(0xff000000);
                        goldShow1.setBackgroundColor(0xff000000);
                        news.setTextColor(0xffffffff);
                        news1.setBackgroundColor(0xffffffff);

                        problems.setTextColor(0xffffffff);
                        problems1.setBackgroundColor(0xffffffff);
                        stars.setTextColor(0xffffffff);
                        stars1.setBackgroundColor(0xffffffff);
                        happyDays.setTextColor(0xffffffff);
                        happyDays1.setBackgroundColor(0xffffffff);
                        mother.setTextColor(0xffffffff);
                        mother1.setBackgroundColor(0xffffffff);
                        town.setTextColor(0xffffffff);
                        town1.setBackgroundColor(0xffffffff);
                        break;
                    case 2:
                        homePage.setTextColor(0xffffffff);
                        homePage1.setBackgroundColor(0xffffffff);
                        goldShow.setTextColor(0xffffffff);
                        goldShow1.setBackgroundColor(0xffffffff);
                        news.setTextColor(0xff000000);
                        news1.setBackgroundColor(0xff000000);

                        problems.setTextColor(0xffffffff);
                        problems1.setBackgroundColor(0xffffffff);
                        stars.setTextColor(0xffffffff);
                        stars1.setBackgroundColor(0xffffffff);
                        happyDays.setTextColor(0xffffffff);
                        happyDays1.setBackgroundColor(0xffffffff);
                        mother.setTextColor(0xffffffff);
                        mother1.setBackgroundColor(0xffffffff);
                        town.setTextColor(0xffffffff);
                        town1.setBackgroundColor(0xffffffff);
                        break;
                    case 3:
                        // Moving to problems (index 3) scrolls the tab row back to its start,
                        // where tabs 0 to 3 fill the first screen width.
                        mScrollView.scrollTo(0, 0);
                        homePage.setTextColor(0xffffffff);
                        homePage1.setBackgroundColor(0xffffffff);
                        goldShow.setTextColor(0xffffffff);
                        goldShow1.setBackgroundColor(0xffffffff);
                        news.setTextColor(0xffffffff);
                        news1.setBackgroundColor(0xffffffff);

                        problems.setTextColor(0xff000000);
                        problems1.setBackgroundColor(0xff000000);
                        stars.setTextColor(0xffffffff);
                        stars1.setBackgroundColor(0xffffffff);
                        happyDays.setTextColor(0xffffffff);
                        happyDays1.setBackgroundColor(0xffffffff);
                        mother.setTextColor(0xffffffff);
                        mother1.setBackgroundColor(0xffffffff);
                        town.setTextColor(0xffffffff);
                        town1.setBackgroundColor(0xffffffff);
                        break;
                    case 4:
                        // Moving to stars (index 4) scrolls far right. HorizontalScrollView clamps
                        // the offset to its maximum, so the row stops at the last tab and shows
                        // tabs 4 to 7. The other cases leave the scroll position as it is.
                        mScrollView.scrollTo(200000, 0);
                        homePage.setTextColor(0xffffffff);
                        homePage1.setBackgroundColor(0xffffffff);
                        goldShow.setTextColor(0xffffffff);
                        goldShow1.setBackgroundColor(0xffffffff);
                        news.setTextColor(0xffffffff);
                        news1.setBackgroundColor(0xffffffff);

                        problems.setTextColor(0xffffffff);
                        problems1.setBackgroundColor(0xffffffff);
                        stars.setTextColor(0xff000000);
                        stars1.setBackgroundColor(0xff000000);
                        happyDays.setTextColor(0xffffffff);
                        happyDays1.setBackgroundColor(0xffffffff);
                        mother.setTextColor(0xffffffff);
                        mother1.setBackgroundColor(0xffffffff);
                        town.setTextColor(0xffffffff);
                        town1.setBackgroundColor(0xffffffff);
                        break;
                    case 5:
                        homePage.setTextColor(0xffffffff);
                        homePage1.setBackgroundColor(0xffffffff);
                        goldShow.setTextColor(0xffffffff);
                        goldShow1.setBackgroundColor(0xffffffff);
                        news.setTextColor(0xffffffff);
                        news1.setBackgroundColor(0xffffffff);

                        problems.setTextColor(0xffffffff);
                        problems1.setBackgroundColor(0xffffffff);
                        stars.setTextColor(0xffffffff);
                        stars1.setBackgroundColor(0xffffffff);
                        happyDays.setTextColor(0xff000000);
                        happyDays1.setBackgroundColor(0xff000000);
                        mother.setTextColor(0xffffffff);
                        mother1.setBackgroundColor(0xffffffff);
                        town.setTextColor(0xffffffff);
                        town1.setBackgroundColor(0xffffffff);
                        break;
                    case 6:
                        homePage.setTextColor(0xffffffff);
                        homePage1.setBackgroundColor(0xffffffff);
                        goldShow.setTextColor(0xffffffff);
                        goldShow1.setBackgroundColor(0xffffffff);
                        news.setTextColor(0xffffffff);
                        news1.setBackgroundColor(0xffffffff);

                        problems.setTextColor(0xffffffff);
                        problems1.setBackgroundColor(0xffffffff);
                        stars.setTextColor(0xffffffff);
                        stars1.setBackgroundColor(0xffffffff);
                        happyDays.setTextColor(0xffffffff);
                        happyDays1.setBackgroundColor(0xffffffff);
                        mother.setTextColor(0xff000000);
                        mother1.setBackgroundColor(0xff000000);
                        town.setTextColor(0xffffffff);
                        town1.setBackgroundColor(0xffffffff);
                        break;
                    case 7:
                        homePage.setTextColor(0xffffffff);
                        homePage1.setBackgroundColor(0xffffffff);
                        goldShow.setTextColor(0xffffffff);
                        goldShow1.setBackgroundColor(0xffffffff);
                        news.setTextColor(0xffffffff);
                        news1.setBackgroundColor(0xffffffff);

                        problems.setTextColor(0xffffffff);
                        problems1.setBackgroundColor(0xffffffff);
                        stars.setTextColor(0xffffffff);
                        stars1.setBackgroundColor(0xffffffff);
                        happyDays.setTextColor(0xffffffff);
                        happyDays1.setBackgroundColor(0xffffffff);
                        mother.setTextColor(0xffffffff);
                        mother1.setBackgroundColor(0xffffffff);
                        town.setTextColor(0xff000000);
                        town1.setBackgroundColor(0xff000000);
                        break;
                    // A position outside 0 to 7 leaves all colors unchanged.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Click listener bound to one fixed page index, given at construction, which it passes to the
     * pager.
     */
    class MyOnclick implements View.OnClickListener {
        private int index;

        public MyOnclick(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(index);
        }

    }

    /**
     * Width of the default display in pixels, read again on each call; initView calls it once per
     * tab.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
