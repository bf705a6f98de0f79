/*
 * Pages through hot articles in the inherited horizontal list, with a footer view as the last item
 * that triggers loading. Each footer update starts a LoadHotArticlrsAsyncTask, which fetches page
 * currentPage from Connector in the background. The task then appends the results and advances the
 * page; an empty page marks the footer as having no more. The task, the footer listener and the
 * adapter all share mArticleTitles, mLastArticleId and currentPage. A failed load shows an
 * ErrorDialog, and cancelling that dialog closes the activity.
 */
package com.garterel.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garterel.controls.ErrorDialog;
import com.garterel.controls.ListViewFooterView;
import com.garterel.controls.VerticalTextView;
import com.garterel.datacontract.ArticleTitle;
import com.garterel.model.Connector;
import com.garterel.model.utilty.CancelableAsyncTask;

import java.net.ConnectException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class HotArticlesActivity extends ModuleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void BinData() {

		footerView.SetOnUpdateListener(new ListViewFooterView.OnUpdateListener() {

			@Override
			public void OnUpdate() {
				// Refresh resets mLastArticleId: start over from the first page.
				if (mLastArticleId == 0)
					currentPage = 1;
				LoadHotArticlrsAsyncTask loadHotArticlrsAsyncTask = new LoadHotArticlrsAsyncTask();
				// A new task is created for each update because an AsyncTask instance can run only
				// once.
				loadHotArticlrsAsyncTask.execute((Integer[]) null);
			}
		});

		mArticleTitles = new ArrayList<ArticleTitle>();
		baseAdapter = new BaseAdapter() {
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
				// One extra slot holds the footer. For example, 3 titles give a count of 4, with
				// the footer at position 3.
				return mArticleTitles.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return mArticleTitles.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position < mArticleTitles.size() ? 0 : -1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				if (position == mArticleTitles.size()) {
					view = footerView;
				} else {
					ArticleTitle articleTitle = mArticleTitles.get(position);
					// a recycled footer view cannot be reused as a title view
					VerticalTextView textView = (VerticalTextView) (convertView instanceof ListViewFooterView ? null
							: convertView);
					if (textView == null) {
						// A new view gets the typeface, colour, size, link handling, 5 px side
						// margins and two lines. A recycled title view keeps these settings.
						textView = new VerticalTextView(getBaseContext());

						textView.setTypeface(typeface);
						textView.setTextColor(textColorStateList);
						textView.setTextSize(dpSize);
						textView.setMovementMethod(movementMethod);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params.setMargins(5, 0, 5, 0);
						textView.setLayoutParams(params);
						textView.setLines(2);
					}
					textView.setText(" \u25a0 " + articleTitle.Title);
					view = textView;
				}

				return view;
			}
		};
		horizontalListView.setAdapter(baseAdapter);
		horizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Tapping the footer position does nothing here.
						if (position == mArticleTitles.size()) {
							return;
						}
						// Only title views open an article. The view is marked selected before the
						// article activity starts.
						if (v instanceof VerticalTextView) {
							v.setSelected(true);

							int articleId = mArticleTitles.get(position).Id;
							Intent intent = new Intent(
									HotArticlesActivity.this,
									ReadArticleActivity.class);
							intent.putExtra("ArticleId", articleId);
							startActivity(intent);
						}
					}
				});
	}

	int currentPage = 1;

	public class LoadHotArticlrsAsyncTask extends
			CancelableAsyncTask<Integer, Void, ArrayList<ArticleTitle>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Refresh is disabled while a load runs and re-enabled in onPostExecute.
			refreshButton.setEnabled(false);
		}

		@Override
		protected ArrayList<ArticleTitle> doInBackground(Integer... params) {
			ArrayList<ArticleTitle> articleTitles = null;
			try {
				// Each exception type maps to an Error value and leaves the result null, which
				// onPostExecute treats as a failure.
				articleTitles = Connector.GetHotArticles(MainActivity.PORTAL_ID, currentPage);
			} catch (ConnectTimeoutException e) {
				error = Error.NET_CONNECTION_TIMEOUT;
			} catch (JSONException e) {
				error = Error.INNER_ERROR;
			} catch (ConnectException e) {
				error = Error.NET_CONNECTION_ERROR;
			} catch (Exception e) {
				error = Error.UNDEFINED_ERROR;
			}
			return articleTitles;
		}

		@Override
		protected void onPostExecute(ArrayList<ArticleTitle> result) {
			// The dialog is hidden and refresh re-enabled before the cancel check. A cancelled
			// task therefore still restores the controls but changes no data.
			HideLoadingDialog();
			refreshButton.setEnabled(true);
			if (!this.isCancelled) {

				if (result != null) {
					// An empty page means there are no more articles. The footer is flagged and
					// the page number is not advanced.
					if (result.size() == 0) {
						footerView.SetNoMore(true);
						super.onPostExecute(result);
						return;
					}
					// Records the id of the last item. For example, if the results end with id
					// 812, mLastArticleId becomes 812.
					int lastArticileId = result.get(result.size() - 1).Id;
					mLastArticleId = lastArticileId;

					mArticleTitles.addAll(result);
					baseAdapter.notifyDataSetChanged();
					// currentPage advances only after a non-empty page, so a failed or empty load
					// asks for the same page next time.
					currentPage++;
				} else {
					ErrorDialog errorDialog = new ErrorDialog(
							HotArticlesActivity.this, error);
					errorDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									HotArticlesActivity.this.finish();
								}
							});
					errorDialog.show();
				}
				footerView.OnUpdateComplete();
				super.onPostExecute(result);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

}
