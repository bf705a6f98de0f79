/*
 * Lists the user's saved articles in a horizontal list and either opens or removes them. BinData
 * reloads the titles from FavoriteArticleDBHelper and builds a new adapter. A checkbox toggles
 * edit mode; in that mode, tapping an item deletes it from the database and the list instead of
 * opening ReadArticleActivity. BinData runs from onCreate, onRestart and onResume, so the list is
 * rebuilt whenever the activity comes back.
 */
package com.garterel.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.garterel.controls.HorizontalListView;
import com.garterel.controls.VerticalTextView;
import com.garterel.datacontract.ArticleTitle;
import com.garterel.model.utilty.FavoriteArticleDBHelper;

import java.util.ArrayList;

public class FavoriteArticlesActivity extends CmsActivityBase {

	HorizontalListView horizontalListView;
	ArrayList<ArticleTitle> mArticleTitles;
	BaseAdapter baseAdapter;
	CheckBox isEditLockCheckBox;
	/**
	 * Read by the item click listener to choose between opening and deleting. Changing it also
	 * redraws the list.
	 */
	private Boolean isEditMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorite_activity);
		horizontalListView = (HorizontalListView) findViewById(R.id.a_module_horizontalListView);

		isEditLockCheckBox = (CheckBox) findViewById(R.id.a_favorite_edit_lock_checker);
		isEditLockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isEditMode = isChecked;

				baseAdapter.notifyDataSetChanged();
			}
		});
		Button backButton = (Button) findViewById(R.id.a_module_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				finish();
			
			}
		});

		// Logs a ReadFavorites event with value 1 to StatService each time the screen is created.
		StatService.onEvent(getApplicationContext(), "ReadFavorites",
				"ReadFavorites", 1);
		BinData();
	}

	private void BinData() {
		FavoriteArticleDBHelper favoriteArticleDBHelper = new FavoriteArticleDBHelper(
				getApplicationContext());
		mArticleTitles = favoriteArticleDBHelper.GetFavorite();
		baseAdapter = new BaseAdapter() {

			// Font size, colours and typeface are computed once per adapter, so each BinData call
			// reloads the typeface from assets.
			final float dpSize = Px2Dp(getBaseContext().getResources()
					.getDimension(R.dimen.FontSizeInArticleList));
			final ColorStateList textColorStateList = getBaseContext()
					.getResources()
					.getColorStateList(R.drawable.article_title_colors);
			final Typeface typeface = Typeface.createFromAsset(
					getBaseContext().getAssets(),
					"fonts/SeldelinQagan_mirror.ttf");
			final LinkMovementMethod movementMethod = new LinkMovementMethod();

			@Override
			public int getCount() {
				return mArticleTitles.size();
			}

			@Override
			public Object getItem(int position) {

				return mArticleTitles.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Returns 0 for any position inside the list and -1 past the end. These ids are
				// not article ids.
				return position < mArticleTitles.size() ? 0 : -1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ArticleTitle articleTitle = mArticleTitles.get(position);
				LayoutInflater inflater = (LayoutInflater) FavoriteArticlesActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A recycled row is reused as it is. Only a newly inflated row gets the typeface,
				// colour and size, which then stay set on that view.
				RelativeLayout layout = (RelativeLayout) convertView;

				if (layout == null) {
					layout = (RelativeLayout) inflater.inflate(
							R.layout.favorite_article_item_view, null);

					VerticalTextView verticalTextView = (VerticalTextView) layout
							.findViewById(R.id.title_vt);
					verticalTextView.setTypeface(typeface);
					verticalTextView.setTextColor(textColorStateList);
					verticalTextView.setTextSize(dpSize);
				}
			
				VerticalTextView verticalTextView = (VerticalTextView) layout
						.findViewById(R.id.title_vt);

				// The title gets a prefix of a space, a black square and a space. The view's tag
				// holds the article id.
				verticalTextView.setText(" \u25a0 " + articleTitle.Title);
				verticalTextView.setTag(articleTitle.Id);
				return layout;
			}
		};
		horizontalListView.setAdapter(baseAdapter);
		horizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The id is read before the item is removed, because remove(position)
						// shifts later items down.
						int articleId = mArticleTitles.get(position).Id;
						if (!isEditMode) {
							Intent intent = new Intent(
									FavoriteArticlesActivity.this,
									ReadArticleActivity.class);
							intent.putExtra("ArticleId", articleId);
							startActivity(intent);
						} else {
							FavoriteArticleDBHelper favoriteArticleDBHelper = new FavoriteArticleDBHelper(
									getApplicationContext());
							// Deletes from the database first and then from the in-memory list,
							// which keeps the two in step without a reload.
							favoriteArticleDBHelper.DeleteFavorite(articleId);
							mArticleTitles.remove(position);
							baseAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BinData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BinData();
	}

	private static final int ITEM_MARGIN = 12;

	/**
	 * Rounds to the nearest pixel. For example, dp 10 at density 1.5 gives 15.0 + 0.5, which casts
	 * to 15.
	 */
	public int Dp2Px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Rounds the same way. For example, 24 px at density 1.5 gives 16 + 0.5, which casts to 16.
	 * Here it turns the font dimension into the value passed to setTextSize.
	 */
	public int Px2Dp(float px) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

}
