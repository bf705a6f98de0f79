/*
 * A tappable headline: it inflates its layout into itself and shows the given title, and a tap on
 * the title opens ReadArticleActivity with the given id as ArticleId.
 */
package com.garterel.controls;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garterel.activities.R;
import com.garterel.activities.ReadArticleActivity;

public class TopArticle extends RelativeLayout {
	private String mTitle;
	private int mId;

	public TopArticle(Context context, String title, int id) {
		super(context);
		mTitle = title;
		mId = id;
		// Inflating with this as the root attaches the layout, so findViewById below finds the
		// title view.
		inflate(context, R.layout.control_top_article, this);
		TextView tv = (TextView) findViewById(R.id.control_top_title);
		tv.setText(mTitle);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						ReadArticleActivity.class);
				intent.putExtra("ArticleId", mId);
				getContext().startActivity(intent);
			}
		});
	}

}
