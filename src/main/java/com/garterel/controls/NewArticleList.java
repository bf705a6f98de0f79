/*
 * A list block that shows a section title, a column of tappable article titles and a more button.
 * A caller fills it with one of the SetContent overloads. When both sources are set, the
 * ArticleListPerview takes precedence over NewArticles. Whenever the list view's measured size
 * changes, onMeasure rebuilds the text, fitting each title to the view's height with
 * getEllipsisedString and stacking as many as fit across its width.
 */
package com.garterel.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garterel.activities.MainActivity;
import com.garterel.activities.ModuleActivity;
import com.garterel.activities.R;
import com.garterel.activities.ReadArticleActivity;
import com.garterel.datacontract.ArticleListPerview;
import com.garterel.datacontract.ArticleTitle;
import com.garterel.datacontract.NewArticles;

import java.util.ArrayList;

public class NewArticleList extends LinearLayout {
	/**
	 * The constructors cast the context to Activity, so this view must be created with an Activity
	 * context; it is used to start screens and read colors.
	 */
	Activity mActivity;
	VerticalTextView titleTextView;
	TextView titleListTextView;
	Button moreButton;
	private ArticleListPerview mArticleTitleList;
	private NewArticles mNewArticles;
	private static final String ELLIIPSIS_STR = "\ue235";
	private static final String CIRCLE_STR = "";
	/**
	 * Field initializers run right after the super constructor, so getContext() already returns
	 * the context here.
	 */
	Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(),
			"fonts/SeldelinQagan_mirror.ttf");
	Typeface haraTypeface = Typeface.createFromAsset(this.getContext()
			.getAssets(), "fonts/SeldelinGarqag_mirror.ttf");

	public NewArticleList(Context context) {
		super(context);
		mActivity = (Activity) context;
		inflate();
	}

	public NewArticleList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		inflate();
	}

	/**
	 * Extra pixels between list lines; onMeasure adds the same value per line so its title count
	 * matches the spacing set in inflate.
	 */
	private static final int itemLineMargin = 10;

	private void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.control_new_article_list_layout, this);

		moreButton = (Button) findViewById(R.id.nall_more_button);
		titleTextView = (VerticalTextView) findViewById(R.id.nall_title_textview);
		titleTextView.setTypeface(haraTypeface);
		titleListTextView = (TextView) findViewById(R.id.nall_title_list_tv);
		titleListTextView.setLineSpacing(itemLineMargin, 1.0f);

		titleListTextView.setTypeface(typeface);
		titleListTextView.setHighlightColor(mActivity.getResources().getColor(
				R.color.article_title_highlight_color));
		// With an ArticleListPerview set, this opens ModuleActivity with that list's MoreID and
		// ChanelId. Otherwise it calls the host's OnClickMainMenu, so the host must then be a
		// MainActivity.
		moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mArticleTitleList != null) {
					Intent i = new Intent();
					i.putExtra("ModuleID",
							mArticleTitleList.MoreID);
					i.putExtra("ChanelID",
							mArticleTitleList.ChanelId);
					i.setClass(mActivity, ModuleActivity.class);
					mActivity.startActivity(i);
				} else {
					((MainActivity) mActivity)
							.OnClickMainMenu(mNewArticles.MoreID);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = titleListTextView.getMeasuredHeight();
		int width = titleListTextView.getMeasuredWidth();
		// Rebuilding only when the size changes avoids resetting the text on every measure pass;
		// the -1 start values force the first rebuild.
		if (mMeasuredHeight != height || mMeasuredWidth != width) {
			mMeasuredHeight = height;
			mMeasuredWidth = width;

			// Titles run along the view's height and stack across its width, so textHeight limits
			// each title's length and textWidth limits how many titles fit.
			int textHeight = (height - titleListTextView
					.getCompoundPaddingBottom() - titleListTextView
					.getCompoundPaddingTop());
			int textWidth = (width - titleListTextView
					.getCompoundPaddingLeft() - titleListTextView
					.getCompoundPaddingRight());
			Log.d("NewArticle", width + "," + height);
			Log.d("NewArticle", "draw with " + textWidth + "," + textHeight);
			TextPaint paint = titleListTextView.getPaint();
			ArrayList<ArticleTitle> articles;
			if (mArticleTitleList != null) {
				articles = mArticleTitleList.ArticleTitles;
			} else {
				articles = mNewArticles.ArticleTitles;
			}

			Paint.FontMetrics fm = paint.getFontMetrics();
			float textSize = (float) Math.ceil(fm.descent - fm.ascent);
			float textMargin = textSize + itemLineMargin;
			// Example: with a 300 px textWidth, a 20 px line and the 10 px margin, textMargin is
			// 30 and maxLine is 10; a width under one line gives 0 titles.
			int maxLine = (int) (textWidth / (textMargin));
			titleListTextView.setText("");
			int i = 0;
			for (ArticleTitle itemArticleTitle : articles) {
				if (maxLine == i) {
					break;
				}
				String key = itemArticleTitle.Title.trim();
				SpannableString spStr = getEllipsisedString(key, textHeight,
						paint, itemArticleTitle.Id);
				titleListTextView.append(spStr);
				i++;
			}
			titleListTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
	}

	/**
	 * Returns the trimmed title plus a newline, with a click span for the article id; a title
	 * longer than the pixel budget is cut, and the ellipsis string is appended within that budget.
	 */
	private SpannableString getEllipsisedString(String str, float height,
			Paint paint, int id) {
		String s = str.trim();
		SpannableString spStr;
		float subHeight = paint.measureText(s);
		if (subHeight <= height) {
			spStr = new SpannableString(s + "\n");
			ClickableSpan clickSpan = new NoLineClickSpan(id);
			spStr.setSpan(clickSpan, 0, s.length() ,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			float ellipseHeight = paint.measureText(ELLIIPSIS_STR);
			// breakText counts the leading characters that fit once room for the ellipsis is
			// reserved. Example: for "abc defgh" with index 6, the loop walks back from 'f' to the
			// space at 3, giving "abc" plus the ellipsis.
			int index = paint.breakText(s, true, height - ellipseHeight, null);
			// step back to the previous space so words are not cut, unless there is none
			if (s.length() > index + 1) {
				int cut = index;
				while (!(s.charAt(index) == ' ') && index > 0)
					index--;
				if (index == 0)
					index = cut;
			}

			spStr = new SpannableString(s.substring(0, index)
					+ ELLIIPSIS_STR + "\n");
			ClickableSpan clickSpan = new NoLineClickSpan(id);
			spStr.setSpan(clickSpan, 0, index + ELLIIPSIS_STR.length() ,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spStr;
	}

	int mMeasuredHeight = -1;
	int mMeasuredWidth = -1;
	static final String SPACE_STR = " ";
	int mBreakTextCount = 0;

	/**
	 * A click span drawn without underline that opens ReadArticleActivity for its article id.
	 */
	private class NoLineClickSpan extends ClickableSpan {
		int mId;

		public NoLineClickSpan(int id) {
			mId = id;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(mActivity, ReadArticleActivity.class);
			intent.putExtra("ArticleId", mId);
			Log.e("Article", mId + "");
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Once set, onMeasure and the more button use this list instead of any NewArticles; the button
	 * shows only when HasMore is true.
	 */
	public void SetContent(ArticleListPerview articleTitleList) {
		mArticleTitleList = articleTitleList;
		titleTextView.setText(" " + mArticleTitleList.Title.trim());
		if (articleTitleList.HasMore) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}

	public void SetContent(NewArticles articleTitleList) {
		mNewArticles = articleTitleList;
		titleTextView.setText(" " + mNewArticles.Title.trim());
		if (articleTitleList.HasMore) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}

	/**
	* 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	*/
	public int Dp2Px(float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 7 dp gives
		// 10.5 + 0.5, so 11.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	* 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	*/
	public int Px2Dp(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Estimates how many items fit along the display's longer side after the title bar: for 1280
	 * by 720, an 80 px bar and a 40 px font, (1280 - 80) / 40 gives 30.
	 */
	public static int GetMaxItemSize(Activity activity) {
		int disHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int disWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		float maxSize = disHeight;
		if (maxSize < disWidth) {
			maxSize = disWidth;
		}

		float titleBarWidth = activity.getApplicationContext().getResources()
				.getDimension(R.dimen.TitleBarWidthInArticleList);
		float fontSize = activity.getApplicationContext().getResources()
				.getDimension(R.dimen.FontSizeInArticleList);
		float contentLayoutSize = maxSize - titleBarWidth;
		return (int) (contentLayoutSize / fontSize);
	}
}
