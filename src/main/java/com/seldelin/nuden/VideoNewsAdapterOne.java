/*
 * Binds a list of VideoNewsInfoClass items to one-column rows. Each row shows the item's title in
 * a VerticalTextView and loads its thumb image asynchronously through the Universal Image Loader
 * singleton. The constructor configures that singleton before any row is bound, and getView reuses
 * recycled rows through a ViewHolder stored as the row's tag.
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

/**
 * 视频新闻列表适配器
 */

public class VideoNewsAdapterOne extends BaseAdapter {

	/**
	 * Shared by every row: one placeholder drawable covers loading, an empty URI and failure,
	 * images are cached in memory and on disk, and a corner radius of 0 draws them with square
	 * corners.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().
			showImageOnLoading(R.drawable.beforedatingbackground).
			showImageForEmptyUri(R.drawable.beforedatingbackground).
			showImageOnFail(R.drawable.beforedatingbackground).
			cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
			displayer(new RoundedBitmapDisplayer(0)).
			build();

	/**
	 * Holds whichever holder was bound most recently; it is reassigned at the start of every
	 * getView call.
	 */
	private ViewHolder mViewHolder;
	private Context mContext;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that same list
	 * object rather than a copy.
	 */
	private List<VideoNewsInfoClass> mVideoList = new ArrayList<>();
	public VideoNewsAdapterOne(Context context, List<VideoNewsInfoClass> list) {
		mContext = context;
		mVideoList = list;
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
		// The position doubles as the id, so an id follows the row slot, not the item, if the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row needs its child views looked up; recycled rows already carry
		// their holder in the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_onecolumn, null);

			mViewHolder = new ViewHolder();
			mViewHolder.thumb = (ImageView) convertView.findViewById(R.id.imageView_ItemOneColumn);
			mViewHolder.title = (VerticalTextView) convertView.findViewById(R.id.textView_ItemOneColumn);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.title.setText(mVideoList.get(position).getTitle());
		// Runs on every bind, including recycled rows, so the reused ImageView is always pointed
		// at this position's thumb.
		ImageLoader.getInstance().displayImage(mVideoList.get(position).getThumb(), mViewHolder.thumb, options, new AnimateFirstDisplayListener());
		return convertView;
	}

	private class ViewHolder {
		VerticalTextView title;
		ImageView thumb;
	}

	public static void initImageLoader(Context context) {
		// Loader threads run at priority 5 - 2 = 3, LIFO serves the most recently requested images
		// first, and the memory cache keeps only one size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
}
