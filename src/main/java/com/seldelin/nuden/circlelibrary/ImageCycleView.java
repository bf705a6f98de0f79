package com.seldelin.nuden.circlelibrary;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garterel.activities.R;

import java.util.ArrayList;

/**
 * A carousel showing one image a page, a row of dots marking the current page, and a
 * timer moving to the next page; a tap reports the page's position to the listener.
 */
public class ImageCycleView extends LinearLayout {

	/** Time each image stays before the next one shows. */
	private static final int CYCLE_DELAY = 3000;

	private ViewPager mPager;
	private LinearLayout mDots;
	/**
	 * Starts empty so that a showDot call before setImageResources lights nothing and throws
	 * nothing.
	 */
	private ImageView[] mDotViews = new ImageView[0];

	private ArrayList<String> mImageNames = new ArrayList<String>();
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;

	private Handler mHandler = new Handler();
	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			int count = mImageUrls.size();
			// With zero or one image there is nowhere to move, but the task still reposts itself
			// below.
			if (count > 1) {
				// Wraps from the last page to the first; with 3 images, page 2 moves to (2 + 1) %
				// 3 = 0.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
			}
			// The task reposts itself, so cycling goes on until startImageCycle or
			// onDetachedFromWindow removes it.
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		initView(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.block_ad_cycle_view, this);
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		mDots = (LinearLayout) findViewById(R.id.circles);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * Shows one page for each URL; names are the images' titles, in the same order.
	 */
	public void setImageResources(ArrayList<String> imageNames, ArrayList<String> imageUrls, ImageCycleViewListener listener) {
		mImageNames = imageNames;
		mImageUrls = imageUrls;
		mListener = listener;

		mDots.removeAllViews();
		// One dot per URL, so dot i always matches page i and showDot can index both with the same
		// position.
		mDotViews = new ImageView[imageUrls.size()];
		for (int i = 0; i < mDotViews.length; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(params);
			mDotViews[i] = dot;
			mDots.addView(dot);
		}

		// The adapter is set only after the lists and dots are replaced, so the first pages it
		// builds read the new lists.
		mPager.setAdapter(new ImageCycleAdapter());
		// Lights dot 0 here because the page listener is not relied on for the first page.
		showDot(0);
	}

	/**
	 * Starts moving to the next image every few seconds; a second call restarts the wait.
	 */
	public void startImageCycle() {
		// Removing first leaves at most one pending task, so repeated calls restart the wait
		// instead of doubling the speed.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A carousel that is no longer shown stops its timer.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private void showDot(int position) {
		for (int i = 0; i < mDotViews.length; i++) {
			mDotViews[i].setImageResource(i == position ? R.mipmap.banner_dot_focus : R.mipmap.banner_dot_normal);
		}
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Names may be fewer than URLs; a page without a name gets no content description.
			if (position < mImageNames.size()) {
				imageView.setContentDescription(mImageNames.get(position));
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read whenever a page is built or tapped, so a null listener
					// fails here and in displayImage.
					mListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			mListener.displayImage(mImageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Loads each page's image and hears the taps.
	 */
	public interface ImageCycleViewListener {

		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}
}
