/*
 * Shows a swipeable carousel of image news pages with a row of indicator bars beneath them, sized
 * to a 4:3 box when its width is fixed. SetContent builds one FlingableNewsItem page and one
 * non-clickable radio button per item, and the images load asynchronously. Touches go through
 * onTouchEvent to a GestureDetector that calls back into this view: a horizontal drag of more than
 * 70 pixels flips the ViewFlipper, and a tap opens the current article in ReadArticleActivity. The
 * outgoing animation of each flip carries OutListener, which moves the checked indicator along
 * with the page, so indicator ids must equal page indices.
 */
package com.garterel.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.garterel.activities.R;
import com.garterel.activities.ReadArticleActivity;
import com.garterel.datacontract.FlingableImageNews;
import com.garterel.datacontract.ImageNewsItem;
import com.garterel.model.utilty.AsyncImageLoader;

public class FlingableNews extends RelativeLayout implements
		GestureDetector.OnGestureListener {
	/**
	 * Built with this view as its listener and fed every touch by onTouchEvent.
	 */
	private GestureDetector detector;
	private ViewFlipper flipper;
	private FlingableImageNews mFlingableImageNews;
	private AnimationSet leftInAnimationSet, leftOutAnimationSet,
			rightInAnimationSet, rightOutAnimationSet;

	double sourceY;
	/**
	 * Length in milliseconds of every fade and slide animation built in initAnimationSets.
	 */
	private final int animDuration=500;
	private RadioGroup mTogglesRadioGroup;

	public FlingableNews(Context context) {
		super(context);
		InitView();
	}

	public FlingableNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	public FlingableNews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView();
	}

	/**
	 * Shared by all three constructors. It inflates the layout into this view, then looks up the
	 * flipper and indicator group inside it. The animations must be built before
	 * SetDefaultAnimations installs them.
	 */
	private void InitView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化该control
		inflater.inflate(R.layout.control_flingable_news_layout, this);
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		flipper.setFocusableInTouchMode(true);

		mTogglesRadioGroup = (RadioGroup) findViewById(R.id.cfn_toggle_radiogroup);
		// Indicators only reflect the current page; only code changes them, in SetContent and
		// OutListener.
		mTogglesRadioGroup.setClickable(false);

		initAnimationSets();
		SetDefaultAnimations();
	}
	
	/**
	 * Builds four sets. The left sets serve showPrevious: leftIn slides from one view width to the
	 * left to 0, and leftOut slides from 0 to one width right. The right sets serve showNext:
	 * rightIn slides in from one width right, and rightOut slides out to one width left. Each set
	 * pairs its slide with a 0.1-to-1.0 fade, and AnimationSet(false) lets each child keep its own
	 * interpolator.
	 */
	private void initAnimationSets()
	{
		// Alpha透明度动画
		AlphaAnimation alpa_in = new AlphaAnimation(0.1f, 1.0f);
		alpa_in.setDuration(animDuration);
		AlphaAnimation alpa_out = new AlphaAnimation(1.0f, 0.1f);
		alpa_out.setDuration(animDuration);

		// 位移动画
		TranslateAnimation leftInTransAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		leftInTransAnimation.setDuration(animDuration);
		// 组合动画
		leftInAnimationSet = new AnimationSet(false);
		leftInAnimationSet.addAnimation(alpa_in);
		leftInAnimationSet.addAnimation(leftInTransAnimation);

		// left out
		TranslateAnimation leftOutTransAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		leftOutTransAnimation.setDuration(animDuration);
		// 组合动画
		leftOutAnimationSet = new AnimationSet(false);
		leftOutAnimationSet.addAnimation(alpa_out);
		leftOutAnimationSet.addAnimation(leftOutTransAnimation);

		// right in
		TranslateAnimation rightInTransAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		rightInTransAnimation.setDuration(animDuration);
		// 组合动画
		rightInAnimationSet = new AnimationSet(false);
		rightInAnimationSet.addAnimation(rightInTransAnimation);
		rightInAnimationSet.addAnimation(alpa_in);

		// right out
		TranslateAnimation rightOutTransAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		rightOutTransAnimation.setDuration(animDuration);
		// 组合动画
		rightOutAnimationSet = new AnimationSet(false);
		rightOutAnimationSet.addAnimation(rightOutTransAnimation);
		rightOutAnimationSet.addAnimation(alpa_out);
		// Only the outgoing sets get OutListener, so the indicator moves once per flip. The
		// listener tells the direction by comparing the animation with rightOutAnimationSet.
		leftOutAnimationSet.setAnimationListener(OutListener);
		rightOutAnimationSet.setAnimationListener(OutListener);
	}
	
	/**
	 * Restores the next-page animations. onScroll calls this right after each flip, so the sets
	 * chosen for that flip apply to it alone.
	 */
	private void SetDefaultAnimations()
	{
		flipper.setAutoStart(false);
		flipper.setInAnimation(rightInAnimationSet);
		flipper.setOutAnimation(rightOutAnimationSet);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		// With an exact width the height is forced to three quarters of it: 480 px wide gives 480
		// * 3 / 4 = 360 px high. Otherwise the parent's specs pass through unchanged.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			// Parent has told us how big to be. So be it.
			int heigh = widthSpecSize * 3/4;
			
			super.onMeasure(MeasureSpec.makeMeasureSpec( widthSpecSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heigh, MeasureSpec.EXACTLY));
			
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Appends one page and one indicator per item, in list order; pages from an earlier call stay.
	 * Each page starts with a null drawable, and its image comes from the cache or from the loader
	 * callback.
	 */
	public void SetContent(FlingableImageNews flingableImageNews) {
		mFlingableImageNews = flingableImageNews;
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		// Each indicator is a 10 x 3 dp bar with 5 dp on both sides, and every button shares this
		// one params object.
		RadioGroup.LayoutParams radioBtnParam=new RadioGroup.LayoutParams(Dp2Px(10),Dp2Px(3));
		radioBtnParam.setMargins(Dp2Px(5), 0, Dp2Px(5), 0);
		for (int i = 0; i < mFlingableImageNews.ImageNewsItems.size(); i++) {
			
			ImageNewsItem flItem=mFlingableImageNews.ImageNewsItems.get(i);
			
			FlingableNewsItem flNewsItem = new FlingableNewsItem(getContext(),
					null, flItem.Title,flItem.ArticleId);
			
			flNewsItem.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// The URL tag lets the asynchronous callback find this page again among the flipper's
			// children.
			flNewsItem.setTag(flItem.ImageUrl);

			Drawable cachedImage = imageLoader.loadDrawable(
					flItem.ImageUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							FlingableNewsItem imageViewByTag = (FlingableNewsItem) flipper
									.findViewWithTag(imageUrl);
							imageViewByTag.NewsImgView.setImageDrawable(imageDrawable);
						}
					});
			// A non-null return means the image was already available, so it is shown at once.
			if (cachedImage != null) {
				flNewsItem.NewsImgView.setImageDrawable(cachedImage);
			}

			flipper.addView(flNewsItem);

			RadioButton rdt = new RadioButton(getContext());
			// The id equals the page index, and OutListener does index arithmetic on these ids.
			rdt.setId(i);
			rdt.setLayoutParams(radioBtnParam);
			rdt.setButtonDrawable(android.R.color.transparent);
			rdt.setBackgroundResource(R.drawable.toggle_selector);
			rdt.setClickable(false);
			mTogglesRadioGroup.addView(rdt);

			// Page 0 is shown first, so its indicator starts checked; OutListener needs a checked
			// button to start from.
			if (i == 0)
				rdt.setChecked(true);
		}
	}
	
	/**
	 * Fires as a page starts to leave. It unchecks the current indicator and checks the next one.
	 * Forward flips add 1, and the modulo wraps them past the end. Backward flips subtract 1 and
	 * wrap from -1 to the last index. With 4 pages, id 3 forward gives 4 % 4 = 0, and id 0
	 * backward gives 3.
	 */
	Animation.AnimationListener OutListener =new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(final Animation animation) {
			int checkedId = mTogglesRadioGroup.getCheckedRadioButtonId();
			((RadioButton) mTogglesRadioGroup.findViewById(checkedId))
					.setChecked(false);

			if (animation == rightOutAnimationSet) {
				checkedId += 1;
			} else {
				checkedId -= 1;
				if (checkedId < 0) {
					checkedId = mTogglesRadioGroup.getChildCount() - 1;
				}
			}
			checkedId = checkedId % mTogglesRadioGroup.getChildCount();

			((RadioButton) mTogglesRadioGroup.findViewById(checkedId))
					.setChecked(true);

		}

		@Override
		public void onAnimationRepeat(final Animation animation) {

		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			flipper.setAutoStart(true);
		}
	};

	/**
	 * 把dip为单位的数值装换为像素为单位的数值
	 * */
	public int Dp2Px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, which rounds to the nearest pixel. At density 1.5, 3 dp
		// gives 4.5 + 0.5 = 5 px, and 10 dp gives 15.5, truncated to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 像素为单位的数值转换为dip为单位的数值
	 * */
	public int Px2Dp(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 30 px at density 2 gives 15 + 0.5, truncated to 15 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event lets the detector see the rest of the gesture, which onScroll
		// and onSingleTapUp need.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flips happen in onScroll instead, so flings are left unhandled.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.e("Fling", "Scrolling");
		boolean isScrolled = true;
		// e1 is the gesture's down event and stays the same object for every onScroll of one drag.
		// Its edge flags therefore serve as a per-drag marker: 222 means this drag has already
		// flipped, so further movement must not flip again. A drag more than 70 px right shows the
		// previous page, and one more than 70 px left shows the next.
		if (e2 != null && e1 != null) {
			if (e2.getX() - e1.getX() > 70 && e1.getEdgeFlags() != 222) {
				
				flipper.setInAnimation(leftInAnimationSet);
				flipper.setOutAnimation(leftOutAnimationSet);
				flipper.showPrevious();

				// The flip has already started with the sets assigned above, so restoring the
				// defaults here affects only later flips.
				SetDefaultAnimations();

				e1.setEdgeFlags(222);
			}

			else if (e2.getX() - e1.getX() < -70 && e1.getEdgeFlags() != 222) {
				
				flipper.setInAnimation(rightInAnimationSet);
				flipper.setOutAnimation(rightOutAnimationSet);
				flipper.showNext();

				SetDefaultAnimations();

				e1.setEdgeFlags(222);
			} else {
				Log.e("Fling", "" + (e2.getX() - e1.getX()));
			}
		} else {
			isScrolled = false;
		}
		return isScrolled;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// With no page there is nothing to open, so the tap is left unhandled.
		if (flipper.getCurrentView() == null) {
			return false;
		}

		Intent intent = new Intent(getContext(), ReadArticleActivity.class);
		// Casts the current page to FlingableNewsItem, which is the type of every page SetContent
		// adds.
		intent.putExtra("ArticleId",
				((FlingableNewsItem) flipper.getCurrentView()).mArticleId);
		getContext().startActivity(intent);

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch goes to the detector, and its callbacks above decide the result.
		return detector.onTouchEvent(event);
	}

}
