/*
 * One carousel page. It inflates its layout, shows the given drawable in NewsImgView and shows the
 * title in a TextView set in a font loaded from assets. Tapping the title opens
 * ReadArticleActivity with mArticleId. NewsImgView is public, so FlingableNews can set the image
 * later.
 */
package com.garterel.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garterel.activities.R;
import com.garterel.activities.ReadArticleActivity;

public class FlingableNewsItem extends LinearLayout {

	public Drawable mNewsDrawable;
	public String mNewsText;
	public ImageView NewsImgView;
	public int mArticleId;

	/**
	 * Field initializers run after super(context), so getContext() works here; every page loads
	 * the font file anew.
	 */
	Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
			"fonts/SeldelinQagan_mirror.ttf");

	public FlingableNewsItem(Context context, Drawable newsDrawable,
			String newsText,int articleId) {
		super(context);
		this.mNewsDrawable = newsDrawable;
		this.mNewsText = newsText;
		mArticleId=articleId;
		Inflate();
	}

	private void Inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 初始化该control
		inflater.inflate(R.layout.control_flingable_news_item, this);
		NewsImgView = (ImageView) this
				.findViewById(R.id.ctrl_fni_newsImageView);
		// The drawable may be null, as FlingableNews passes, and the image then stays empty until
		// set.
		NewsImgView.setImageDrawable(mNewsDrawable);

		TextView textView = (TextView) this
				.findViewById(R.id.ctrl_fni_newsTextView);
		textView.setTypeface(typeface);
		
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ReadArticleActivity.class);
				intent.putExtra("ArticleId",mArticleId);
				getContext().startActivity(intent);
			}
		});
		textView.setText(mNewsText);
	}
}
