/*
 * Compound view showing a titled row of vertical article titles with an optional "more" button.
 * The layout is inflated into this view. SetContent then adds one VerticalTextView per title, each
 * tagged with its article id; tapping one starts ReadArticleActivity with that id. The more button
 * starts ModuleActivity using the MoreID and ChanelId from the last content set. On each layout
 * pass, onLayout shows only as many items as fit the list width and hides the rest.
 */
package com.garterel.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garterel.activities.ModuleActivity;
import com.garterel.activities.R;
import com.garterel.activities.ReadArticleActivity;
import com.garterel.datacontract.ArticleListPerview;
import com.garterel.datacontract.ArticleTitle;

public class ArticleList extends LinearLayout {


	private ArticleListPerview mArticleTitleList;
	VerticalTextView titleTextView;
	Button moreButton;
	ViewGroup mainList;


	/**
	 * Font
	 */
	Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SeldelinQagan_mirror.ttf");

	Activity mActivity;

	public ArticleList(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws; mActivity is later used to start
		// activities.
		this.mActivity = (Activity) context;
		inflate();

	}

	public ArticleList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mActivity = (Activity) context;
		inflate();
	}

	private void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children here, so the findViewById calls
		// below can find them.
		inflater.inflate(R.layout.control_article_list_layout, this);
		this.mainList = (ViewGroup) findViewById(R.id.all_main_list);
		this.moreButton = (Button) findViewById(R.id.all_more_button);
		this.titleTextView = (VerticalTextView) findViewById(R.id.all_title_textview);

		moreButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Reads mArticleTitleList at click time, so SetContent must have run before the
				// button is pressed.
				intent.putExtra("ModuleID", mArticleTitleList.MoreID);
				intent.putExtra("ChanelID", mArticleTitleList.ChanelId);
				intent.setClass(mActivity, ModuleActivity.class);
				mActivity.startActivity(intent);
			}
		});


	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		int width = mainList.getMeasuredWidth();// 列表的宽度
		int count = mainList.getChildCount();// 展示的控件数
		if (count == 0 || width == 0) {
			return;
		}
		// Every item is taken to be as wide as the first. Example: a list 480 wide with items 100
		// wide gives 4 visible items, and items 4 and up become invisible.
		int itemWidth = mainList.getChildAt(0).getMeasuredWidth();// 每个展示的标题的宽度。。。
		int visibleChildCount = width / itemWidth;

		for (int i = 0; i < visibleChildCount && i < count; i++) {
			// Visibility is changed only when it differs, so unchanged children are left alone on
			// repeated layout passes.
			if (mainList.getChildAt(i).getVisibility() != VISIBLE)
				mainList.getChildAt(i).setVisibility(VISIBLE);
		}
		// INVISIBLE keeps the hidden items' space in layout, whereas GONE would collapse it.
		for (int i = visibleChildCount; i < count; i++) {
			if (mainList.getChildAt(i).getVisibility() != INVISIBLE)
				mainList.getChildAt(i).setVisibility(INVISIBLE);

		}
		
		Log.e("####", ""+visibleChildCount+"/"+count);
	}

	// 将articletitleList里的东西显示出来
	public void SetContent(ArticleListPerview articleTitleList) {
		this.mArticleTitleList = articleTitleList;
		titleTextView.setText("" + mArticleTitleList.Title.trim());
		if (articleTitleList.HasMore) {
			moreButton.setVisibility(VISIBLE);
		} else {
			moreButton.setVisibility(GONE);
		}
		// The dimension resource is in pixels and setTextSize takes sp, so it is converted first:
		// 36 px at density 2 gives 18.
		float fontSize = Px2Dp(getContext().getResources().getDimension(R.dimen.FontSizeInArticleList));
		// The layout params, movement method and color list are built once and shared by all
		// items.
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ClickableMovementMethd clickableMovementMethd = new ClickableMovementMethd();
		ColorStateList colroList = getContext().getResources().getColorStateList(R.drawable.article_title_colors);

		// Items are appended to any existing children; earlier ones are not removed.
		for (ArticleTitle articleTitle : mArticleTitleList.ArticleTitles) {
			VerticalTextView verticalTextView = new VerticalTextView(this.getContext());
			verticalTextView.setSingleLine(true);
			verticalTextView.setTypeface(typeface);
			verticalTextView.setTextSize(fontSize);
			verticalTextView.setEllipsize(TextUtils.TruncateAt.END);
			verticalTextView.setBackgroundDrawable(null);
			verticalTextView.setLayoutParams(itemLayoutParams);
			verticalTextView.setMovementMethod(clickableMovementMethd);
			verticalTextView.setTextColor(colroList);
			verticalTextView.setPadding(10, 0, 10, 0);
			verticalTextView.setText("" + articleTitle.Title.trim());
			// The click listener reads the tag back and casts it to Integer.
			verticalTextView.setTag(articleTitle.Id);
			verticalTextView.setOnClickListener(articleTitleClickListener);
			mainList.addView(verticalTextView);
		}

	}

	private OnClickListener articleTitleClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int articleId = (Integer) v.getTag();
			Intent intent = new Intent(mActivity, ReadArticleActivity.class);
			intent.putExtra("ArticleId", articleId);
			Log.e("Article", "" + articleId);
			mActivity.startActivity(intent);
		}

	};

	class ClickableMovementMethd extends LinkMovementMethod {

		@Override
		public void initialize(TextView widget, Spannable buffer) {
			super.initialize(widget, buffer);
		}

	}

	/**
	 * Click span with a fixed span type id of 100 that writes nothing to a parcel.
	 */
	public class IntentSpan extends ClickableSpan implements ParcelableSpan {
		@Override
		public void onClick(View widget) {
		}

		@Override
		public int getSpanTypeId() {

			return 100;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}

		// Declared by android-all's ParcelableSpan, which the tests compile against.
		public int getSpanTypeIdInternal() {
			return getSpanTypeId();
		}

		public void writeToParcelInternal(Parcel dest, int flags) {
			writeToParcel(dest, flags);
		}

	}
	
	/**
	 * Adding 0.5 before truncating rounds positive values to the nearest integer: 7 dp at density
	 * 1.5 gives 10.5 + 0.5, which becomes 11.
	 */
	public int Dp2Px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public int Px2Dp(float px) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
	
	/**
	 * Counts how many title items fit along the screen's longer side after the title bar. Example:
	 * a 1280 by 720 screen, title bar 80 and font size 40 gives (1280 - 80) / 40 = 30.
	 */
	public static int GetMaxItemSize(Activity activity)
	{
		int disHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		int disWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		float maxSize = disHeight>disWidth?disHeight:disWidth;
		float titleSize=activity.getApplicationContext().getResources().getDimension(R.dimen.TitleBarWidthInArticleList);
		float itemSize=activity.getApplicationContext().getResources().getDimension(R.dimen.FontSizeInArticleList);
		maxSize -= titleSize;
		return (int) (maxSize / itemSize);
	}	

}
