/*
 * Fills the list inherited from ArticleList with hot article titles, one vertical single-line text
 * view each, and shows a more button that opens HotArticlesActivity. Each title carries its
 * article id as a tag, which the shared click listener reads to open ReadArticleActivity.
 */
package com.garterel.controls;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.garterel.activities.HotArticlesActivity;
import com.garterel.activities.R;
import com.garterel.activities.ReadArticleActivity;
import com.garterel.datacontract.ArticleTitle;
import com.garterel.datacontract.HotArticles;

public class HotArticlesView extends ArticleList {

	/**
	 * Adds to mainList without removing earlier views, so each call appends another set of titles.
	 */
	public void SetContent(final HotArticles hotArticles) {

		titleTextView.setText("■ "+hotArticles.Title.trim());
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                 Intent intent = new Intent();
	            	
				intent.setClass(mActivity, HotArticlesActivity.class);
				
				mActivity.startActivity(intent);
			}
		});
		

		// getDimension returns pixels. Converting them to dp and passing the value to setTextSize,
		// which takes sp, keeps the size equal to the resource when the font scale is 1.
		float fontSize = Px2Dp(getContext().getResources().getDimension(
				R.dimen.FontSizeInArticleList));

		// One params object, one color list and one movement method are shared by all title views.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		ClickableMovementMethd clickableMovementMethod = new ClickableMovementMethd();
		ColorStateList colorValue = getContext().getResources().getColorStateList(
				R.drawable.article_title_colors);
		
	
		for (ArticleTitle articleTitle : hotArticles.ArticleTitles) {

			// 更新从右到左text view的内容
			VerticalTextView textView = new VerticalTextView(getContext());
			textView.setSingleLine(true);
			textView.setTypeface(typeface);
			textView.setTextSize(fontSize);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setBackgroundDrawable(null);
			textView.setLayoutParams(lp);
			textView.setMovementMethod(clickableMovementMethod);
			textView.setTextColor(colorValue);
			textView.setPadding(0, 0, 0, 0);
			textView.setText("● "+articleTitle.Title.trim());
			// The id is stored boxed, and the listener unboxes it with an Integer cast.
			textView.setTag(articleTitle.Id);
			
			textView.setOnClickListener(articleTitleClickListener);
			
			mainList.addView(textView);
		}

	}

	/**
	 * One listener serves every title and tells them apart only by the tag set in SetContent.
	 */
	private OnClickListener articleTitleClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int articleId=(Integer) v.getTag();
			 Intent intent = new Intent(mActivity, ReadArticleActivity.class);	            	
				
				intent.putExtra("ArticleId",articleId); 
								
				Log.e("Article", "" + articleId);
				
				mActivity.startActivity(intent);
		}
	};

	public HotArticlesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotArticlesView(Context context) {
		super(context);
	}

}
