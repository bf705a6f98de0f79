/*
 * Shows one article, loaded in the background by the id in the launching intent, as vertical HTML
 * text. onCreate binds views, reads the id, the saved reading size and font and the favorite flag,
 * then starts LoadArticleAsyncTask; success reaches setContent, failure an error dialog whose
 * cancel ends the activity. In the content view, MyMovementMethd turns link and image spans into
 * IntentSpan objects, so a tap opens the link with a VIEW intent or the image in
 * ShowImageActivity. Zoom buttons resize the content within a range around the default and store
 * the size in the READ_CONFIG preferences; the checkbox adds or removes the article in the local
 * favorites database.
 */
package com.garterel.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Html;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.garterel.controls.ErrorDialog;
import com.garterel.controls.HtmlVerticalTextView;
import com.garterel.controls.VerticalTextView;
import com.garterel.datacontract.Article;
import com.garterel.model.Connector;
import com.garterel.model.utilty.CancelableAsyncTask;
import com.garterel.model.utilty.FavoriteArticleDBHelper;
import com.garterel.model.utilty.URLImageParser;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.jsoup.nodes.Element;

public class ReadArticleActivity extends CmsActivityBase {
	/**
	 * The single HTML view that setContent builds and adds; the zoom handlers and setTextSize
	 * resize only this view, so zooming assumes setContent has run.
	 */
	private VerticalTextView insertView;
	private Article mArticle;
	/**
	 * Set from the "ArticleId" extra, with -1 meaning the extra was absent.
	 */
	private int mArticleId;

	/**
	 * Preferences file name and its two keys; getExtras and setTextSize read and write the size as
	 * a float in sp and the font as an index.
	 */
	public static final String READ_CONFIG = "READ_CONFIG";
	public static final String READ_CONFIG_TEXT_SIZE = "READ_CONFIG_TEXT_SIZE";
	public static final String READ_CONFIG_TEXT_FONT = "READ_CONFIG_TEXT_FONT";

	/**
	 * Step in sp that each zoom-in or zoom-out press adds or subtracts.
	 */
	static final float offsetZoom = (float) 2.0;

	/**
	 * Placeholder shown when the author or date is missing; AUTHOR, HITS and TIME get a trailing
	 * space so a value can be appended directly.
	 */
	String NO_DEFINED;
	String AUTHOR;
	String HITS;
	String TIME;
	private float mTextSize;
	/**
	 * Font index: 0 and 1 pick the two asset fonts in getExtras.
	 */
	private int mTextFace;
	private Typeface mTexTypeface;
	/**
	 * Default content size: the dimension resource converted from pixels to whole dp by Px2Dp,
	 * then used as an sp value by the zoom code. For example, 36 px at density 2.0 gives 18, so
	 * setTextSize allows 9 to 27.
	 */
	float defaultFontSize;

	/** CONTROLS **/
	TextView mTitleTextView;
	TextView mAuthorTextView;
	TextView mHitsTextView;
	TextView mTimeTextView;
	LinearLayout mContentLayout;
	CheckBox favoriteCheckBox;
	Button mConfigZoomButton;
	/**
	 * Panel toggled between visible and invisible by the config zoom button.
	 */
	ViewGroup mZoomerLayoutGroup;

	Button mZoomDefaultButton;
	Button mZoomInButton;
	Button mZoomOutButton;

	Button mBackButton;
	Button mCommentsButton;

	/**
	 * The title bar is dropped before setContentView, since window features must be requested
	 * before content is added.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_read_article);

		Resources res = this.getApplicationContext().getResources();
		NO_DEFINED = res.getString(R.string.article_no_defined);
		AUTHOR = res.getString(R.string.article_author) + " ";
		HITS = res.getString(R.string.article_hits) + " ";
		TIME = res.getString(R.string.article_time) + " ";

		mTitleTextView = (TextView) findViewById(R.id.a_read_article_title);
		mAuthorTextView = (TextView) findViewById(R.id.a_read_article_author);
		mTimeTextView = (TextView) findViewById(R.id.a_read_article_time);
		mHitsTextView = (TextView) findViewById(R.id.a_read_article_hit);
		mBackButton = (Button) findViewById(R.id.a_read_back_btn);
		mConfigZoomButton = (Button) findViewById(R.id.a_read_config_zoom_btn);
		favoriteCheckBox = (CheckBox) findViewById(R.id.a_read_favorite_chkbox);
		mCommentsButton = (Button) findViewById(R.id.a_show_comments_btn);
		mZoomerLayoutGroup = (ViewGroup) findViewById(R.id.a_read_zoom_layout);
		mZoomDefaultButton = (Button) findViewById(R.id.a_read_zoom_to_def_btn);
		mZoomInButton = (Button) findViewById(R.id.a_read_zoom_in_btn);
		mZoomOutButton = (Button) findViewById(R.id.a_read_zoom_out_btn);

		// One listener serves all six buttons and tells them apart by comparing the clicked view.
		mConfigZoomButton.setOnClickListener(sharedOnClickListener);
		mZoomDefaultButton.setOnClickListener(sharedOnClickListener);
		mZoomInButton.setOnClickListener(sharedOnClickListener);
		mZoomOutButton.setOnClickListener(sharedOnClickListener);

		mBackButton.setOnClickListener(sharedOnClickListener);
		mCommentsButton.setOnClickListener(sharedOnClickListener);

		mContentLayout = (LinearLayout) findViewById(R.id.a_read_article_content_linearlayout);

		// Computed before getExtras because getExtras falls back to this value when no size is
		// stored.
		defaultFontSize = Px2Dp(getResources().getDimension(
				R.dimen.ReadArticleContentTextSize));

		getExtras();

		// Attached only after getExtras has set the checked state from the database, so that
		// initial setChecked does not write the favorite back or log an event.
		favoriteCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);

		// The article id is the task's only parameter; the rest of the screen fills in from
		// onPostExecute.
		new LoadArticleAsyncTask().execute(mArticleId);

	}

	/**
	 * Each toggle opens a fresh favorites helper, writes the change keyed by the loaded article's
	 * ItemID, and closes it; only adding is reported to StatService. It reads mArticle, which
	 * setContent assigns.
	 */
	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			FavoriteArticleDBHelper dbHelper = new FavoriteArticleDBHelper(
					getApplicationContext());

			if (isChecked) {
				dbHelper.AddFavorite(mArticle.ItemID, mArticle.Title);
				StatService.onEvent(getApplicationContext(), "AddFavorite",
						"ReadChanel", 1);
			} else {
				dbHelper.DeleteFavorite(mArticle.ItemID);
			}
			dbHelper.close();
		}
	};

	/**
	 * Stores the article for the favorite and comments actions, shows the placeholder for a blank
	 * or whitespace-only author or a null date, then builds the content view and finally enables
	 * the favorite checkbox.
	 */
	private void setContent(Article article) {
		mArticle = article;

		mTitleTextView.setText(article.Title);
		if (article.Author == null || article.Author.trim().equals("")) {
			mAuthorTextView.setText(AUTHOR + NO_DEFINED);
		} else {
			mAuthorTextView.setText(AUTHOR + article.Author);
		}
		if (article.CreatedDate == null) {
			mTimeTextView.setText(TIME + NO_DEFINED);
		} else {
			mTimeTextView.setText(TIME + article.CreatedDate.toString());
		}

		// A new HtmlVerticalTextView per load, wrapping its width and filling the layout's height;
		// images inside the HTML are fetched through a URLImageParser bound to this view.
		insertView = new HtmlVerticalTextView(getApplicationContext());
		insertView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		URLImageParser imgPar = new URLImageParser(insertView,
				this.getApplicationContext());
		// Runs of four non-breaking-space entities become two tabs and single ones plain spaces,
		// after which any four spaces also become two tabs; for example "a&nbsp;b" becomes "a b".
		String htm = article.Description.replace("&nbsp;&nbsp;&nbsp;&nbsp;",
				"\t\t").replace("&nbsp;", " ").replace("    ", "\t\t");
		Spanned htmlSpan = Html.fromHtml(htm, imgPar, null);
		insertView.setText(htmlSpan);
		ColorStateList colors = getResources().getColorStateList(
				R.drawable.article_title_colors);
		insertView.setHintTextColor(colors);
		// MyMovementMethd swaps the link and image spans for IntentSpan objects when it
		// initializes on this view's text.
		insertView.setMovementMethod(new MyMovementMethd());
		insertView.setAutoLinkMask(Linkify.WEB_URLS);
		insertView.setTypeface(mTexTypeface);
		// Size in sp from the preferences or the default, as read by getExtras.
		insertView.setTextSize(mTextSize);
		insertView.setTextColor(Color.rgb(11, 11, 11));

		mContentLayout.addView(insertView);
		favoriteCheckBox.setEnabled(true);
	}

	/**
	 * Reads the article id, the saved reading size and font, and the favorite flag; runs from
	 * onCreate after defaultFontSize is known and before the checkbox listener is attached.
	 */
	private void getExtras() {
		Intent intent = getIntent();
		mArticleId = intent.getIntExtra("ArticleId", -1);

		// A missing id shows an error dialog that finishes the activity when cancelled; the method
		// still goes on to read preferences.
		if (mArticleId == -1) {
			ErrorDialog errorDialog = new ErrorDialog(
					getApplicationContext(), Error.INNER_ERROR);

			errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
			});
			errorDialog.show();
		}

		try {
			SharedPreferences sPreferences = getSharedPreferences(READ_CONFIG,
					MODE_PRIVATE);
			mTextSize = sPreferences.getFloat(READ_CONFIG_TEXT_SIZE, -1);
			mTextFace = sPreferences.getInt(READ_CONFIG_TEXT_FONT, -1);

			// If either key is missing, both are reset and written back, so the first read stores
			// the default size and font 0.
			if ((mTextSize == -1 || mTextFace == -1)) {
				Editor editor = sPreferences.edit();
				editor.putFloat(READ_CONFIG_TEXT_SIZE, defaultFontSize);
				editor.putInt(READ_CONFIG_TEXT_FONT, 0);
				editor.commit();
				mTextSize = defaultFontSize;
				mTextFace = 0;
			}
		} catch (Exception ex) {
			mTextSize = defaultFontSize;
			mTextFace = 0;
		}
		if (mTextFace == 0) {
			mTexTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/SeldelinQagan_mirror.ttf");
		} else if (mTextFace == 1) {
			mTexTypeface = Typeface.createFromAsset(getAssets(),
					"fonts/SeldelinHara_mirror.ttf");
		}

		// The checked state is looked up by id alone, so the checkbox is set before the article
		// itself arrives.
		FavoriteArticleDBHelper dbHelper = new FavoriteArticleDBHelper(
				getApplicationContext());
		boolean isFavorite = dbHelper.IsFavorite(mArticleId);
		dbHelper.close();
		favoriteCheckBox.setChecked(isFavorite);
	}

	/**
	 * Zoom presses convert the current size to sp and pass it to setTextSize, which enforces the
	 * range; the config button toggles the zoom panel; back finishes; comments opens
	 * CommentsActivity with the loaded article's page, module and item ids.
	 */
	OnClickListener sharedOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mZoomDefaultButton) {
				setTextSize(defaultFontSize);
			} else if (v == mZoomInButton) {
				// getTextSize returns pixels, so the value is converted back to whole sp, by the
				// font's scaled density, before the 2-unit step. For example, 20 sp becomes 22.
				float cSize = insertView.getTextSize();
				cSize = (int) (cSize / getResources().getDisplayMetrics().scaledDensity + 0.5f);
				Log.e("want to", cSize + "->" + (cSize + offsetZoom));
				cSize += offsetZoom;
				setTextSize(cSize);
			} else if (v == mZoomOutButton) {
				// Same conversion as zoom-in, then 2 sp less, for example 20 sp becomes 18; a
				// result under half the default is ignored by setTextSize.
				float cSize = insertView.getTextSize();
				cSize = (int) (cSize / getResources().getDisplayMetrics().scaledDensity + 0.5f);
				Log.e("want to", cSize + "->" + (cSize + offsetZoom));
				cSize -= offsetZoom;
				setTextSize(cSize);
			} else if (v == mConfigZoomButton) {
				// Any state other than INVISIBLE, including GONE, leads to the panel being hidden.
				if (mZoomerLayoutGroup.getVisibility() == View.INVISIBLE) {
					mZoomerLayoutGroup.setVisibility(View.VISIBLE);
				} else {
					mZoomerLayoutGroup.setVisibility(View.INVISIBLE);
				}

			} else if (v == mBackButton) {
				ReadArticleActivity.this.finish();
			} else if (v == mCommentsButton) {
				Intent intent = new Intent(ReadArticleActivity.this,
						CommentsActivity.class);
				intent.putExtra("ChanelId", mArticle.PageID);
				intent.putExtra("ModuleId", mArticle.ModuleID);
				intent.putExtra("ArticleId", mArticle.ItemID);
				startActivity(intent);
			}
		}
	};

	/**
	 * Fetches the article off the UI thread; any failure leaves the result null and records an
	 * error code that onPostExecute shows.
	 */
	public class LoadArticleAsyncTask extends
			CancelableAsyncTask<Integer, Void, Article> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Counts the read and shows the loading dialog tied to this task before the fetch
			// starts.
			StatService.onEvent(getApplicationContext(), "ReadArticle",
					"ReadArticle", 1);
			ShowLoadingDialog(this, ReadArticleActivity.this);
		}

		@Override
		protected Article doInBackground(Integer... params) {
			int articleId = params[0];
			Article article = null;

			// Exceptions map to error codes: connect timeout, JSON parse failure, connection
			// failure, and anything else as undefined.
			try {
				article = Connector.GetArticleData(articleId);
			} catch (ConnectTimeoutException ctex) {
				error = Error.NET_CONNECTION_TIMEOUT;
			} catch (JSONException jex) {
				error = Error.INNER_ERROR;
			} catch (ConnectException cex) {
				error = Error.NET_CONNECTION_ERROR;
			} catch (Exception ex) {
				error = Error.UNDEFINED_ERROR;
			}

			return article;
		}

		@Override
		protected void onPostExecute(Article result) {
			super.onPostExecute(result);
			// A cancelled task shows neither the content nor the error dialog, and does not hide
			// the loading dialog here.
			if (!isCancelled) {

				if (result != null) {
					setContent(result);
				} else {
					ErrorDialog errorDialog = new ErrorDialog(
							ReadArticleActivity.this, error);

					errorDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {
									ReadArticleActivity.this.finish();
								}
							});
					errorDialog.show();
				}
				HideLoadingDialog();
			}
		}
	}

	private int IMG_WIDTH = 160;
	private int IMG_HEIGHT = 120;

	/**
	 * A paragraph with an img child is split into its child elements, each handled recursively;
	 * any other paragraph and each span become one text block; img elements take their source from
	 * the "url" attribute. Only child elements are visited, so text sitting directly in a split
	 * paragraph is not added.
	 */
	public void handleElement(Element ele) {
		if (ele.tagName().equals("p")) {
			boolean mixEle = false;
			for (Element e : ele.children()) {
				if (e.tagName().equals("img")) {
					mixEle = true;
					break;
				}
			}
			if (mixEle) {
				for (Element e : ele.children()) {
					handleElement(e);
				}
			} else {
				insertSpannableBlock(ele.html());
			}
		} else if (ele.tagName().equals("span")) {
			insertSpannableBlock(ele.html());
		} else if (ele.tagName().equals("img")) {
			insertImageBlock(ele.attributes().get("url"));
		}
	}

	private void insertImageBlock(String url) {

	}

	/**
	 * Adds a separate VerticalTextView for one HTML fragment with the current font, size and
	 * colour; unlike setContent's view it gets no movement method, so its links are not turned
	 * into IntentSpan objects.
	 */
	private void insertSpannableBlock(String val) {
		VerticalTextView tempView = new VerticalTextView(getApplicationContext());

		tempView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		URLImageParser imgPar = new URLImageParser(tempView,
				this.getApplicationContext());
		tempView.setText(Html.fromHtml(val, imgPar, null));
		tempView.setTypeface(mTexTypeface);
		tempView.setTextSize(mTextSize);
		tempView.setTextColor(Color.rgb(11, 11, 11));

		mContentLayout.addView(tempView);
	}

	/**
	 * Applies a size only within half to one and a half times the default, both ends included, and
	 * saves it; out-of-range values change nothing. With a default of 18, 28 is dropped and 27
	 * applied.
	 */
	private void setTextSize(float setSize) {
		float maxSize = (float) (defaultFontSize * 1.5);
		float minSize = defaultFontSize / 2;
		Log.e("", maxSize + "---()---" + minSize);

		if (setSize <= maxSize && setSize >= minSize) {
			insertView.setTextSize(setSize);
			SharedPreferences sPreferences = getSharedPreferences(READ_CONFIG,
					MODE_PRIVATE);
			Editor editor = sPreferences.edit();
			editor.putFloat(READ_CONFIG_TEXT_SIZE, setSize);
			editor.commit();
		}
	}

	/**
	 * Both conversions round to nearest by adding 0.5 before truncating; for example Dp2Px(10) at
	 * density 1.5 gives 15, and Px2Dp(50) gives 33.3 rounded to 33.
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
	 * Clickable span that opens its string with a VIEW intent in MODE_URI and, in any other mode,
	 * starts ShowImageActivity with the string as the "URL" extra.
	 */
	public class IntentSpan extends ClickableSpan implements ParcelableSpan {
		public static final int MODE_URI = 1;
		public static final int MODE_IMG = 2;
		private String mUri;
		private int mMode;

		public IntentSpan(int mode, String uri) {
			super();
			mUri = uri;
			mMode = mode;
		}

		@Override
		public void onClick(View widget) {
			if (mMode == MODE_URI) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");

				Uri content_url = Uri.parse(mUri);
				intent.setData(content_url);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ReadArticleActivity.this,
						ShowImageActivity.class);
				intent.putExtra("URL", mUri);
				startActivity(intent);
			}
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
	 * Link spans are removed and replaced by URI-mode IntentSpans over the same range; image spans
	 * stay, so the picture is still drawn, and an image-mode IntentSpan is laid over each.
	 * super.initialize then runs on the changed text.
	 */
	class MyMovementMethd extends LinkMovementMethod {
		@Override
		public void initialize(TextView widget, Spannable text) {
			URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
			for (URLSpan link : links) {
				int start = text.getSpanStart(link);
				int end = text.getSpanEnd(link);
				text.removeSpan(link);
				IntentSpan myurl = new IntentSpan(
						IntentSpan.MODE_URI, link.getURL());
				text.setSpan(myurl, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			ImageSpan[] imgs = text.getSpans(0, text.length(), ImageSpan.class);
			for (ImageSpan link : imgs) {
				int start = text.getSpanStart(link);
				int end = text.getSpanEnd(link);
				IntentSpan myurl = new IntentSpan(IntentSpan.MODE_IMG,
						link.getSource());
				text.setSpan(myurl, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			super.initialize(widget, text);
		}
	}

	/**
	 * Downloads and decodes each source synchronously through URL.openStream, so it blocks the
	 * thread that calls it.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d = null;

			try {
				URL url = new URL(source);
				InputStream stream = url.openStream();
				d = Drawable.createFromStream(stream, "");
				stream.close();
			} catch (Exception e) {
				return d;
			}
			// The drawable needs bounds set before Html can lay it out; an undecodable one is null.
			if (d != null)
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			return d;
		}
	};
}
