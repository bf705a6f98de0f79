/*
 * Loads a fixed listing from a JSON endpoint into a list of video items and shows them with
 * VideoNewsAdapterOne. Tapping a row opens a video player screen with that item's file path. The
 * request is sent each time the view is created. The response is parsed only while the list is
 * still empty, and the adapter is then rebuilt over the same list.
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
import com.garterel.activities.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢乐集锦
 */
public class VideoNewsHappyDaysFragment extends Fragment { private View view;
    private ListView mListView;
    /**
     * Shared by reference with the adapter and the click handler, so a list position maps directly
     * to the item shown at that row.
     */
    private List<VideoNewsInfoClass> mVideoList = new ArrayList<>();
    /**
     * Every query parameter is fixed in the string, so each request asks for the same listing.
     */
    private String mUrl = "http://v.news.example/api.php?op=nudenApi&action=category&fn=list&cid=69&limit=20&page=1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_videonews_happydays, container, false);
        initView();
        //网络请求在这里
        initInternet();
        //事件在这里
        initEvent();
        return view;
    }

    private void initInternet() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The callback runs after onCreateView has returned, so the list stays empty until the
        // response arrives.
        asyncHttpClient.get(getActivity(), mUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Parsing only into an empty list means that a rebuilt view reuses the items it
                // already holds instead of appending duplicates.
                if (mVideoList.size() == 0) {
                    try {
                        // The expected body is an object whose "data" array holds objects with
                        // "title", "thumb" and "filepath" strings; a missing key throws
                        // JSONException.
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            VideoNewsInfoClass videoNewsInfoClass = new VideoNewsInfoClass();
                            videoNewsInfoClass.setTitle(jsonObject1.getString("title"));
                            videoNewsInfoClass.setThumb(jsonObject1.getString("thumb"));
                            videoNewsInfoClass.setFilePath(jsonObject1.getString("filepath"));
                            mVideoList.add(videoNewsInfoClass);
                        }
                    } catch (JSONException e) {
                        // A JSONException ends the loop early, but items added before the bad
                        // element are kept and still shown by the adapter below.
                        e.printStackTrace();
                    }
                }
                // The adapter is set even when parsing failed or was skipped, so the list shows
                // whatever items mVideoList holds.
                VideoNewsAdapterOne adapter = new VideoNewsAdapterOne(getActivity(), mVideoList);
                mListView.setAdapter(adapter);
            }
        });
    }

    private void initView() {
        mListView = (ListView) view.findViewById(R.id.listView_happyDays);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoViewToolActivity.class);
                // The player receives the path under the extra key "uri"; the position indexes the
                // same list the adapter displays.
                intent.putExtra("uri", mVideoList.get(position).getFilePath());
                startActivity(intent);
            }
        });
    }
}
