/*
 * Hosts the site's mobile pages in a CustomWebView and wraps them with native navigation: drawer
 * entries, folding-tab items and toolbar items each load a fixed page and reset a hand-kept URL
 * history. After the first page finishes with a login cookie, repeating runnables inject scripts
 * into the page. These scripts hide parts of the page, reroute photo and profile taps, and report
 * the page URL and badge counts back through the JsBridge object. UrlChange, goBack and the
 * urlChangeAllowed flag together maintain urlHistory and currentUrl, which decide whether the
 * toolbar back button shows. Pausing schedules a timer that opens the passcode screen if the app
 * stays away long enough, and onResume cancels that timer.
 */
package com.example.gonymac.litefb;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import client.yalantis.com.foldingtabbar.FoldingTabBar;

import com.crashlytics.android.Crashlytics;
import com.dialog.builder.StyledDialog;
import com.example.gonymac.litefb.object.CustomWebView;
import com.example.gonymac.litefb.service.NotificationsService;
import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.example.gonymac.litefb.util.WebUtils;
import com.gdreamstudio.litefb.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import io.fabric.sdk.android.Fabric;

import menu.badge.core.BadgeStyle;
import menu.badge.core.MenuBadge;
import menu.badge.core.provider.BadgeProvider;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import static com.example.gonymac.litefb.util.AppConstants.BASE_URL;
import static com.example.gonymac.litefb.util.AppConstants.THEME_COLOR;
import static com.example.gonymac.litefb.util.AppConstants.FRIEND_REQUESTS_URL;
import static com.example.gonymac.litefb.util.AppConstants.GROUPS_URL;
import static com.example.gonymac.litefb.util.AppConstants.MESSAGES_URL;
import static com.example.gonymac.litefb.util.AppConstants.PROFILE_URL;
import static com.example.gonymac.litefb.util.AppConstants.HOME_FEED_URL;
import static com.example.gonymac.litefb.util.AppConstants.NOTES_URL;
import static com.example.gonymac.litefb.util.AppConstants.NOTIFICATIONS_URL;
import static com.example.gonymac.litefb.util.AppConstants.PHOTOS_URL;
import static com.example.gonymac.litefb.util.AppConstants.SEARCH_URL;
import static com.example.gonymac.litefb.util.AppConstants.SETTINGS_URL;
import static com.example.gonymac.litefb.util.AppConstants.HOME_URL;
import static com.example.gonymac.litefb.util.AppConstants.USER_AGENT;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	DrawerLayout drawerLayout;
	ImageButton backButton;
	FoldingTabBar tabBar;
	Context context;
	private SwipeRefreshLayout refreshLayout;
	Banner adBanner;
	ProgressDialog progressDialog;
	BadgeProvider badgeDrawable;
	/**
	 * Page that swipe-to-refresh reloads. Every tab, toolbar and drawer page entry overwrites it,
	 * while back navigation and in-page link taps leave it unchanged.
	 */
	String targetUrl = BASE_URL;
	/**
	 * scriptHandler drives the once-per-second page script loop and badgeHandler drives the 100 ms
	 * loop. Both are built during construction on the main thread, so their runnables run there,
	 * and onDestroy removes both.
	 */
	Handler scriptHandler = new Handler(), badgeHandler = new Handler();
	private CustomWebView webView;
	/**
	 * Set as soon as loadAvatar finds a user id, so later page loads stop retrying even when the
	 * download itself fails.
	 */
	Boolean avatarLoaded = false;
	/**
	 * Stack of earlier page URLs, newest last. UrlChange pushes onto it, goBack pops from it, and
	 * every fixed-page selection clears it.
	 */
	public ArrayList<String> urlHistory = new ArrayList<String>();
	/**
	 * URL the app believes is on screen. Reports from the injected script are compared against it
	 * to decide whether a navigation happened.
	 */
	public String currentUrl = "";
	/**
	 * While false, UrlChange ignores every reported URL except one equal to currentUrl. This gives
	 * a just-requested load time to replace the old page before reports count again.
	 */
	Boolean urlChangeAllowed = true;
	/**
	 * Read by onPrepareOptionsMenu to show or hide the toolbar back button.
	 */
	Boolean hasHistory = false;
	/**
	 * Raw badge texts as reported by the page script. onCreateOptionsMenu strips them to digits in
	 * place.
	 */
	public String newsfeedCount = "", friendCount = "", messageCount = "", notificationCount = "";
	private final Handler unusedHandler = new Handler();
	boolean unusedFlag = false;
	private Timer logoutTimer, passcodeTimer;
	public String pendingUrl = "";
	/**
	 * Makes sure the page script loop is posted only once, on the first finished page that carries
	 * the login cookie.
	 */
	boolean cookieChecked = false;
	/**
	 * Stays false until the first page finishes, which keeps the scroll listener from toggling the
	 * banner during the first load.
	 */
	boolean pageFinished = false;
	String userId = "";
	/**
	 * scrollThreshold is captured once from the web view height, so the banner can only appear
	 * after scrolling more than one full view height. bannerHeight is only logged.
	 */
	float scrollThreshold = 0.0f,bannerHeight = 0.0f;
	/**
	 * Previous scroll position, kept to detect scrolling back up.
	 */
	float lastScrollY = 0.0f;
	/**
	 * Address taken from the launching intent, kept only if WebviewMainActivity.isBaseHostUrl
	 * accepts it.
	 */
	String intentUrl = "";
	// Shows the "url" value of a message as a toast
	private Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = (String)msg.getData().get("url");
			if(url != null) {
				Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main);
		context = this;
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		StartAppAd.disableSplash();
		// Automatic interstitials are spaced at least 60 seconds apart.
		StartAppAd.setAutoInterstitialPreferences(new AutoInterstitialPreferences().setSecondsBetweenAds(60));
		adBanner = (Banner)findViewById(R.id.startAppBanner);
		Handler handler = new Handler();
		// The banner is hidden three seconds after launch; from then on only the scroll listener
		// changes its visibility.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adBanner.setVisibility(View.GONE);
			}
		}, 3000);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(THEME_COLOR)));
		ab.setTitle("");
		ab.setDisplayUseLogoEnabled(true);
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ab_custom = li.inflate(R.layout.ab_custom, null);
		
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		// The custom view replaces the title and home icon. It holds the left_back button that
		// onCreateOptionsMenu wires to goBack.
		ab.setCustomView(ab_custom);
		
		tabBar = (FoldingTabBar)findViewById(R.id.folding_tab_bar_main);
		tabBar.setOnFoldingItemClickListener(new FoldingTabBar.OnFoldingItemSelectedListener() {
			@Override
			public boolean onFoldingItemSelected(MenuItem item) {
				// Each tab loads its fixed page and makes it the refresh target. It drops the back
				// history and blocks URL reports until the new page reports its own address.
				switch(item.getItemId()) {
					case R.id.ftb_menu_newsfeed:
						targetUrl = HOME_FEED_URL;
						webView.loadUrl(targetUrl);
						refreshLayout.setRefreshing(true);
						urlHistory.clear();
						urlChangeAllowed = false;
						currentUrl = targetUrl;
						break;
					
					case R.id.ftb_menu_message:
						targetUrl = MESSAGES_URL;
						webView.loadUrl(targetUrl);
						refreshLayout.setRefreshing(true);
						urlHistory.clear();
						urlChangeAllowed = false;
						currentUrl = targetUrl;
						
						break;
					
					case R.id.ftb_menu_notification:
						targetUrl = NOTIFICATIONS_URL;
						webView.loadUrl(targetUrl);
						refreshLayout.setRefreshing(true);
						urlHistory.clear();
						urlChangeAllowed = false;
						currentUrl = targetUrl;
						
						break;
					
					case R.id.ftb_menu_settings:
						targetUrl = SETTINGS_URL;
						webView.loadUrl(targetUrl);
						refreshLayout.setRefreshing(true);
						urlHistory.clear();
						urlChangeAllowed = false;
						currentUrl = targetUrl;
						break;
				}
				return false;
			}
			
		});
		
		FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
			}
		});
		
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
			this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		// Draws the drawer icon to match the drawer's current open or closed state.
		toggle.syncState();
		
		NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
		navigationView.setItemIconTintList(null);//Show full icon in drawer
		navigationView.setNavigationItemSelectedListener(this);
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads targetUrl, not the page on screen, so after following links a refresh
				// returns to the last fixed page chosen.
				webView.loadUrl(targetUrl);
			}
		});
		
		webView = (CustomWebView)findViewById(R.id.webView);
		webView.setGestureDetector(new GestureDetector(new FlingListener()));
		// The spinner shows at once; ProgressChromeClient hides it once loading passes 80 percent.
		refreshLayout.setRefreshing(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.parseColor("#808080"));
		webView.getSettings().setUserAgentString(USER_AGENT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(false);
		// The app cache limit is 1024 * 8 = 8192 bytes, while LOAD_NO_CACHE keeps regular page
		// loads off the HTTP cache.
		webView.getSettings().setAppCacheMaxSize(1024 * 8);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus(View.FOCUS_DOWN);
		// The bridge is reachable from page scripts as window.Android, and every injected script
		// calls back through it.
		webView.addJavascriptInterface(new JsBridge(this), "Android");
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				int id = v.getId();
				if(id == R.id.webView) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						WebView.HitTestResult result = webView.getHitTestResult();
						
						if(result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						} else if(result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
						}
					}
				}
				
				return ret;
			}
		});
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final boolean[] ret = {false};
				// Only a long press on a plain link is considered. If its address contains the
				// fixed lm host string, it opens in WebviewActivity and the press is consumed. Any
				// other long press returns false and gets the web view's default handling.
				WebView.HitTestResult result = webView.getHitTestResult();
				
				if(result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
					String aUrl = result.getExtra();
					if(aUrl.contains("https://lm.facebook.com")) {
						Intent intent = new Intent(webView.getContext(), WebviewActivity.class);
						intent.putExtra("url", result.getExtra());
						webView.getContext().startActivity(intent);
						ret[0] = true;
					}
				}
				return ret[0];
			}
		});
		webView.setOnScrollChangedCallback(new CustomWebView.OnScrollListener() {
			@Override
			public void onScrollChanged(int x, int y) {
				// Example with a view height of 1600: scrolling to 2000 shows the banner and moves
				// the spinner to 50..100. Scrolling back to 1900 hides it again because the
				// position fell. Scrolling to 2100 shows it once more. Anything under 1600 hides
				// it and restores the 20..70 spinner offset.
				if(pageFinished){
					if(webView.getScrollY() < scrollThreshold) {
						if(adBanner.getVisibility() == View.VISIBLE) {
							adBanner.setVisibility(View.GONE);
							refreshLayout.setProgressViewOffset(false, 20, 70);
						}
						
					} else {
						if(adBanner.getVisibility() == View.GONE) {
							adBanner.setVisibility(View.VISIBLE);
							refreshLayout.setProgressViewOffset(false, 50, 100);
						}
						// The offset is left at 50..100 here, unlike the hide above the threshold,
						// so a later show needs no offset change.
						if(webView.getScrollY() < lastScrollY && adBanner.getVisibility() == View.VISIBLE) {
							adBanner.setVisibility(View.GONE);
							refreshLayout.setProgressViewOffset(false, 50, 100);
						}
					}
					// Recorded on every scroll event, so the upward check compares against the
					// immediately preceding position.
					lastScrollY = webView.getScrollY();
				}
			}
		});
		// Start the notifications service
		startService(new Intent(getBaseContext(), NotificationsService.class));
		webView.loadUrl(targetUrl);
		currentUrl = targetUrl;
		progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		
		// With a passcode enabled, the lock screen is started on top of this activity each time it
		// is created.
		if(PrefsUtils.getBoolean(getApplicationContext(), AppConstants.PASSCODE)) {
			Intent intent = new Intent(this, PasscodeActivity.class);
			startActivity(intent);
		}
		// One badge provider is shared by both badged menu items.
		badgeDrawable = new BadgeProvider(this, BadgeStyle.of(0.5f, Gravity.TOP | Gravity.END));
		
		userId = WebUtils.getUserId(this);
		// Starts the 100 ms page tweak loop immediately, before any page has loaded. It keeps
		// reposting itself until onDestroy.
		badgeHandler.post(badgeCheckTask);
		
		try {
			// When the activity starts without extras, getExtras returns null and the resulting
			// exception is swallowed, so the start page simply stays. An accepted intent URL is
			// loaded over the start page, but targetUrl stays unchanged, so a refresh goes back to
			// the start page.
			Bundle bundle = getIntent().getExtras();
			String url = bundle.getString("url");
			if(url!=null && WebviewMainActivity.isBaseHostUrl(url)) {
				intentUrl = url;
				webView.loadUrl(intentUrl);
				refreshLayout.setRefreshing(true);
			}
		} catch(Exception e) {
		}
		// The tab bar follows the preference here and again in onResume, so a change made in
		// settings applies on return.
		if(PrefsUtils.getBoolean(getApplicationContext(), AppConstants.SHOW_FLOATING_BUTTON)) {
			tabBar.setVisibility(View.VISIBLE);
		} else
			tabBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each pause schedules a fresh lock timer. For example, if the stored interval maps to 30
		// seconds, the task fires after 30 * 1000 = 30000 ms unless onResume cancels it first.
		logoutTimer = new Timer();
		Log.i("Main", "Invoking logout timer");
		LockTimerTask lockTimerTask = new LockTimerTask();
		int lockTime = AppConstants.passcodeIntervalSeconds(PrefsUtils.getString(getApplicationContext(), AppConstants.PASSCODE_INTERVAL));
		logoutTimer.schedule(lockTimerTask, lockTime * 1000);
		if(passcodeTimer != null) {
			passcodeTimer.cancel();
			passcodeTimer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(PrefsUtils.getBoolean(getApplicationContext(), AppConstants.SHOW_FLOATING_BUTTON)) {
			tabBar.setVisibility(View.VISIBLE);
		} else
			tabBar.setVisibility(View.GONE);
		
		// Returning before the delay cancels the pending lock, so a short trip away does not ask
		// for the passcode.
		if(logoutTimer != null) {
			logoutTimer.cancel();
			Log.i("Main", "cancel timer");
			logoutTimer = null;
		}
		
		// Reapplied on every resume so a font size chosen in settings takes effect without a
		// restart.
		applyTextZoom();
		
		// Another screen can leave a URL in AppState. It is loaded once and then cleared so the
		// next resume does not load it again.
		if(!AppState.getInstance().pendingUrl.equals("")) {
			webView.loadUrl(AppState.getInstance().pendingUrl);
			AppState.getInstance().pendingUrl = "";
		}
		// The flag is cleared right after the dialog is shown, so the prompt appears once
		// whichever button is pressed, or none.
		if(PrefsUtils.getBoolean(context.getApplicationContext(), AppConstants.IS_NEW_VERSION)) {
			new StyledDialog.Builder(context).setHeaderText("")
				.setTitle("New version is available")
				.setMessage("A new version of the app is available!\nDo you want to update it now?")
				.setNegativeButtonColor(R.color.colorNegative).setNegativeButtonText("Later").setOnNegativeClickListener(new StyledDialog.OnNegativeClickListener() {
				@Override
				public void onClick(View view, Dialog dialog) {
					dialog.dismiss();
				}
			}).setPositiveButtonText("Update").setPositiveButtonColor(R.color.colorPositive).setOnPositiveClickListener(new StyledDialog.OnPositiveClickListener() {
				@Override
				public void onClick(View view, Dialog dialog) {
					String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
					try {
						// The market scheme opens the store app. When no app handles it, the
						// store's web page is opened instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch(ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
				}
			}).build().show();
			PrefsUtils.setBoolean(getApplicationContext(), AppConstants.IS_NEW_VERSION, false);
		}
	}
	
	public void goBack() {
		// Example: history [A, B] with current C loads B and leaves history [A]. Reports stay
		// blocked until the page says B. If a pop empties the history, as [A] becomes [], the back
		// button is hidden and reports are allowed again at once.
		if(urlHistory.size() > 0) {
			String url = urlHistory.get(urlHistory.size() - 1);
			urlHistory.remove(urlHistory.size() - 1);
			currentUrl = url;
			webView.loadUrl(url);
			// request UrlChange function back to original
			urlChangeAllowed = false;
			
			//hide back button if their are no more history
			if(urlHistory.size() == 0) {
				hasHistory = false;
				invalidateOptionsMenu();
				
				//request urlChange again
				urlChangeAllowed = true;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer keeps the passcode screen from opening after the activity is gone.
		// Removing both runnables ends the self-rescheduling loops that reference webView.
		if(logoutTimer != null) {
			logoutTimer.cancel();
		}
		scriptHandler.removeCallbacks(pageScriptTask);
		badgeHandler.removeCallbacks(badgeCheckTask);
		
	}
	
	@Override
	public void onBackPressed() {
		// The ad SDK sees every back press first. An open drawer on either side is closed before
		// the default handling, which finishes the activity. Web history is not consulted here;
		// only the toolbar back button calls goBack.
		StartAppAd.onBackPressed(this);
		DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else if(drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawer(GravityCompat.END);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		//Get back button from custom ab
		backButton = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.left_back);
		
		// hasHistory is set by UrlChange and goBack, and both call invalidateOptionsMenu so this
		// runs again.
		if(hasHistory) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Runs again after every invalidateOptionsMenu, so badges are rebuilt from the stored
		// counts each time and the back-button listener is reattached to the custom view.
		getMenuInflater().inflate(R.menu.main, menu);
		
		backButton = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.left_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		// refine count string
		if(newsfeedCount != null && !newsfeedCount.replaceAll("\\D", "").isEmpty()) {
			newsfeedCount = newsfeedCount.replaceAll("\\D", "");
			int count = Integer.parseInt(newsfeedCount);
		}
		if(friendCount != null && !friendCount.replaceAll("\\D", "").isEmpty()) {
			friendCount = friendCount.replaceAll("\\D", "");
			int count = Integer.parseInt(friendCount);
		}
		// Only the message and notification counts become badges. A report of "9+" is stored back
		// as "9" and shown as 9, while a value containing no digits leaves that item without a
		// badge.
		if(messageCount != null && !messageCount.replaceAll("\\D", "").isEmpty()) {
			messageCount = messageCount.replaceAll("\\D", "");
			int count = Integer.parseInt(messageCount);
			MenuBadge.attach(menu.findItem(R.id.right_mess), badgeDrawable).setCount(count);
		}
		if(notificationCount != null && !notificationCount.replaceAll("\\D", "").isEmpty()) {
			notificationCount = notificationCount.replaceAll("\\D", "");
			int count = Integer.parseInt(notificationCount);
			MenuBadge.attach(menu.findItem(R.id.right_noti), badgeDrawable).setCount(count);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		int id = item.getItemId();
		
		// Toolbar shortcuts follow the same pattern as the tabs: load a fixed page, make it the
		// refresh target, clear the history and block reports until the page arrives.
		if(id == R.id.right_noti) {
			targetUrl = NOTIFICATIONS_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			ret = true;
		} else if(id == R.id.right_mess) {
			targetUrl = MESSAGES_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			ret = true;
			
		} else if(id == R.id.right_search) {
			targetUrl = SEARCH_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			ret = true;
		} else if(id == R.id.left_back) {
			// is on custom ab
			ret = true;
		} else if(id == R.id.right_setting) {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		
		// The same five steps repeat in every page branch here, in the tab listener and in
		// onOptionsItemSelected, so a change to how fixed pages load has to be made in all of
		// them.
		if(id == R.id.nav_MyProfile) {
			targetUrl = PROFILE_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_Newsfeed) {
			targetUrl = HOME_FEED_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_TopStories) {
			targetUrl = HOME_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_FriendRequests) {
			targetUrl = FRIEND_REQUESTS_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_Messages) {
			targetUrl = MESSAGES_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_Photos) {
			targetUrl = PHOTOS_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_Notification) {
			targetUrl = NOTIFICATIONS_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_Group) {
			targetUrl = GROUPS_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_Note) {
			targetUrl = NOTES_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_FBSetting) {
			targetUrl = SETTINGS_URL;
			webView.loadUrl(targetUrl);
			refreshLayout.setRefreshing(true);
			urlHistory.clear();
			urlChangeAllowed = false;
			currentUrl = targetUrl;
			
		} else if(id == R.id.nav_share) {// Share link app update
			// The shared link is built from this app's own package name, so it always points at
			// the installed app's store page.
			String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
			String shareBody = "Install this app " + link;
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "\n\n");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share"));
			
		} else if(id == R.id.nav_Settings) {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			
		} else if(id == R.id.nav_Logout) {
			new StyledDialog.Builder(this)
				.setHeaderText("")
				.setTitle("Logout?")
				.setMessage("You will have to re-enter your Facebook passwords.")
				.setNegativeButtonColor(R.color.colorNegative).setNegativeButtonText("Cancel").setOnNegativeClickListener(new StyledDialog.OnNegativeClickListener() {
				@Override
				public void onClick(View view, Dialog dialog) {
					dialog.dismiss();
				}
			}).setPositiveButtonText("Ok").setPositiveButtonColor(R.color.colorPositive).setOnPositiveClickListener(new StyledDialog.OnPositiveClickListener() {
				@Override
				public void onClick(View view, Dialog dialog) {
					// Cookies and both passcode settings are cleared before finishing, so the next
					// start begins logged out and without a lock screen.
					WebUtils.clearCookies();
					PrefsUtils.setBoolean(context.getApplicationContext(), AppConstants.PASSCODE, false);
					PrefsUtils.setString(context, AppConstants.KEY_PASSCODE, "");
					dialog.dismiss();
					MainActivity.this.finish();
				}
			}).build().show();
		}
		
		// The drawer closes after any entry, including share, settings and logout, whose dialog
		// stays open above it.
		DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.closeDrawer(GravityCompat.START);
		return true;
	}
	
	private final Runnable pageScriptTask = new Runnable() {
		// Posted once from onPageFinished and then reposted every second, so the scripts run again
		// and again on whatever page is shown. Each script marks handled elements with a
		// lite_open_photo attribute so repeated runs do not attach duplicate click listeners.
		public void run() {
			try {
				//images detail
				String jsToBeExecuted = " setTimeout(function(){" +
					"var url=window.location.href;" +
					"if(url.indexOf(\"photos\")!=-1||url.indexOf(\"photo\")!=-1){" +
						"var length=document.getElementsByTagName(\"i\").length;" +
						"var tagI=document.getElementsByTagName(\"i\");" +
						"for(var i=0;i<length;i++){" +
							"if(tagI[i].getAttribute(\"class\")==\"img img\"){" +
								"if(tagI[i].getAttribute(\"data-store\")){" +
									"var json=tagI[i].getAttribute(\"data-store\");" +
									"var jsonParse=JSON.parse(json);" +
									"var urlImage=jsonParse.imgsrc;" +
									"if(!tagI[i].parentNode.parentNode.hasAttribute(\"lite_open_photo\")){" +
										"tagI[i].parentNode.parentNode.setAttribute(\"lite_open_photo\",\"yes\");" +
										"tagI[i].parentNode.parentNode.addEventListener('click',function(event){" +
											"event.preventDefault();" +
											"Android.showPhoto(urlImage);" +
										"});" +
									"}" +
								"}" +
							"}" +
						"}" +
					"}\n" +
					"myFunction();" +
					"},400);";
				// Each script is delivered by loading a javascript: URL, which runs it in the
				// current page without navigating. The setTimeout delays inside let the page
				// settle before the DOM is searched.
				webView.loadUrl("javascript: " + jsToBeExecuted);
				
				//images detail
				jsToBeExecuted =
					"setTimeout(function(){" +
						"var imgs=document.getElementsByTagName(\"img\");" +
						"for(var i=0;i<imgs.length;i++){" +
							"var img=imgs[i];" +
							"var urlImage=img.getAttribute(\"src\");" +
							"if(!img.parentNode.hasAttribute(\"lite_open_photo\")){" +
								"if(img.parentNode.className==\"_i81\"){" +
									"img.parentNode.setAttribute(\"lite_open_photo\",\"yes\");" +
									"img.parentNode.addEventListener('click',function(event){" +
										"Android.showPhoto(this.childNodes[0].getAttribute(\"src\"));" +
										"event.preventDefault();" +
									"});" +
								"}" +
							"}" +
						"}" +
					"},400);";
				webView.loadUrl("javascript: " + jsToBeExecuted);
				//JavascriptInterface
				jsToBeExecuted = "" +
					"setTimeout(function(){" +
					"var url = window.location.href; " +
					"if(url == '') return ;" +
					"Android.UrlChange(url);" +
					"},400);";
				webView.loadUrl("javascript: " + jsToBeExecuted);
				
				//hide topbar
				jsToBeExecuted =
					"setTimeout(function(){" +
						"var topbar=document.querySelector('#header[data-sigil=\"MTopBlueBarHeader\"]');" +
						"if(topbar!=null)\n" +
						"topbar.style.display=\"none\";" +
						"},100);";
				webView.loadUrl("javascript: " + jsToBeExecuted);
				//Run badge checking
				jsToBeExecuted = "" +
					"setTimeout(function(){" +
					"var elements=document.getElementsByClassName('_59tg');" +
					"var friend_count=elements[1].innerText;" +
					"var newsfeed_count=elements[0].innerText;" +
					"var mess_count=elements[2].innerText;" +
					"var notif_count=elements[3].innerText;" +
					"Android.showBadge(\"newsfeed_count\",newsfeed_count);" +
					"Android.showBadge(\"friend_count\",friend_count);" +
					"Android.showBadge(\"mess_count\",mess_count);" +
					"Android.showBadge(\"notif_count\",notif_count);" +
					"},300);";
				webView.loadUrl("javascript: " + jsToBeExecuted);
				//photo selection
				jsToBeExecuted = "" +
					"setTimeout(function(){" +
					"var arrDiv_147s=document.getElementsByClassName(\"_147s\");" +
					"for(var i=0;i<arrDiv_147s.length;i++){" +
						"var arrDiv_147s_div=arrDiv_147s[i].getElementsByTagName('div')[0];" +
						"var arrDiv_147s_div_i=arrDiv_147s_div.getElementsByTagName('i')[0];" +
						"var style=arrDiv_147s_div_i.currentStyle||window.getComputedStyle(arrDiv_147s_div_i,false);" +
						"var urlImage=style.backgroundImage.slice(4,-1);" +
						"var url=arrDiv_147s[i].parentNode.href;" +
						"if(url!=null&&urlImage!=null)\n" +
						"arrDiv_147s[i].parentNode.setAttribute(\"href\",\"#\");" +
						"if(!arrDiv_147s_div.hasAttribute(\"lite_open_photo\")){" +
							"arrDiv_147s_div.setAttribute(\"lite_open_photo\",\"yes\");" +
							"arrDiv_147s_div.setAttribute(\"lite_url\",url);" +
							"arrDiv_147s_div.setAttribute(\"lite_url_image\",urlImage);" +
							"arrDiv_147s_div.addEventListener('click',function(event){" +
								"Android.showPhotoWithPostUrl(this.getAttribute(\"lite_url_image\"),this.getAttribute(\"lite_url\"));" +
								"event.preventDefault();" +
							"});" +
						"};" +
					"}" +
					"},400);";
				webView.loadUrl("javascript: " + jsToBeExecuted);
				
				//Profile Url
				jsToBeExecuted = "" +
					"setTimeout(function(){" +
						"var tag_5xu4=document.getElementsByClassName('_5xu4');" +
							"for(var i=0;i<tag_5xu4.length;i++)" +
						"{" +
							"var tag_5xu4_selected=tag_5xu4[i];" +
							"var tag_5xu4_a=tag_5xu4_selected.getElementsByTagName('a');" +
							"if(tag_5xu4_a.length==1){" +
								"if(!tag_5xu4_a[0].hasAttribute(\"lite_open_photo\")){" +
									"var url=tag_5xu4_a[0].href;" +
									"tag_5xu4_a[0].setAttribute(\"lite_open_photo\",url);" +
									"tag_5xu4_a[0].setAttribute(\"href\",\"#\");" +
									
									"tag_5xu4_a[0].addEventListener('click',function(event){" +
										"event.preventDefault();" +
										"Android.UrlProfile(this.getAttribute('lite_open_photo'));" +
									"});" +
								"}" +
							"}\n" +
							"else{" +
								"var tag_5xu4_main=tag_5xu4_selected.getElementsByClassName('_52jd _52jb _52jh _5qc3 _3rc4');" +
								"if(tag_5xu4_main.length==1){" +
									"var tag_5xu4_main_span=tag_5xu4_main[0].getElementsByTagName('span');" +
									"if(tag_5xu4_main_span.length>=1){" +
										"var tag_5xu4_main_span_strong=tag_5xu4_main_span[0].getElementsByTagName('strong');" +
										"if(tag_5xu4_main_span_strong.length>=1){"+
											"var tag_5xu4_main_span_strong_a=tag_5xu4_main_span_strong[0].getElementsByTagName('a');"+
											"if(tag_5xu4_main_span_strong_a.length==1){"+
												"if(!tag_5xu4_main_span_strong_a[0].hasAttribute(\"lite_open_photo\")){" +
												"var url=tag_5xu4_main_span_strong_a[0].href;" +
												"tag_5xu4_main_span_strong_a[0].setAttribute(\"lite_open_photo\",url);" +
												"tag_5xu4_main_span_strong_a[0].setAttribute(\"href\",\"#\");" +
												"tag_5xu4_main_span_strong_a[0].addEventListener('click',function(event){" +
													"event.preventDefault();" +
													"Android.UrlProfile(this.getAttribute('lite_open_photo'));" +
												"});" +
											"}"+
											"}" +
										"}"+
									"}\n" +
									"else{" +
										"var tag_5xu4_main_span_strong=tag_5xu4_main[0].getElementsByTagName('strong');" +
										"if(tag_5xu4_main_span_strong.length>=1){"+
											"var tag_5xu4_main_span_strong_a=tag_5xu4_main_span_strong[0].getElementsByTagName('a');" +
											"if(tag_5xu4_main_span_strong_a.length==1){" +
												"if(!tag_5xu4_main_span_strong_a[0].hasAttribute(\"lite_open_photo\")){" +
												"var url=tag_5xu4_main_span_strong_a[0].href;" +
												"tag_5xu4_main_span_strong_a[0].setAttribute(\"lite_open_photo\",url);" +
												"tag_5xu4_main_span_strong_a[0].setAttribute(\"href\",\"#\");" +
												"tag_5xu4_main_span_strong_a[0].addEventListener('click',function(event){" +
													"event.preventDefault();" +
													"Android.UrlProfile(this.getAttribute('lite_open_photo'));" +
												"});" +
											"}"+
											"}" +
										"}"+
									"}" +
								"}\n" +
								"else{" +
									"var tag_5xu4_main_jg=tag_5xu4_selected.getElementsByClassName('_52jd _52jb _52jg _5qc3 _3rc4');" +
									"if(tag_5xu4_main_jg.length==1){" +
										"var tag_5xu4_main_span_strong=tag_5xu4_main_jg[0].getElementsByTagName('strong');" +
										"if(tag_5xu4_main_span_strong.length>=1){" +
											"var tag_5xu4_main_span_strong_a=tag_5xu4_main_span_strong[0].getElementsByTagName('a');" +
											"if(tag_5xu4_main_span_strong_a.length==1){" +
												"if(!tag_5xu4_main_span_strong_a[0].hasAttribute(\"lite_open_photo\")){" +
												"var url=tag_5xu4_main_span_strong_a[0].href;" +
												"tag_5xu4_main_span_strong_a[0].setAttribute(\"lite_open_photo\",url);" +
												"tag_5xu4_main_span_strong_a[0].setAttribute(\"href\",\"#\");" +
												"tag_5xu4_main_span_strong_a[0].addEventListener('click',function(event){" +
													"event.preventDefault();" +
													"Android.UrlProfile(this.getAttribute('lite_open_photo'));" +
												"});" +
											"}"+
											"}" +
										"}"+
									"}" +
								"}\n" +
									"var tag_5xu4_main_jg=tag_5xu4_selected.getElementsByClassName('_52jd _52jb _52jg _5qc3');" +
									"if(tag_5xu4_main_jg.length==1){" +
										"var tag_5xu4_main_span_strong=tag_5xu4_main_jg[0].getElementsByTagName('strong');" +
										"if(tag_5xu4_main_span_strong.length>=1){" +
											"var tag_5xu4_main_span_strong_a=tag_5xu4_main_span_strong[0].getElementsByTagName('a');" +
											"if(tag_5xu4_main_span_strong_a.length==1){" +
												"if(!tag_5xu4_main_span_strong_a[0].hasAttribute(\"lite_open_photo\")){" +
												"var url=tag_5xu4_main_span_strong_a[0].href;" +
												"tag_5xu4_main_span_strong_a[0].setAttribute(\"lite_open_photo\",url);" +
												"tag_5xu4_main_span_strong_a[0].setAttribute(\"href\",\"#\");" +
												"tag_5xu4_main_span_strong_a[0].addEventListener('click',function(event){" +
													"event.preventDefault();" +
													"Android.UrlProfile(this.getAttribute('lite_open_photo'));" +
												"});" +
											"}"+
											"}" +
										"}"+
									"}" +
								"}" +
							"}" +
					"},400);";
				
				webView.loadUrl("javascript: " + jsToBeExecuted);
				//Run code every second
				scriptHandler.postDelayed(this, 1000);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	private final Runnable badgeCheckTask = new Runnable() {
		// Runs every 100 ms from onCreate until onDestroy, so hidden elements stay hidden as the
		// page adds content.
		public void run() {
			try {
				String jsToBeExecuted = "" +
					"setTimeout(function(){" +
					"var topbar=document.querySelector('#header[data-sigil=\"MTopBlueBarHeader\"]');" +
					"if(topbar!=null)\n" +
					"topbar.style.display=\"none\";" +
					"},10);";
				webView.loadUrl("javascript: " + jsToBeExecuted);
				// The preference is read on every run, so toggling it takes effect on the next
				// tick without a reload.
				if(PrefsUtils.getBoolean(context.getApplicationContext(), AppConstants.HIDE_PEOPLE_YOU_MAY_KNOW)) {
					jsToBeExecuted = "" +
						"setTimeout(function(){" +
						"var elements=document.getElementsByClassName('_d2r');" +
						"for(var i=0;i<elements.length;i++){" +
						"elements[i].style.display=\"none\";}" +
						"},400);";
					webView.loadUrl("javascript: " + jsToBeExecuted);
				}
				//Run code every 100ms
				badgeHandler.postDelayed(this, 100);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public void loadAvatar() {
		// Example: a cookie string "a=1; c_user=123; b=2" splits on ";" into " c_user=123", which
		// splits on "=" to give user id 123. Without a c_user cookie it returns early and is tried
		// again after the next finished page.
		String cookieString = CookieManager.getInstance().getCookie(BASE_URL);
		if(cookieString == null || !cookieString.contains("c_user"))
			return;
		String[] cookies = cookieString.split(";");
		String userId = "";
		for(String cookie : cookies) {
			if(cookie.contains("c_user")) {
				String[] pair = cookie.split("=");
				userId = pair[1];
				break;
			}
		}
		if(!userId.equals("")) {
			// Set before the download starts, so a failed download is not retried on later pages.
			avatarLoaded = true;
			AvatarLoader taskAvatarLoader = new AvatarLoader((ImageView)findViewById(R.id.imv_avatar));
			// The profile picture is requested from the public graph endpoint for that id at 500
			// by 500.
			taskAvatarLoader.execute(new String[]{"https://graph.facebook.com/" + userId + "/picture?type=large&redirect=true&width=500&height=500"});
		}
		
	}
	
	public void updateBadge(String key, String value) {
		// Called from the bridge for the four keys the badge script sends; any other key is
		// ignored. The menu is rebuilt only when a value actually changes, so the once-per-second
		// report loop does not rebuild it while counts stay steady.
		if(key.equals("newsfeed_count")) {
			if(!value.equals(this.newsfeedCount)) {
				this.newsfeedCount = value;
				invalidateOptionsMenu();
			}
		} else if(key.equals("friend_count")) {
			if(!value.equals(this.friendCount)) {
				this.friendCount = value;
				invalidateOptionsMenu();
			}
		} else if(key.equals("mess_count")) {
			if(!value.equals(this.messageCount)) {
				this.messageCount = value;
				invalidateOptionsMenu();
			}
		} else if(key.equals("notif_count")) {
			if(!value.equals(this.notificationCount)) {
				this.notificationCount = value;
				invalidateOptionsMenu();
			}
		}
	}
	
	public void applyTextZoom() {
		String zoom = PrefsUtils.getString(getApplicationContext(), AppConstants.FONT_SIZE);
		WebSettings settings = webView.getSettings();
		// "Large" sets 130 percent; any other stored value sets 100.
		if(zoom.equals("Large")) {
			settings.setTextZoom(130);
		} else settings.setTextZoom(100);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The zero check makes the capture one-time, but if the web view height is still 0 at that
		// moment, it is tried again on the next focus change.
		if(scrollThreshold == 0.0f) {
			scrollThreshold = webView.getHeight();
			bannerHeight = adBanner.getHeight();

			Log.d("HeightBanner",""+ bannerHeight);
		}
	}
	
	@SuppressWarnings("rawtypes")
	private class AvatarLoader extends AsyncTask {
		ImageView imv;
		
		public AvatarLoader(ImageView imv) {
			this.imv = imv;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadBitmap((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap)result);
		}
		
		protected Bitmap loadBitmap(String... url) {
			String address = url[0];
			Bitmap bitmap = null;
			// Any failure in opening or decoding is logged and null is returned; decodeStream also
			// yields null for data it cannot decode.
			try {
				URL imageUrl = new URL(address);
				try(InputStream in = imageUrl.openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				}
			} catch(Exception e) {
				Log.e("Error Message", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}
		
		protected void showBitmap(Bitmap bitmap) {
			// A null bitmap leaves whatever image the view already shows.
			if(bitmap != null) {
				try {
					imv.setImageBitmap(bitmap);
				} catch(Exception ex) {
				}
			}
		}
	}
	
	private class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if(e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() > 1) {
			}
			// Every fling returns false, leaving scrolling entirely to the web view.
			return false;
		}
	}
	
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.d("onProgressChanged", "" + newProgress);
			// Above 80 percent, a hide is posted one second out. Example: progress 10 posts a
			// show, and a later 100 posts a hide one second after that show, so the hide runs last
			// and the spinner ends hidden.
			if(newProgress > 80) {
				// Also when not yet refreshing: a show posted by a lower progress may still be pending.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(false);
					}
				}, 1000);
			} else if(!refreshLayout.isRefreshing()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(true);
					}
				}, 1000);
			}
		}
	}
	
	private class PageWebViewClient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		// Replaces .jpg requests with a placeholder image when the preference is enabled
		@Override
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			WebResourceResponse response;
			// Only the encoded path is checked, so a query string is never considered: a path
			// ending in a.jpg is replaced, while one ending in a.png is not. The replacement is
			// served as image/png.
			if(PrefsUtils.getBoolean(getApplicationContext(), AppConstants.BLOCK_IMAGES_VIDEOS)
				&& request.getUrl().getEncodedPath().contains(".jpg")) {
				Log.v("WebView", "Replacing [" + request.getUrl() + "] with [R.raw.ic_notimage]");
				response = new WebResourceResponse("image/png", "UTF-8",
					getResources().openRawResource(R.raw.ic_notimage));
			} else {
				response = super.shouldInterceptRequest(view, request);
			}
			return response;
		}
		
		// Pages off the site open in WebviewActivity, away from the bridge.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When openOutsideLink returns true, the web view does not load the URL itself. When
			// it returns false, the page loads here as usual.
			return WebviewMainActivity.openOutsideLink(context, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Enables the scroll listener's banner logic from the first finished page on.
			pageFinished = true;
			String cookie = CookieManager.getInstance().getCookie(BASE_URL);
			// The login cookie is checked after every page, but cookieChecked lets the script loop
			// start only once.
			if(cookie != null && cookie.contains("c_user") && !cookieChecked) {
				cookieChecked = true;
				scriptHandler.post(pageScriptTask);
			}
			if(!avatarLoaded) {
				loadAvatar();
			}
			// Cookies are persisted after each page so the login survives a restart: flush on API
			// 21 and later, CookieSyncManager on earlier versions.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				flushCookies();
			} else {
				CookieSyncManager.getInstance().sync();
			}
		}
		
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		private void flushCookies() {
			CookieManager.getInstance().flush();
		}
		
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Only main-frame failures swap in the bundled error page. A failing image or script
			// leaves the current page in place.
			if(request.isForMainFrame()) {
				webView.loadUrl("file:///android_asset/error.html");
			}
		}
		
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			if(request.isForMainFrame()) {
				webView.loadUrl("file:///android_asset/error.html");
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The default handling cancels the request that hit the certificate error.
			super.onReceivedSslError(view, handler, error);
		}
	}
	
	public class JsBridge {
		/**
		 * The activity passed in at creation, used as the context for the intents this bridge
		 * starts.
		 */
		Context context;
		
		JsBridge(Context context) {
			this.context = context;
		}
		
		@JavascriptInterface
		public void showPhoto(String input) {
			// Opens the image viewer with the address taken from the page script.
			Intent intent = new Intent(context, ImageBrowserActivity.class);
			intent.putExtra("url", input);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void showPhotoWithPostUrl(String input, String urlPost) {
			// remove ""
			String url = input.replace("\"", "");
			// The input arrives quoted from the background-image slice, for example "P" in quotes,
			// and leaves as P.
			Log.d("showPhotoWithPostUrl", "url:"+ url + "posturl" + urlPost);
			Intent intent = new Intent(context, ImageBrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("urlPost",urlPost);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void showBadge(String key, String value) {
			// Forwards straight to updateBadge with the key and the raw text.
			updateBadge(key, value);
		}
		
		// Bridge calls come on a background thread; the history is kept on the UI thread.
		@JavascriptInterface
		public void UrlChange(final String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Example: after goBack sets currentUrl to B, a report of C from the old page
					// is dropped, while a report of B passes and re-enables later reports.
					if(!urlChangeAllowed && !url.equals(currentUrl)) {
						return;
					}
					urlChangeAllowed = true;
					
					// A report counts as a new page only if it differs from currentUrl and is not
					// about:blank, not the error page, not already in history, and not currentUrl
					// with a trailing slash. So P and P/ count as the same page, and a revisit of
					// a stored URL does not stack a second entry.
					if(!currentUrl.equals(url) &&
						!url.equals("about:blank")
						 &&
						!(currentUrl + "/").equals(url) && !urlHistory.contains(url) && !url.equals("file:///android_asset/error.html")) {
						urlHistory.add(currentUrl);
						currentUrl = url;
					}
					
					// Every accepted report refreshes the menu, so the back button follows the
					// history size.
					if(urlHistory.size() > 0) {
						
						hasHistory = true;
						invalidateOptionsMenu();
					} else {
						hasHistory = false;
						invalidateOptionsMenu();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void UrlProfile(String url) {
			// Quotes are stripped before the address is passed on, matching how
			// showPhotoWithPostUrl cleans its input.
			String urlProfile = url.replace("\"", "");
			Intent intent = new Intent(context, WebviewMainActivity.class);
			intent.putExtra("url", urlProfile);
			startActivity(intent);
		}
	}
	
	// Opens the passcode screen when the lock timeout expires
	private class LockTimerTask extends TimerTask {
		@Override
		public void run() {
			// The preference is read when the timer fires, so turning the passcode off during the
			// wait stops the lock screen from opening.
			if(PrefsUtils.getBoolean(getApplicationContext(), AppConstants.PASSCODE)) {
				Intent intent = new Intent(context, PasscodeActivity.class);
				startActivity(intent);
			}
		}
	}
}
