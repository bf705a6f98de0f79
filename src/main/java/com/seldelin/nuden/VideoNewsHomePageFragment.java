/*
 * Builds a video home page from one HTTP request. onCreateView inflates the layout, looks up nine
 * views, sends an asynchronous GET, sets up the shared image loader and attaches click handlers,
 * in that order. The JSON reply holds an array of categories. Category 0 fills an auto-cycling
 * image carousel, and categories 1 to 8 each fill one grid or list through an adapter. Each view
 * is paired with its own list field. A tapped item's file path is passed under the key "uri" to
 * VideoViewToolActivity, which is started to play it.
 */
package com.seldelin.nuden;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;
import com.seldelin.nuden.circlelibrary.ImageCycleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNewsHomePageFragment extends Fragment{

    /**
     * Carousel at the top of the page, fed by the category at index 0. Its height is set at
     * runtime to 30% of the screen height.
     */
    private ImageCycleView mImageCycleView;
    private GridView mNewAddedGridView;
    private GridView mNewsGridView;
    private ListView mProListView;
    private ListView mMotherListView;
    private GridView mStarsGridView;
    private GridView mHappyGridView;
    private GridView mTownGridView;
    private GridView mGoldShowGridView;

    /**
     * Shared by every grid section; each case in onSuccess overwrites it with a new adapter, so
     * after parsing it refers only to the last grid's adapter. The views themselves keep their own
     * adapter references.
     */
    private VideoNewsAdapter adapter;
    /**
     * Same reuse as adapter, but for the two ListView sections (categories 3 and 6).
     */
    private VideoNewsAdapterOne adapterOne;

    /**
     * Home page endpoint; the reply is expected to be a JSON object whose "data" array lists the
     * categories in display order.
     */
    private String mUrl = "http://video.example/api.php?op=nudenApi&action=index&fn=index";
    
    private View view;
	// 轮播图对应的视频列表
	private List<VideoNewsInfoClass> mVideoList = new ArrayList<VideoNewsInfoClass>();
    /**
     * Each list backs exactly one view, and click positions index straight into it, so list order
     * must match adapter order. The lists belong to the fragment rather than the view, so they
     * keep their contents when onCreateView runs again.
     */
    private List<VideoNewsInfoClass> mNewAddedVideoList = new ArrayList<VideoNewsInfoClass>();
    private List<VideoNewsInfoClass> mNewsVideoList = new ArrayList<VideoNewsInfoClass>();
    private List<VideoNewsInfoClass> mProVideoList = new ArrayList<VideoNewsInfoClass>();
    private List<VideoNewsInfoClass> mStarsVideoList = new ArrayList<VideoNewsInfoClass>();
    private List<VideoNewsInfoClass> mHappyVideoList = new ArrayList<VideoNewsInfoClass>();
    private List<VideoNewsInfoClass> mMotherVideoList = new ArrayList<VideoNewsInfoClass>();
    private List<VideoNewsInfoClass> mTownVideoList = new ArrayList<VideoNewsInfoClass>();
    private List<VideoNewsInfoClass> mGoldShowVideoList = new ArrayList<VideoNewsInfoClass>();

    
    /**
     * Carousel titles and thumbnail URLs, kept in the same order as mVideoList so a slide position
     * maps to the same index in all three lists.
     */
    private ArrayList<String> mImageNames = new ArrayList<String>();
    private ArrayList<String> mImages = new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is stored in a field because initView and the response handler both look
        // up children through it.
        view = inflater.inflate(R.layout.fragment_videonews_homepage,container,false);
        // Must run before initInternet and initEvent, because both use the view fields it assigns.
        initView();
        // Returns at once. The category parsing and adapter binding happen later, in the response
        // callback.
        initInternet();
        // Configures the global ImageLoader; carousel thumbnails go through
        // ImageLoader.getInstance(), which needs this setup before it can display anything.
        initImageLoader(getActivity());
        // Listeners can be attached before any data arrives, since a view with no adapter has no
        // items to click.
        initEvent();
        return view;
    }

    /**
     * Attaches one click handler per section. Each handler uses the clicked position i as an index
     * into the list that the same section's adapter was built from. Example: tapping the third
     * cell of the news grid reads mNewsVideoList.get(2).
     */
    private void initEvent() {
        mNewAddedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                // The key "uri" is what VideoViewToolActivity receives; every section and the
                // carousel use the same key and activity.
                intent.putExtra("uri",mNewAddedVideoList.get(i).getFilePath());
                startActivity(intent);
            }
        });

        mNewsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                intent.putExtra("uri",mNewsVideoList.get(i).getFilePath());
                startActivity(intent);
            }
        });

        mProListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                intent.putExtra("uri",mProVideoList.get(i).getFilePath());
                startActivity(intent);
            }
        });

        mMotherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                intent.putExtra("uri",mMotherVideoList.get(i).getFilePath());
                startActivity(intent);
            }
        });

        mStarsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                intent.putExtra("uri",mStarsVideoList.get(i).getFilePath());
                startActivity(intent);
            }
        });

        mHappyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                intent.putExtra("uri",mHappyVideoList.get(i).getFilePath());
                startActivity(intent);
            }
        });

        mTownGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                intent.putExtra("uri",mTownVideoList.get(i).getFilePath());
                startActivity(intent);
            }
        });

        mGoldShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                intent.putExtra("uri",mGoldShowVideoList.get(i).getFilePath());
                startActivity(intent);
            }
        });

    }

    /**
     * Sends a single GET for the home page. On success the reply is parsed one category at a time,
     * and each category's views are filled as it is read. On failure nothing happens and the views
     * stay empty.
     */
    private void initInternet() {
        AsyncHttpClient client  = new AsyncHttpClient();
        client.get(getActivity(), mUrl, new TextHttpResponseHandler() {
            // Any transport or HTTP error is ignored, so no section gets an adapter and no message
            // is shown.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A JSONException anywhere stops the whole loop. Sections handled before the error
                // stay filled and later ones stay empty. Example: if category 3 has no "videos"
                // key, categories 0 to 2 show and 3 to 8 do not.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Throws JSONException, which the catch below absorbs, if the body is not a
                    // JSON object or has no "data" array.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // A category's position in the array, not any field inside it, decides which
                    // section it fills. Fewer than nine entries leaves the later sections empty,
                    // and entries after index 8 match no case and are skipped.
                    for (int index = 0;index < jsonArray.length();index++){
                        //获得每一个分类
                        JSONObject category = jsonArray.getJSONObject(index);

                        switch (index) {
                            //获得第0个分类，循环播放图片
                            case 0:
                                // Filling only an empty list stops a repeat response, for example
                                // after the view is recreated, from appending duplicates. The
                                // cached entries are shown again instead.
                                if (mImages.size() == 0){
                                    //获得第0个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");
                                    //获得每个视频的对象
                                    for (int b = 0; b < videos.length(); b++) {
                                        JSONObject video = videos.getJSONObject(b);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        // The carousel entry keeps only the file path; the
                                        // thumbnail and title go into the parallel string lists
                                        // used by ImageCycleView.
                                        info.setFilePath(video.getString("filepath"));
                                        mImages.add(video.getString("thumb"));
                                        mImageNames.add(video.getString("title"));
                                        mVideoList.add(info);
                                    }
                                }
                                // Runs even when the lists were already filled, so a recreated
                                // view still gets its carousel set up and started.
                                initCarsuelView(mImageNames,mImages);
                                break;

                            //获得第1个分类
                            case 1:
                                // Same pattern as every case from 1 to 8: parse title, thumb and
                                // filepath into a new list only if it is empty, set the section
                                // label from "catname", then bind a fresh adapter.
                                if (mNewAddedVideoList.size() == 0){
                                    //获得第1个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");

                                    //获得每个视频的对象
                                    for (int c = 0; c < videos.length(); c++) {
                                        JSONObject video = videos.getJSONObject(c);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        info.setTitle(video.getString("title"));
                                        info.setThumb(video.getString("thumb"));
                                        info.setFilePath(video.getString("filepath"));

                                        mNewAddedVideoList.add(info);
                                    }
                                }
                                ((VerticalTextView)view.findViewById(R.id.textView_newAddedHomePage)).setText(category.getString("catname"));

                                // A new adapter is created on every response, so the adapter
                                // always wraps the current list object.
                                adapter = new VideoNewsAdapter(getActivity(),mNewAddedVideoList);
                                mNewAddedGridView.setAdapter(adapter);

                                break;

                            //获得第2个分类
                            case 2:
                                if (mNewsVideoList.size() == 0){
                                    //获得第2个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");
                                    //获得每个视频的对象
                                    for (int d = 0; d < videos.length(); d++) {
                                        JSONObject video = videos.getJSONObject(d);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        info.setTitle(video.getString("title"));
                                        info.setThumb(video.getString("thumb"));
                                        info.setFilePath(video.getString("filepath"));

                                        mNewsVideoList.add(info);
                                    }
                                }
                                ((VerticalTextView)view.findViewById(R.id.textView_newsHomePage)).setText(category.getString("catname"));

                                // Grid sections use VideoNewsAdapter, while the two ListView
                                // sections (3 and 6) use VideoNewsAdapterOne.
                                adapter = new VideoNewsAdapter(getActivity(),mNewsVideoList);
                                mNewsGridView.setAdapter(adapter);
                                break;
                            //获得第3个分类
                            case 3:
                                if (mProVideoList.size() == 0){
                                    //获得第3个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");
                                    //获得每个视频的对象
                                    for (int e = 0; e < videos.length(); e++) {
                                        JSONObject video = videos.getJSONObject(e);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        info.setTitle(video.getString("title"));
                                        info.setThumb(video.getString("thumb"));
                                        info.setFilePath(video.getString("filepath"));

                                        mProVideoList.add(info);
                                    }
                                }
                                ((VerticalTextView)view.findViewById(R.id.textView_proHomePage)).setText(category.getString("catname"));

                                // The professional section is a ListView, so it takes the second
                                // adapter type.
                                adapterOne = new VideoNewsAdapterOne(getActivity(),mProVideoList);
                                mProListView.setAdapter(adapterOne);

                                break;
                            //获得第4个分类
                            case 4:
                                if (mStarsVideoList.size() == 0){
                                    //获得第4个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");
                                    //获得每个视频的对象
                                    for (int f = 0; f < videos.length(); f++) {
                                        JSONObject video = videos.getJSONObject(f);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        info.setTitle(video.getString("title"));
                                        info.setThumb(video.getString("thumb"));
                                        info.setFilePath(video.getString("filepath"));

                                        mStarsVideoList.add(info);
                                    }
                                }
                                ((VerticalTextView)view.findViewById(R.id.textView_starsHomePage)).setText(category.getString("catname"));

                                // Binds the stars grid; clicks on it read positions from
                                // mStarsVideoList.
                                adapter = new VideoNewsAdapter(getActivity(),mStarsVideoList);
                                mStarsGridView.setAdapter(adapter);

                                break;
                            //获得第5个分类
                            case 5:
                                if (mHappyVideoList.size() == 0){
                                    //获得第5个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");
                                    //获得每个视频的对象
                                    for (int g = 0; g < videos.length(); g++) {
                                        JSONObject video = videos.getJSONObject(g);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        info.setTitle(video.getString("title"));
                                        info.setThumb(video.getString("thumb"));
                                        info.setFilePath(video.getString("filepath"));

                                        mHappyVideoList.add(info);
                                    }
                                }
                                ((VerticalTextView)view.findViewById(R.id.textView_happyHomePage)).setText(category.getString("catname"));

                                // Binds the happy grid; clicks on it read positions from
                                // mHappyVideoList.
                                adapter = new VideoNewsAdapter(getActivity(),mHappyVideoList);
                                mHappyGridView.setAdapter(adapter);
                                break;
                            //获得第6个分类
                            case 6:
                                if (mMotherVideoList.size() == 0){
                                    //获得第6个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");
                                    //获得每个视频的对象
                                    for (int h = 0; h < videos.length(); h++) {
                                        JSONObject video = videos.getJSONObject(h);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        info.setTitle(video.getString("title"));
                                        info.setThumb(video.getString("thumb"));
                                        info.setFilePath(video.getString("filepath"));

                                        mMotherVideoList.add(info);
                                    }
                                }
                                ((VerticalTextView)view.findViewById(R.id.textView_motherHomePage)).setText(category.getString("catname"));

                                // Second ListView section; clicks on it read positions from
                                // mMotherVideoList.
                                adapterOne = new VideoNewsAdapterOne(getActivity(),mMotherVideoList);
                                mMotherListView.setAdapter(adapterOne);

                                break;
                            //获得第7个分类
                            case 7:
                                if (mTownVideoList.size() == 0){
                                    //获得第7个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");
                                    //获得每个视频的对象
                                    for (int k = 0; k < videos.length(); k++) {
                                        JSONObject video = videos.getJSONObject(k);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        info.setTitle(video.getString("title"));
                                        info.setThumb(video.getString("thumb"));
                                        info.setFilePath(video.getString("filepath"));

                                        mTownVideoList.add(info);
                                    }
                                }
                                ((VerticalTextView)view.findViewById(R.id.textView_townHomePage)).setText(category.getString("catname"));

                                // Binds the town grid; clicks on it read positions from
                                // mTownVideoList.
                                adapter = new VideoNewsAdapter(getActivity(),mTownVideoList);
                                mTownGridView.setAdapter(adapter);

                                break;
                            //获得第8个分类
                            case 8:
                                // Unlike the other cases, the label here is set inside the
                                // empty-list check, so it is written only on the response that
                                // first fills the list. Spaces in the category name become line
                                // breaks, one word per line, e.g. "Gold Show" becomes
                                // "Gold\nShow".
                                if (mGoldShowVideoList.size() == 0){
                                    //获得第8个分类中的视频数组
                                    JSONArray videos = category.getJSONArray("videos");
                                    //获得每个视频的对象
                                    for (int j = 0; j < videos.length(); j++) {
                                        JSONObject video = videos.getJSONObject(j);
                                        VideoNewsInfoClass info = new VideoNewsInfoClass();
                                        info.setTitle(video.getString("title"));
                                        info.setThumb(video.getString("thumb"));
                                        info.setFilePath(video.getString("filepath"));

                                        mGoldShowVideoList.add(info);
                                    }
                                    ((VerticalTextView)view.findViewById(R.id.textView_goldShowHomePage)).setText(category.getString("catname").replace(" ","\n"));

                                }

                                // Bound on every response, whether or not the list was filled just
                                // now.
                                adapter = new VideoNewsAdapter(getActivity(),mGoldShowVideoList);
                                mGoldShowGridView.setAdapter(adapter);
                                break;
                        }
                    }

                } catch (JSONException e) {
                    // The parse error is only printed; the page keeps whatever sections were bound
                    // before it.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the display height in pixels, or 0 when context is null. The metrics come from
     * getActivity() rather than from the context argument, so a non-null context is only a guard.
     */
    private int getScreenHeight(Context context) {
        int screen = 0;
        if(context == null){
            return screen;
        }else{
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screen = dm.heightPixels;
        }

        return screen;
    }
    // Carsuel View start--------------------------------------------------------------------------------------------------
    private void initCarsuelView(ArrayList<String> mImageNames, ArrayList<String> mImages) {
        // Carousel height is 30% of screen height, using integer math: on a 1920 px tall screen,
        // 1920*3/10 = 576 px. The params are FrameLayout ones, so the carousel's parent must be a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getScreenHeight(getActivity())*3/10);
        mImageCycleView.setLayoutParams(params);

        // The carousel hands both image loading and slide clicks back to this listener instead of
        // handling them itself.
        ImageCycleView.ImageCycleViewListener mImageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void displayImage(String imageURL, final ImageView imageView) {
                // Uses the static options below. They show the same placeholder drawable while
                // loading, for empty URIs and on failure, cache in memory and on disk, honour EXIF
                // orientation, and use a corner radius of 0, which leaves corners square.
                ImageLoader.getInstance().displayImage(imageURL, imageView, options, new AnimateFirstDisplayListener());

            }

            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(getActivity(),VideoViewToolActivity.class);
                // The slide position indexes mVideoList, which was filled in the same order as the
                // images passed to setImageResources.
                intent.putExtra("uri",mVideoList.get(position).getFilePath());
                startActivity(intent);
            }

        };

        // 设置数据
        mImageCycleView.setImageResources(mImageNames, mImages, mImageCycleViewListener);
        // Cycling starts only after the image lists have been handed over, so the first cycle
        // already has slides.
        mImageCycleView.startImageCycle();
    }

    // Carsuel View end ---------------------------------------------------------------------------------------------------

    /*

   ImageLoader图片加载配置 start
  */
    public static void initImageLoader(Context context){
        // Loader threads run at NORM_PRIORITY - 2, which is 3. Only one decoded size per image URI
        // is kept in memory, and LIFO ordering loads the most recently requested images first.
        // Debug logging is turned on.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().build();
        // Sets up the process-wide singleton; every fragment and view that calls
        // ImageLoader.getInstance() shares this configuration.
        ImageLoader.getInstance().init(configuration);
    }

    /*

  ImageLoader图片加载配置 end
 */

    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.beforedatingbackground) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.beforedatingbackground)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.beforedatingbackground) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new RoundedBitmapDisplayer(0)) // 是否设置为圆角，弧度为多少
            .build();
    
    // 初始化控件
    private void initView(){
        // The IDs must match views in fragment_videonews_homepage, and each cast must match that
        // view's real type, or the lookup fails at runtime.
        mImageCycleView = (ImageCycleView)view.findViewById(R.id.imageCycleViewHomePage);
        mNewAddedGridView = (GridView) view.findViewById(R.id.newAddedGridView_HomePage);
        mNewsGridView = (GridView) view.findViewById(R.id.newsGridView_HomePage);
        mProListView = (ListView) view.findViewById(R.id.proListView_HomePage);
        mMotherListView = (ListView) view.findViewById(R.id.motherListView_HomePage);
        mStarsGridView = (GridView) view.findViewById(R.id.starsGridView_HomePage);
        mHappyGridView = (GridView) view.findViewById(R.id.happyGridView_HomePage);
        mTownGridView = (GridView) view.findViewById(R.id.townGridView_HomePage);
        mGoldShowGridView = (GridView) view.findViewById(R.id.goldShowGridView_HomePage);
    }

}
