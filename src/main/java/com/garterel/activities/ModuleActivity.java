/*
 * Shows one module's article titles in a horizontally scrolling list, loading them from the server
 * a page at a time and opening an article when a title is tapped. onCreate wires the back and
 * refresh buttons and a footer view whose update callback starts a LoadChanelDataTask, and BinData
 * reads the channel and module ids from the launching Intent and builds the adapter. Each task
 * sends mLastArticleId as a paging cursor, appends the returned titles to mArticleTitles and moves
 * the cursor to the last id received. Refresh empties the list and resets the cursor to 0 before
 * asking the footer to update again.
 */
package com.garterel.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.garterel.controls.AlternativeVerticalTextView;
import com.garterel.controls.ErrorDialog;
import com.garterel.controls.HorizontalListView;
import com.garterel.controls.ListViewFooterView;
import com.garterel.controls.VerticalTextView;
import com.garterel.datacontract.ArticleTitle;
import com.garterel.model.Connector;
import com.garterel.model.utilty.CancelableAsyncTask;

import java.net.ConnectException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ModuleActivity extends CmsActivityBase {

    HorizontalListView horizontalListView;
    BaseAdapter baseAdapter;
    ArrayList<ArticleTitle> mArticleTitles;
    private int mChanelId;
    private int mModuleId;
    /**
     * Paging cursor sent with every load: the id of the last title received so far, or 0 to start
     * from the beginning.
     */
    int mLastArticleId = 0;
    /**
     * Left and right margin of each title view, passed straight to setMargins.
     */
    static final int ITEM_MARGIN = 5;
    Button backButton;
    Button refreshButton;
    ListViewFooterView footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_module);

        horizontalListView = (HorizontalListView) findViewById(R.id.a_module_horizontalListView);

        backButton = (Button) findViewById(R.id.a_module_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshButton = (Button) findViewById(R.id.a_module_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the list and resetting the cursor to 0 makes the next load fetch from
                // the start; SetNoMore(false) undoes the end-of-list mark an earlier empty result
                // may have set.
                mArticleTitles.clear();
                baseAdapter.notifyDataSetInvalidated();
                mLastArticleId = 0;

                footerView.SetNoMore(false);
                footerView.Update();
            }
        });

        footerView = new ListViewFooterView(this.getApplicationContext());
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT));
        // The footer's update callback is the only place a page load is started, always with the
        // current channel, module and cursor.
        footerView.SetOnUpdateListener(new ListViewFooterView.OnUpdateListener() {
            @Override
            public void OnUpdate() {
                new LoadChanelDataTask().execute(mChanelId, mModuleId, mLastArticleId);
            }
        });

        // BinData must run before the footer's first Update so the ids, list and adapter already
        // exist when a load is triggered.
        BinData();
        footerView.Update();
    }

    protected void BinData() {

        // A missing extra yields -1, and BinData then returns without creating the list or the
        // adapter.
        mModuleId = getIntent().getIntExtra("ModuleID", -1);
        mChanelId = getIntent().getIntExtra("ChanelID", -1);

        if (mModuleId == -1 || mChanelId == -1)
            return;

        mArticleTitles = new ArrayList<ArticleTitle>();

        baseAdapter = new BaseAdapter() {
            // Built once per adapter; the font-size dimension comes back in pixels and is
            // converted with Px2Dp before being handed to setTextSize.
            final float dpSize = Px2Dp(getResources().getDimension(R.dimen.FontSizeInArticleList));
            final ColorStateList textColorStateList = getResources().getColorStateList(R.drawable.article_title_colors);
            final Typeface typeface = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/SeldelinQagan_mirror.ttf");

            @Override
            public int getCount() {
                // One extra position holds the footer, so 3 titles give a count of 4 with the
                // footer at index 3.
                return mArticleTitles.size() + 1;
            }

            @Override
            public Object getItem(int i) {
                return mArticleTitles.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Title positions get id 0 and the footer position gets -1.
                return i < mArticleTitles.size() ? 0 : -1;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {

                View item;

                // The last position holds the footer view
                if (i == mArticleTitles.size()) {
                    item = footerView;
                } else {

                    ArticleTitle articleTitle = mArticleTitles.get(i);

                    VerticalTextView verticalTextView = null;
                    // A recycled view may be the footer, which cannot be reused as a title, so in
                    // that case a new text view is created.
                    if (!(view instanceof ListViewFooterView)) {
                        verticalTextView = (VerticalTextView) view;
                    }

                    if (verticalTextView == null) {
                        verticalTextView = new AlternativeVerticalTextView(getBaseContext());
                        verticalTextView.setTypeface(typeface);

                        verticalTextView.setTextColor(textColorStateList);
                        verticalTextView.setTextSize(dpSize);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
                        verticalTextView.setLayoutParams(layoutParams);
                    }

                    // Each title is shown after a square bullet.
                    verticalTextView.setText(" ■ " + articleTitle.Title);
                    item = verticalTextView;
                }

                return item;
            }
        };
        horizontalListView.setAdapter(baseAdapter);

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // Taps on the footer position or on non-title views are ignored; a title tap opens
               // ReadArticleActivity with the title's Id as "ArticleId".
               if(i != mArticleTitles.size() && view instanceof VerticalTextView){
                   int articleId = mArticleTitles.get(i).Id;

                   Intent intent = new Intent(ModuleActivity.this, ReadArticleActivity.class);
                   intent.putExtra("ArticleId", articleId);
                   startActivity(intent);
               }
            }
        });
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5,
     * which truncates to 15.
     */
    public int Dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same rounding in the other direction: 25 px at density 1.5 gives 16.67 + 0.5, which
     * truncates to 17.
     */
    public int Px2Dp(float px) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Expects three parameters in the order channel id, module id, last article id.
     */
    public class LoadChanelDataTask extends CancelableAsyncTask<Integer, Void, ArrayList<ArticleTitle>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Logs a "ReadModule" event with Baidu statistics, and disables refresh so the list
            // cannot be cleared while a load is running.
            StatService.onEvent(getApplicationContext(), "ReadModule", "");

            refreshButton.setEnabled(false);
        }

        @Override
        protected ArrayList<ArticleTitle> doInBackground(Integer... params) {
            // Stays null when any exception is caught; the matching error code is stored instead,
            // and onPostExecute treats null as failure.
            ArrayList<ArticleTitle> articleTitles = null;
            int chanelId = params[0];
            int moduleId = params[1];
            int lastArticleId = params[2];

            try {
                articleTitles = Connector.GetModuleData(MainActivity.PORTAL_ID, chanelId, moduleId, lastArticleId);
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
            // Refresh is re-enabled even when the task was cancelled, before the cancellation
            // check returns.
            HideLoadingDialog();
            refreshButton.setEnabled(true);

            if (isCancelled) {
                return;
            }

            if (result != null) {
                // An empty batch marks the end of the list; this path returns without calling
                // OnUpdateComplete.
                if (result.size() == 0) {
                    footerView.SetNoMore(true);
                    super.onPostExecute(result);
                    return;
                }

                // The last title of the batch becomes the next cursor; if the batch ends with id
                // 38, the next request sends 38.
                mLastArticleId = result.get(result.size() - 1).Id;
                mArticleTitles.addAll(result);
                baseAdapter.notifyDataSetChanged();

            } else {
                // Failure shows the stored error code, and cancelling the dialog closes the whole
                // activity.
                ErrorDialog errorDialog = new ErrorDialog(ModuleActivity.this, error);
                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });

                errorDialog.show();
            }

            // Reached after both an appended batch and a failure, so the footer learns the load is
            // finished either way.
            footerView.OnUpdateComplete();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
