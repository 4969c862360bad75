/*
 * Drives the Load_apps screen under Robolectric against a local feed server that starts once for
 * the whole class. The tests cover the category header, loading feeds into both grids and
 * AppCache, reuse of cached lists, offline use, the banner, cancelling, fetch failure, icons and
 * taps. Each test starts with empty AppCache lists and sets AppCache.selectedCategory before the
 * activity is built. Loads and icon downloads run off the main thread, so tests wait with
 * Start.finishLoad or idleUntil. A test can hold a load back by replacing the AsyncTask executor,
 * which lets it look at the screen before the feed arrives.
 */
package com.midevex.mentraditionaldresses.navigation;

import static com.midevex.mentraditionaldresses.navigation.Start.finishLoad;
import static com.midevex.mentraditionaldresses.navigation.Start.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.midevex.mentraditionaldresses.AppCache;
import com.midevex.mentraditionaldresses.AppInfo;
import com.midevex.mentraditionaldresses.ImageLoader;
import com.midevex.mentraditionaldresses.R;
import com.sun.net.httpserver.HttpServer;

import example.feeds.FeedHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoadAppsTest {
    private static HttpServer feeds;
    /**
     * Load tasks are collected here instead of run while a load is held; the test runs them when
     * it chooses.
     */
    private final List<Runnable> heldLoads = new ArrayList<>();

    @BeforeClass
    public static void startFeeds() throws Exception {
        feeds = FeedHost.start();
    }

    @AfterClass
    public static void stopFeeds() {
        feeds.stop(0);
    }

    @Before
    public void clearCache() throws Exception {
        // The AppCache lists are static and outlive each activity, so every public ArrayList field
        // is cleared by reflection. The int selectedCategory is skipped by the type check.
        for (Field list : AppCache.class.getFields()) {
            if (list.getType() == ArrayList.class) {
                ((ArrayList<?>) list.get(null)).clear();
            }
        }
    }

    private static Load_apps open(int category) {
        // Set first because the activity reads the category while it is created; setup runs the
        // lifecycle through resume.
        AppCache.selectedCategory = category;
        return Robolectric.buildActivity(Load_apps.class).setup().get();
    }

    private static Load_apps openAndLoad(int category) {
        Load_apps screen = open(category);
        assertTrue(finishLoad(screen));
        return screen;
    }

    private Load_apps openHoldingLoad(int category) {
        // The executor only stores the task, so the load stays pending until the test runs it from
        // heldLoads.
        ShadowPausedAsyncTask.overrideExecutor(heldLoads::add);
        return open(category);
    }

    /** The names "feed app from" to "feed app to", as the feed stand-in names its apps. */
    private static List<String> feed(String feed, int from, int to) {
        // Both ends are included: feed("apps", 5, 8) gives "apps app 5" through "apps app 8".
        return IntStream.rangeClosed(from, to).mapToObj(i -> feed + " app " + i).collect(Collectors.toList());
    }

    private static List<String> names(List<AppInfo> apps) {
        return apps.stream().map(AppInfo::getAppName).collect(Collectors.toList());
    }

    @Test
    public void opensCategoryWithTitleImageNameAndOverlayWhileLoading() {
        Load_apps screen = openHoldingLoad(3);

        assertEquals("Photo Frames", screen.categoryName.getText().toString());
        assertEquals(R.drawable.appphotoframes, shadowOf(screen.titleImage.getDrawable()).getCreatedFromResId());
        int screenHeight = screen.getResources().getDisplayMetrics().heightPixels;
        // The title image height is the screen height divided by 2.2 and truncated; for example,
        // 800 gives 363.
        assertEquals((int) (screenHeight / 2.2), screen.titleImage.getLayoutParams().height);
        assertTrue(screen.toolbar.getNavigationIcon() != null);
        assertEquals(View.VISIBLE, screen.loadingLayout.getVisibility());

        // Runs the held load; finishLoad then pumps the main looper until the result has hidden
        // the overlay.
        heldLoads.remove(0).run();
        assertTrue(finishLoad(screen));
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
    }

    @Test
    public void loadsPrimaryFeedToTopGridAndSecondaryToBottomAndKeepsThem() {
        Load_apps screen = openAndLoad(1);

        // The two lists come from different feeds; for category 1 the top one is tools2 and the
        // bottom one is tools1.
        assertEquals(feed("tools2", 1, 4), names(Load_apps.topApps));
        assertEquals(feed("tools1", 1, 4), names(Load_apps.bottomApps));
        assertEquals(4, screen.gridView2.getAdapter().getCount());
        // After the load, both grids have an explicit layout height above zero.
        assertTrue(screen.gridView1.getLayoutParams().height > 0 && screen.gridView2.getLayoutParams().height > 0);
        assertEquals(feed("tools2", 1, 4), names(AppCache.toolsTop));
        assertEquals(feed("tools1", 1, 4), names(AppCache.toolsBottom));
    }

    @Test
    public void moreAppsPutsItsFirstFourAppsOnTopAndTheRestBelow() {
        // Category 4 reads a single feed of eight apps and splits it into four on top and four
        // below.
        openAndLoad(4);

        assertEquals(feed("apps", 1, 4), names(Load_apps.topApps));
        assertEquals(feed("apps", 5, 8), names(Load_apps.bottomApps));
        assertEquals(feed("apps", 1, 8), names(AppCache.moreApps));

        // Cleared so that the next open fetches again instead of reusing the kept list.
        AppCache.moreApps.clear();
        Load_apps fewer = openHoldingLoad(4);
        // Swapped while the task is still held, so the pending load reads this URL; all three of
        // its apps go to the top list.
        fewer.currentXmlUrl = fewer.photoFrames2Url; // a feed of three apps
        heldLoads.remove(0).run();
        assertTrue(finishLoad(fewer));
        assertEquals(feed("pf2", 1, 3), names(Load_apps.topApps));
    }

    @Test
    public void reopeningShowsTheKeptListsWithoutLoading() {
        openAndLoad(5);
        // The second open finds both games lists in AppCache, so it creates no task and loadTask
        // stays null.
        Load_apps games = open(5);
        assertNull(games.loadTask);
        assertEquals(feed("gms1", 1, 4), names(Load_apps.topApps));
        assertEquals(feed("gms2", 1, 4), names(Load_apps.bottomApps));
        assertEquals(4, games.gridView2.getAdapter().getCount());

        // Five entries built by hand show that category 4 splits whatever AppCache.moreApps holds:
        // the first four go on top and the fifth, gms1 app 4, goes below.
        AppCache.moreApps.addAll(AppCache.gamesBottom.subList(0, 1));
        AppCache.moreApps.addAll(AppCache.gamesTop);
        Load_apps moreApps = open(4);
        assertNull(moreApps.loadTask);
        assertEquals(List.of("gms2 app 1", "gms1 app 1", "gms1 app 2", "gms1 app 3"), names(Load_apps.topApps));
        assertEquals(feed("gms1", 4, 4), names(Load_apps.bottomApps));
    }

    @Test
    public void offlineLoadsNothingAndShowsNoBanner() {
        // With no active network, NetworkChecker reports offline, so the screen starts no load and
        // adds no AdView.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Load_apps screen = open(0);

        assertNull(screen.loadTask);
        assertTrue(Load_apps.topApps.isEmpty() && Load_apps.bottomApps.isEmpty());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void addsBannerAdOnResumeWhenOnline() {
        // Holding the load keeps this check apart from the feed; setup has already run resume,
        // which adds the AdView.
        ViewGroup banner = openHoldingLoad(0).findViewById(R.id.banner);
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void upArrowAndBackCancelTheRunningLoadAndCloseTheScreen() {
        Load_apps screen = openHoldingLoad(2);
        // The held task is never run, so both the up arrow and back must cancel it while it is
        // pending and also finish the activity.
        screen.toolbar.getChildAt(0).performClick(); // the up arrow, the toolbar's only child
        assertTrue(screen.loadTask.isCancelled() && screen.isFinishing());

        screen = openHoldingLoad(2);
        screen.onBackPressed();
        assertTrue(screen.loadTask.isCancelled() && screen.isFinishing());
    }

    @Test
    public void feedThatCannotBeFetchedLeavesTheScreenUp() throws Exception {
        // Stopping the server makes every feed fetch fail. The server is shared by the class, so
        // finally starts it again for the tests that follow.
        feeds.stop(0);
        try {
            Load_apps screen = openAndLoad(2);

            assertFalse(screen.isFinishing());
            assertEquals(View.GONE, screen.loadingLayout.getVisibility());
            assertTrue(Load_apps.topApps.isEmpty() && Load_apps.bottomApps.isEmpty());
        } finally {
            feeds = FeedHost.start();
        }
    }

    @Test
    public void gridCellShowsTheAppNameAndItsDownloadedIcon() {
        Load_apps screen = openAndLoad(0);

        // A null convertView makes the adapter build a fresh cell; position 1 is the grid's second
        // app.
        View cell = screen.gridView2.getAdapter().getView(1, null, screen.gridView2);
        ImageView icon = cell.findViewById(R.id.appimage);
        assertEquals("lwp2 app 2", ((TextView) cell.findViewById(R.id.appname)).getText().toString());
        // The icon arrives later through ImageLoader, so the looper is pumped until a drawable
        // appears, and then the width of the decoded bitmap is checked.
        assertTrue(idleUntil(() -> icon.getDrawable() != null));
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void recycledViewGetsOnlyTheImageOfItsLatestUrl() {
        // Uses ImageLoader directly. Its cache belongs to the instance, so a new loader has to
        // download both URLs.
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        // First the latest URL's bitmap is cached through another view, so a later request for it
        // is answered from memory.
        loader.DisplayImage("http://feeds.example/icon.png?latest", other);
        assertTrue(idleUntil(() -> other.getDrawable() != null));
        Bitmap latest = ((BitmapDrawable) other.getDrawable()).getBitmap();

        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        loader.DisplayImage("http://feeds.example/icon.png?earlier", recycled);
        // once the earlier image waits for the main thread, the view is asked for the latest URL
        long deadline = System.currentTimeMillis() + 10000;
        // Spins without idling until the earlier download posts its result, so that result is
        // queued but has not run yet.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        // This cache hit sets the latest bitmap at once and points the view at the latest URL.
        // When the queued earlier result runs, it skips this view because the URLs no longer
        // match.
        loader.DisplayImage("http://feeds.example/icon.png?latest", recycled);
        shadowOf(Looper.getMainLooper()).idle();

        // The same object proves that the earlier bitmap never replaced it.
        assertSame(latest, ((BitmapDrawable) recycled.getDrawable()).getBitmap());
    }

    @Test
    public void tappingAnAppOfEitherGridOpensItsUrl() {
        Load_apps screen = openAndLoad(0);

        // Positions start at zero: 3 opens the fourth app, lwp1.4, and 4 in the other grid opens
        // its fifth, lwp2.5.
        screen.gridView1.performItemClick(null, 3, 3);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=lwp1.4", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        screen.gridView2.performItemClick(null, 4, 4);
        assertEquals("market://details?id=lwp2.5", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
