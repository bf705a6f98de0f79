/*
 * Adapts a list of video items to rows that each show a title and a thumbnail. getView inflates
 * the row layout only when no recycled view is passed in. It keeps the two child views in a
 * ViewHolder tag, so reused rows skip findViewById. The thumbnail is then loaded through the
 * shared Universal Image Loader singleton with the static options, and building an adapter also
 * initializes that singleton.
 */
package com.seldelin.nuden;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class VideoNewsAdapter extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor. That list is shared, not copied, so the
     * caller's changes show after notifyDataSetChanged.
     */
    private List<VideoNewsInfoClass> mVideoList = new ArrayList<VideoNewsInfoClass>();
    private Context mContext;

    public VideoNewsAdapter(Context context,
                            List<VideoNewsInfoClass> list) {
        super();
        this.mContext = context;
        this.mVideoList = list;
        // ImageLoader is a process-wide singleton. Later adapters call init again, which the
        // library ignores once a configuration is set, apart from logging a warning.
        initImageLoader(mContext);

    }

    @Override
    public int getCount() {
        return mVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_item_twocolumn, null);
            mViewHolder = new ViewHolder();
            mViewHolder.thumb = (ImageView) convertView
                    .findViewById(R.id.imageView_ItemVideoNewsGoldShow);
            mViewHolder.title = (VerticalTextView) convertView
                    .findViewById(R.id.textView_ItemVideoNewsGoldShow);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled row already carries its holder, so the two child views are reused without
            // another lookup.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.title.setText(mVideoList.get(position).getTitle());
        ImageLoader.getInstance().displayImage(
                mVideoList.get(position).getThumb(), mViewHolder.thumb,
                options, new AnimateFirstDisplayListener());
        return convertView;
    }

    private class ViewHolder {

        VerticalTextView title;
        ImageView thumb;
    }

    /**
     * Scratch holder for the row being bound. It is reassigned on every getView call, so it
     * carries no state between rows.
     */
    private ViewHolder mViewHolder;

    /**
     * The same placeholder shows while loading, for an empty URI and on failure. Images are cached
     * in memory and on disk, EXIF orientation is applied, and a corner radius of 0 keeps the
     * corners square.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.beforedatingbackground).showImageForEmptyUri(R.drawable.beforedatingbackground)
            .showImageOnFail(R.drawable.beforedatingbackground).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();

    public static void initImageLoader(Context context) {
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2). LIFO starts the newest
        // request first, so rows that just came on screen load before rows already scrolled past.
        // Only one size per image URI is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }
}
