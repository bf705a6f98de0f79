/*
 * Fetches a list of video news entries for one category and lets the user open any of them in the
 * player. onCreateView finds mListView, launches an asynchronous GET and sets the item click
 * listener; when the reply comes back, onSuccess builds mVideoList from the "data" array of the
 * JSON and binds an adapter to it. A tap passes the matching entry's file path to
 * VideoViewToolActivity as the "uri" extra.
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

public class VideoNewsStarsFragment extends Fragment {
    private ListView mListView;
    private View view;
    /**
     * Held by the fragment, not the view, and read by both the adapter and the item click
     * listener.
     */
    private List<VideoNewsInfoClass> mVideoList = new ArrayList<VideoNewsInfoClass>();

    private String mUrl = "http://v.videonews.example/api.php?op=nudenApi&action=category&fn=list&cid=68&limit=20&page=1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_videonews_stars, container, false);

        initView();
        // mListView must be found before these two calls, because the callback and the listener
        // both use it; the request is asynchronous, so the view returns before data arrives.
        initInternet();
        initEvent();

        return view;
    }

    private void initInternet() {
        // 联网加载数据
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getActivity(), mUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Parsing happens only into an empty list, which keeps a repeated response on this
                // instance from adding duplicates.
                if (mVideoList.size() == 0) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        JSONArray objectData = object.getJSONArray("data");

                        // Each entry needs title, thumb and filepath strings; a missing key
                        // throws, the loop stops, and entries before it are kept, e.g. failing at
                        // index 4 leaves four items.
                        for (int i = 0; i < objectData.length(); i++){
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

                // Executed even after a parse error, so the adapter may show a partial or empty
                // list.
                VideoNewsAdapterOne adapter = new VideoNewsAdapterOne(getActivity(), mVideoList);
                mListView.setAdapter(adapter);
            }
        });
    }

    private void initView() {
        mListView = (ListView)view.findViewById(R.id.listView_stars);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoViewToolActivity.class);
                // Row position equals the mVideoList index, since the adapter was created over
                // that list.
                intent.putExtra("uri", mVideoList.get(position).getFilePath());
                startActivity(intent);
            }
        });
    }
}
