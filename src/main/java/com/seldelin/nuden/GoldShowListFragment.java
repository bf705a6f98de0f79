/*
 * Shows one video category in a ListView. onCreateView inflates the subclass's layout, finds its
 * list view, starts an asynchronous GET of the category's first page and sets the click listener.
 * On success the JSON "data" array is parsed into mVideoList, but only while that list is empty,
 * and a new adapter over it is set on the list view. A tap opens VideoViewToolActivity with that
 * item's filepath under "uri". mVideoList lives as long as the fragment instance, so it outlasts
 * rebuilt views.
 */
package com.seldelin.nuden;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list of one gold show category, as VideoNewsNewsFragment shows its category;
 * each subclass names its layout, its list view and its category id.
 */
public abstract class GoldShowListFragment extends Fragment {

    private ListView mListView;
    private View view;
    private List<VideoNewsInfoClass> mVideoList = new ArrayList<VideoNewsInfoClass>();

    private int mLayoutId;
    private int mListViewId;
    private String mUrl;

    /**
     * The gold show categories' ids are named nowhere else; the subclasses take the free ids
     * among the other categories' (66 to 70, 75): 71 to 74 and 76.
     */
    protected GoldShowListFragment(int layoutId, int listViewId, int cid) {
        // These ids are resolved only in onCreateView, against the inflated view.
        mLayoutId = layoutId;
        mListViewId = listViewId;
        // The first page of at most 20 items, like the other category lists.
        mUrl = "http://v.videonews.example/api.php?op=nudenApi&action=category&fn=list&cid=" + cid + "&limit=20&page=1";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(mLayoutId, container, false);
        // initView must run first: initEvent and the response callback both use mListView.
        initView();
        initInternet();
        initEvent();
        return view;
    }

    private void initInternet() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getActivity(), mUrl, new TextHttpResponseHandler() {
            // A failed request leaves the list view without an adapter.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A rebuilt view reuses the items already parsed.
                if (mVideoList.size() == 0) {
                    try {
                        // A missing key throws JSONException; items added before it stay in the
                        // list and the rest are skipped.
                        JSONArray objectData = new JSONObject(responseString).getJSONArray("data");
                        for (int i = 0; i < objectData.length(); i++) {
                            JSONObject objectChild = objectData.getJSONObject(i);
                            VideoNewsInfoClass videoNewsBean = new VideoNewsInfoClass();
                            videoNewsBean.setTitle(objectChild.getString("title"));
                            videoNewsBean.setThumb(objectChild.getString("thumb"));
                            videoNewsBean.setFilePath(objectChild.getString("filepath"));
                            mVideoList.add(videoNewsBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is made on each success, always over the same mVideoList.
                VideoNewsAdapterOne adapter = new VideoNewsAdapterOne(getActivity(), mVideoList);
                mListView.setAdapter(adapter);
            }
        });
    }

    private void initView() {
        mListView = (ListView) view.findViewById(mListViewId);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoViewToolActivity.class);
                // position indexes mVideoList directly, since the adapter shows that list in
                // order.
                intent.putExtra("uri", mVideoList.get(position).getFilePath());
                startActivity(intent);
            }
        });
    }
}
