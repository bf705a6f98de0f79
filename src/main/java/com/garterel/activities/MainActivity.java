/*
 * Runs the app's home screen: a sliding side menu over a scrollable column of news banners.
 * onCreate wires the views, then starts an automatic login, an update check and the portal load,
 * each as an AsyncTask whose result is applied on the UI thread. The portal load fills the side
 * menu, the static channel list and the column with home and subscribed banners, while picking a
 * menu entry reloads the column with one channel's banners through addBannerTo. The current and
 * home channel ids live in activity fields that the tasks set and the menu handler reads, and a
 * scroll listener fades the channel title in and out.
 */
package com.garterel.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garterel.controls.ArticleList;
import com.garterel.controls.CircleImageView;
import com.garterel.controls.ConfirmQuitDialog;
import com.garterel.controls.ErrorDialog;
import com.garterel.controls.FlingableNews;
import com.garterel.controls.HotArticlesView;
import com.garterel.controls.LazyScrollView;
import com.garterel.controls.MainMenu;
import com.garterel.controls.NewArticleList;
import com.garterel.controls.UpdateDialog;
import com.garterel.datacontract.ArticleListPerview;
import com.garterel.datacontract.Banner;
import com.garterel.datacontract.Chanel;
import com.garterel.datacontract.FlingableImageNews;
import com.garterel.datacontract.HotArticles;
import com.garterel.datacontract.NewArticles;
import com.garterel.datacontract.Portal;
import com.garterel.datacontract.TopArticle;
import com.garterel.model.Connector;
import com.garterel.model.utilty.CancelableAsyncTask;
import com.garterel.model.utilty.UpdateChecker;
import com.seldelin.nuden.VideoNewsActivity;
import com.seldelin.publicdata.Globel;
import com.seldelin.subscribe.SubscribeActivity;
import com.seldelin.tools.CChanel;
import com.seldelin.tools.LoadImage;
import com.seldelin.tools.ServiceConnector;
import com.seldelin.useraccount.AboutActivity;
import com.seldelin.useraccount.LoginActivity;
import com.seldelin.useraccount.LoginDatas;
import com.seldelin.useraccount.UserInfoActivity;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class MainActivity extends CmsActivityBase {
	/**
	 * Holds the last image carousel added by addBannerTo, so it is replaced whenever a loaded page
	 * contains another carousel.
	 */
	public FlingableNews flingableNews;
	SlidingMenu slidingMenu;
	LinearLayout mainContentLayout;
	LazyScrollView mainScrollView;
	TextView chanelTitleTextView;
	View chanelTitleView;
	private MainMenu mainMenu;
	private Button menuButton;
	private Button refreshButton;
	private Button showAboutBtn;
	private Button moreButton;
	private CircleImageView headImageView;
	/**
	 * Filled from the "logininfo" preferences by getLoginInfo, which autoLogin runs before
	 * starting LoginTask, so the task never reads these before they are loaded.
	 */
	private String nameString = "";
	private String passWrodString = "";
	/**
	 * Id of the channel whose banners are on screen, stamped onto banner data in addBannerTo; it
	 * stays -1 until the first successful load.
	 */
	private int mChanelId = -1;
	/**
	 * Set only by a successful portal load; until then it is -1, so OnClickMainMenu treats every
	 * id except 40 as an ordinary channel.
	 */
	private int mHomeChanelId = -1;
	/**
	 * Rebuilt by every getIds call from the stored comma-separated subscription list.
	 */
	private ArrayList<Integer> checkedIds;

	/**
	 * Height in dp; addBannerTo turns it into pixels with Dp2Px.
	 */
	private float TOP_ARTICLE_HEIGHT = 80;
	float alphaCurrent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The login task is started before headImageView is looked up, which still works because
		// its onPostExecute is posted to the UI thread and cannot run until onCreate has returned.
		autoLogin();
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// A quarter of the screen width stays visible when the menu is open, e.g. 180 px on a 720
		// px wide display.
		int mBehindOffset = width / 4;
		slidingMenu.setBehindOffset(mBehindOffset);
		slidingMenu.setFadeDegree(0.02f);
		slidingMenu.setFadeEnabled(true);
		// Must follow the menu setup above; attaching wraps the content view that the findViewById
		// calls below then search.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mainContentLayout = (LinearLayout) findViewById(R.id.main_content_list);
		mainScrollView = (LazyScrollView) findViewById(R.id.ma_main_scrollview);
		mainScrollView.setOnScrollChangedListener(onScrollChangedListener);
		chanelTitleTextView = (TextView) findViewById(R.id.ma_chanel_title);
		chanelTitleView = findViewById(R.id.ma_chanel_title_layout);
		menuButton = (Button) findViewById(R.id.ma_main_menu_btn);
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (slidingMenu.isMenuShowing() == false) {
					slidingMenu.showMenu();
				}
			}
		});
		headImageView = (CircleImageView) findViewById(R.id.a_main_headImgView);
		showAboutBtn = (Button) findViewById(R.id.show_about_btn);
		headImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A non-null cookie counts as logged in and opens the profile; otherwise the login
				// screen opens.
				if (Globel.cookie != null) {
					Intent intent = new Intent(MainActivity.this,
							UserInfoActivity.class);
					MainActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					MainActivity.this.startActivity(intent);
				}
			}
		});
		showAboutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainActivity.this.startActivity(new Intent(MainActivity.this,
						AboutActivity.class));
			}
		});
		mainMenu = new MainMenu(this);
		mainMenu.setLayoutParams((new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)));

		slidingMenu.setMenu(mainMenu);
		initBottomMenu();
		// The page size and device id are set on Connector here, before the portal load started
		// two lines later.
		getUtilities();
		// Passing false means a dialog appears only when a newer version is found, not when the
		// app is already current.
		new LoadUpdateInfoTask(false).execute();
		new LoadPortalDataTask().execute(PORTAL_ID);
	}

	private void autoLogin() {
		// Credentials must be read first because LoginTask uses the fields this call fills.
		this.getLoginInfo();
		LoginTask loginTask = new LoginTask();
		loginTask.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public void getUtilities() {
		// The page size comes from how many list items fit on this device, as computed by
		// ArticleList.
		int size = ArticleList.GetMaxItemSize(this);
		Connector.ARTICLE_LIST_PAGE_SIZE = size;
		Connector.ANDROID_ID = Secure.getString(this.getApplicationContext()
				.getContentResolver(), Secure.ANDROID_ID);
	}

	private boolean isSubscribed() {
		// Depends only on whether getIds can parse the stored list; as a side effect it also
		// refreshes checkedIds.
		if (getIds() == null) {
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back works in two steps: from the content it opens the side menu, and only when the menu
		// is already showing does it ask to quit.
		if (this.slidingMenu.isMenuShowing()) {
			ConfirmQuitDialog dialog = new ConfirmQuitDialog(this);
			dialog.show();
		} else {
			this.slidingMenu.showMenu();
		}
	}

	public void RefreshChanelData(int id) {
		this.new LoadChanelDataTask().execute(id);
	}

	public void LoadPortalData() {
		this.new LoadPortalDataTask().execute(PORTAL_ID);
	}

	public void OnClickMainMenu(int id) {
		// Closes the menu first so the loading dialog and new content appear over the main column.
		this.slidingMenu.showContent();
		// Any other id than the home one and 40 loads that channel; 40 opens the video screen and
		// the home id reloads the whole portal.
		if (id != mHomeChanelId && id != 40) {
			RefreshChanelData(id);
		} else {
			if (id == 40) {
				startActivity(new Intent().setClass(MainActivity.this,
						VideoNewsActivity.class));
			} else {
				LoadPortalData();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void initBottomMenu() {
		refreshButton = (Button) findViewById(R.id.ma_main_refresh_btn);
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadPortalData();
			}
		});
		// The inflated view is not attached or kept; the buttons wired below are looked up in the
		// activity's own layout.
		LayoutInflater mInflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.control_more_layout, null);

		View favoriBtnView = findViewById(R.id.show_favorite_btn);
		favoriBtnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,
						FavoriteArticlesActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		View subscribeBtnView = findViewById(R.id.show_subscribe_btn);
		subscribeBtnView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,
						SubscribeActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
	}

	public void addBannerTo(Banner banner) {
		// All list-style banners share the BannerHeight dimension, converted to pixels by
		// getDimension.
		int size = (int) this.getResources()
				.getDimension(R.dimen.BannerHeight);
		// Each banner type gets its own control; a Banner of any other type adds nothing, and only
		// the invalidate at the end runs.
		if (banner instanceof ArticleListPerview) {
			// ChanelId is stamped from mChanelId, which both load tasks set before they call this
			// method, so the data carries the channel the page belongs to.
			NewArticleList list = new NewArticleList(this);
			list.setLayoutParams((new LayoutParams(LayoutParams.MATCH_PARENT,
					size)));
			((ArticleListPerview) banner).ChanelId = mChanelId;
			this.mainContentLayout.addView(list);
			list.SetContent((ArticleListPerview) banner);
			list.setBackgroundResource(R.drawable.banner_bg_img);
		} else if (banner instanceof HotArticles) {
			HotArticlesView hotArticles = new HotArticlesView(this);
			hotArticles.setLayoutParams((new LayoutParams(
					LayoutParams.MATCH_PARENT, size)));
			hotArticles.SetContent((HotArticles) banner);
			hotArticles.setBackgroundResource(R.drawable.banner_bg_img);
			((HotArticles) banner).ChanelId = mChanelId;
			this.mainContentLayout.addView(hotArticles);
		} else if (banner instanceof FlingableImageNews) {
			FlingableNews news = new FlingableNews(this);
			news.setLayoutParams((new LayoutParams(LayoutParams.MATCH_PARENT,
					size)));
			news.SetContent((FlingableImageNews) banner);
			this.mainContentLayout.addView(news);
			this.flingableNews = news;
		} else if (banner instanceof TopArticle) {
			TopArticle data = (TopArticle) banner;
			// The control takes only the title and article id; its height is the fixed dp constant
			// converted to pixels, e.g. 80 dp at density 1.5 gives 120 px.
			com.garterel.controls.TopArticle topArticle = new com.garterel.controls.TopArticle(
					this, data.Title, data.ArticltId);
			topArticle
					.setLayoutParams((new LayoutParams(LayoutParams.MATCH_PARENT,
							Dp2Px(TOP_ARTICLE_HEIGHT))));

			this.mainContentLayout.addView(topArticle);
		} else if (banner instanceof NewArticles) {
			NewArticles newArticles = (NewArticles) banner;
			NewArticleList list = new NewArticleList(this);
			list.setLayoutParams((new LayoutParams(LayoutParams.MATCH_PARENT,
					size)));
			newArticles.ChanelId = mChanelId;
			list.setBackgroundResource(R.drawable.banner_bg_img);
			this.mainContentLayout.addView(list);
			list.SetContent((NewArticles) banner);

		}
		this.mainContentLayout.invalidate();
	}

	/**
	 * Inflates the separator layout straight into a new RelativeLayout used as its root, then adds
	 * that wrapper full-width below the home banners.
	 */
	private void addSubscribeSpliterTo() {
		RelativeLayout relativeLayout = new RelativeLayout(
				getApplicationContext());

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.control_subscribe_spliter,
				relativeLayout);

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		relativeLayout.setLayoutParams(layoutParams3);
		this.mainContentLayout.addView(relativeLayout);

	}

	/**
	 * Every subscribed banner is cast to NewArticles, so any other Banner type in that list throws
	 * ClassCastException.
	 */
	public void addSubscribeBannerTo(Banner banner) {
		int size = (int) this.getResources()
				.getDimension(R.dimen.BannerHeight);

		NewArticles bannerdData = (NewArticles) banner;
		NewArticleList list = new NewArticleList(this);
		list.setLayoutParams((new LayoutParams(LayoutParams.MATCH_PARENT,
				size)));
		list.setBackgroundResource(R.drawable.banner_bg_img);
		bannerdData.ChanelId = mChanelId;
		this.mainContentLayout.addView(list);
		list.SetContent((NewArticles) banner);
		this.mainContentLayout.invalidate();
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 80 dp at density 1.33 is 106.4 +
	 * 0.5 = 106.9, giving 106, and at density 2.0 gives exactly 160.
	 */
	public int Dp2Px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Reverse of Dp2Px with the same rounding: 160 px at density 2.0 gives 80 dp.
	 */
	public int Px2Dp(float px) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Loads one channel's page; the id it received is copied into the activity only on success, so
	 * a failed load leaves the previous channel current.
	 */
	public class LoadChanelDataTask extends
			CancelableAsyncTask<Integer, Void, Chanel> {
		int mChanelId;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			StatService.onEvent(getApplicationContext(), "ReadChanel",
					"ReadChanel", 1);
			// The task itself is handed to the loading dialog, which lets the dialog cancel this
			// task.
			MainActivity.this.ShowLoadingDialog(this, MainActivity.this);

		}

		@Override
		protected Chanel doInBackground(Integer... params) {
			int chanelId = params[0];
			Log.e(chanelId + "", "chanelid ===============");
			mChanelId = chanelId;
			Chanel result = null;

			// Each failure type becomes an Error code kept on the task, and the result stays null;
			// onPostExecute reads that code to build its error dialog.
			try {
				result = Connector.GetChanelData(PORTAL_ID, chanelId);
			} catch (ConnectTimeoutException e) {
				this.error = Error.NET_CONNECTION_TIMEOUT;
			} catch (JSONException e) {
				this.error = Error.INNER_ERROR;
			} catch (ConnectException e) {
				this.error = Error.NET_CONNECTION_ERROR;
			} catch (Exception e) {
				this.error = Error.UNDEFINED_ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Chanel result) {
			// Hidden before the cancel check so the dialog closes whether or not the result is
			// used.
			MainActivity.this.HideLoadingDialog();

			if (!isCancelled) {
				if (result != null) {
					// The old banners are removed and the id set before the loop, because
					// addBannerTo stamps mChanelId onto each new banner.
					MainActivity.this.mainContentLayout.removeAllViews();
					MainActivity.this.chanelTitleTextView.setText(result.ChanelName);
					MainActivity.this.mChanelId = mChanelId;
					for (Banner banner : result.Banners) {
						MainActivity.this.addBannerTo(banner);
					}

					// Returns to the top so the new page starts at its first banner and the title
					// fades back in through the scroll listener.
					MainActivity.this.mainScrollView.scrollTo(0, 0);
				} else {
					ErrorDialog dialog = new ErrorDialog(MainActivity.this,
							this.error);
					dialog.show();
				}
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			MainActivity.this.HideLoadingDialog();
			Toast.makeText(MainActivity.this.getApplicationContext(),
					"Friendly Cancelled!! ", 2000).show();
			super.onCancelled();
		}

	}

	/**
	 * The single portal this screen requests, both for the full portal and for each channel.
	 */
	public static final int PORTAL_ID = 1;

	/**
	 * Loads the whole portal: the side menu, the subscribable channel list and the home page with
	 * its subscribed banners.
	 */
	public class LoadPortalDataTask extends
			CancelableAsyncTask<Integer, Void, Portal> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MainActivity.this.ShowLoadingDialog(this, MainActivity.this);
			StatService.onEvent(getApplicationContext(), "ReadPortal",
					"ReadPortal", 1);
			// Disabled so the refresh button cannot start a second portal load while this one
			// runs; onPostExecute enables it again.
			MainActivity.this.refreshButton.setEnabled(false);
		}

		@Override
		protected Portal doInBackground(Integer... params) {
			int id = params[0];
			Portal result = null;

			try {
				// The raw stored subscription string goes with the request, or null when getIds
				// cannot parse it.
				result = Connector.GetPortalData(id, getIds());
			} catch (ConnectTimeoutException e) {
				this.error = Error.NET_CONNECTION_TIMEOUT;
			} catch (JSONException e) {
				this.error = Error.INNER_ERROR;
			} catch (ConnectException e) {
				this.error = Error.NET_CONNECTION_ERROR;
			} catch (Exception e) {
				this.error = Error.UNDEFINED_ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Portal result) {
			MainActivity.this.HideLoadingDialog();
			MainActivity.this.refreshButton.setEnabled(true);
			if (!isCancelled) {
				if (result != null) {
					// The side menu is filled from any successful result, even when no home page
					// data came back.
					MainActivity.this.mainMenu.SetMenuContext(result.Menu);
					if (result.HomePageData != null) {
						// The static list is cleared and refilled in place, so it ends up holding
						// only the subscribable entries of this load.
						if (allChanels == null) {
							allChanels = new ArrayList<CChanel>();
						} else {
							allChanels.clear();
						}
						for (int i = 0; i < result.Menu.size(); i++) {
							if (result.Menu.get(i).IsCanSubscribe) {
								allChanels.add(new CChanel(
										result.Menu.get(i).ID, result.Menu
												.get(i).Text));
							}
						}
						MainActivity.this.chanelTitleTextView.setText(result.HomePageData.ChanelName);
						MainActivity.this.mainContentLayout.removeAllViews();
						// Both ids take the home page id, which makes a later menu tap on home
						// reload the portal instead of a channel.
						MainActivity.this.mChanelId = result.HomePageId;
						MainActivity.this.mHomeChanelId = result.HomePageId;
						for (Banner banner : result.HomePageData.Banners) {
							MainActivity.this.addBannerTo(banner);
						}
						// The separator and subscribed banners are added only when that list is
						// present and has at least one item.
						if (result.HomePageData.SubscribeBanners != null
								&& result.HomePageData.SubscribeBanners.size() != 0) {
							MainActivity.this.addSubscribeSpliterTo();
							for (Banner banner : result.HomePageData.SubscribeBanners) {
								MainActivity.this.addSubscribeBannerTo(banner);
							}
						}
						MainActivity.this.mainScrollView.scrollTo(0, 0);
						// With no parsable subscription list stored, the subscription screen opens
						// over the freshly loaded home page.
						if (!isSubscribed()) {
							Intent intent = new Intent(MainActivity.this,
									SubscribeActivity.class);
							MainActivity.this.startActivity(intent);
						}
					}
				} else {
					ErrorDialog dialog = new ErrorDialog(MainActivity.this,
							this.error);
					// Cancelling this error dialog ends the whole process with System.exit.
					dialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							System.exit(0);
						}
					});
					dialog.show();

				}
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			MainActivity.this.HideLoadingDialog();
			Toast.makeText(MainActivity.this.getApplicationContext(),
					"Friendly Cancelled!! ", 2000).show();
			super.onCancelled();
		}

	}

	/**
	 * Static, so it outlives this activity instance; the portal task rebuilds it on each load that
	 * has home page data.
	 */
	public static List<CChanel> allChanels;

	// Returns null when no valid subscription list is stored.
	private String getIds() {
		checkedIds = new ArrayList<Integer>();
		String SubScribeId;
		try {
			SharedPreferences preferences = MainActivity.this
					.getSharedPreferences("subscribe", MODE_PRIVATE);
			SubScribeId = preferences.getString("subScribeIds", "");
			// Each comma-separated part must parse as an integer; the first part that does not
			// throws, and the catch turns that into the null return.
			String[] ids = SubScribeId.split(",");
			for (int i = 0; i < ids.length; i++) {
				checkedIds.add(Integer.parseInt(ids[i]));
			}
			return SubScribeId;
		} catch (Exception e) {
			return null;
		}

	}

	private void getLoginInfo() {
		try {
			SharedPreferences preferences = MainActivity.this
					.getSharedPreferences("logininfo", MODE_PRIVATE);
			nameString = preferences.getString("name", "");
			passWrodString = preferences.getString("password", "");
			Log.e("", "name = " + nameString);
		} catch (Exception e) {

		}

	}

	AlphaAnimation alphaAnimationIn = null;
	AlphaAnimation alphaAnimationOut = null;

	/**
	 * Lazily builds one fade-in and one fade-out animation and reuses them; any animation already
	 * running on the title is cancelled before the new one starts.
	 */
	@SuppressLint("NewApi")
	private void SetChanelVisible(final boolean val) {
		if (val) {
			if (alphaAnimationIn == null) {
				// Fades from 30% to full opacity over 500 ms; the view becomes VISIBLE when the
				// animation starts so the fade is seen.
				alphaAnimationIn = new AlphaAnimation(0.3f, 1.0f);
				alphaAnimationIn.setDuration(500);
				alphaAnimationIn.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						MainActivity.this.chanelTitleView
								.setVisibility(View.VISIBLE);
					}
				});
			}
			if (this.chanelTitleView.getAnimation() != null)
				this.chanelTitleView.getAnimation().cancel();
			this.chanelTitleView.setAnimation(alphaAnimationIn);
			alphaAnimationIn.start();
		} else {
			if (alphaAnimationOut == null) {
				// Fades to 30% over 500 ms and hides the view only at the end, so it stays VISIBLE
				// while the fade runs.
				alphaAnimationOut = new AlphaAnimation(1.0f, 0.3f);
				alphaAnimationOut.setDuration(500);
				alphaAnimationOut.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						MainActivity.this.chanelTitleView
								.setVisibility(View.INVISIBLE);
					}
				});
			}
			if (this.chanelTitleView.getAnimation() != null)
				this.chanelTitleView.getAnimation().cancel();
			this.chanelTitleView.setAnimation(alphaAnimationOut);
			alphaAnimationOut.start();
		}

	}

	int testIndex = 0;

	// Fades the channel title out once the content is scrolled past 90px and back in near the top.
	OnScrollChangedListener onScrollChangedListener = new OnScrollChangedListener() {

		@Override
		public void onScrollChanged() {
			// Testing visibility keeps each fade from restarting on every scroll event. During a
			// fade-out the view is still VISIBLE, so scrolling back under 90 does nothing until
			// the fade ends, and the next scroll event then fades it in.
			if (mainScrollView.getScrollY() < 90
					&& chanelTitleView.getVisibility() == View.INVISIBLE) {
				SetChanelVisible(true);
			} else if (mainScrollView.getScrollY() >= 90
					&& chanelTitleView.getVisibility() == View.VISIBLE) {
				SetChanelVisible(false);
			}
		}
	};

	/**
	 * Checks whether a newer app version exists; a failed check returns false with an Error code,
	 * like an outdated version.
	 */
	public class LoadUpdateInfoTask extends
			CancelableAsyncTask<Void, Void, Boolean> {

		boolean mShowDialogIfNewest;
		UpdateChecker updateChecker;

		public LoadUpdateInfoTask(boolean ShowDialogIfNewest) {
			super();
			mShowDialogIfNewest = ShowDialogIfNewest;
		}

		public LoadUpdateInfoTask() {
			super();
			mShowDialogIfNewest = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isNewest;
			updateChecker = new UpdateChecker(MainActivity.this
					.getApplicationContext());
			try {
				isNewest = updateChecker.checkIsNewestVersion();
			} catch (ConnectTimeoutException e) {
				this.error = Error.NET_CONNECTION_TIMEOUT;
				return false;
			} catch (JSONException e) {
				this.error = Error.INNER_ERROR;
				return false;
			} catch (ConnectException e) {
				this.error = Error.NET_CONNECTION_ERROR;
				return false;
			} catch (Exception e) {
				this.error = Error.UNDEFINED_ERROR;
				return false;
			}
			return isNewest;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The update dialog needs the version info the checker fetched; when that info is
			// missing, the flag decides whether the plain up-to-date dialog is shown.
			if ((result == false)
					&& (updateChecker.lastVersioInfo != null)) {
				Dialog dialog = new UpdateDialog(MainActivity.this,
						updateChecker.lastVersioInfo);
				dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				dialog.show();
			} else if (mShowDialogIfNewest) {
				Dialog dialog = new UpdateDialog(MainActivity.this);
				dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				dialog.show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			MainActivity.this.HideLoadingDialog();
			Toast.makeText(MainActivity.this.getApplicationContext(),
					"Friendly Cancelled!! ", 2000).show();
			super.onCancelled();
		}

	}

	/**
	 * Logs in with the stored name and password and, on success, publishes the login data globally
	 * and shows the user's head image.
	 */
	public class LoginTask extends AsyncTask<Void, Void, LoginDatas> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected LoginDatas doInBackground(Void... params) {
			LoginDatas result = null;
			result = ServiceConnector.login(nameString, passWrodString);
			return result;
		}

		@Override
		protected void onPostExecute(LoginDatas result) {
			// The login data is stored and the avatar loaded only when a result came back and
			// reports success.
			if (result != null && result.IsSuccessful) {
				Globel.loginDatas = result;
				LoadImage.loadImage(headImageView, Globel.loginDatas.HeadImage);
			}
			super.onPostExecute(result);
		}

	}
}
