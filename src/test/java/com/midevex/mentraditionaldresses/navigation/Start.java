/*
 * Runs as a JUnit test under Robolectric to try Load_apps end to end. It starts the local feed
 * server, takes the category from the category system property (0 by default) and builds the
 * activity. It then waits for the load and prints the category, each grid's app names with whether
 * an icon arrived, and whether a banner was added. Its finishLoad and idleUntil helpers are also
 * used by LoadAppsTest.
 */
package com.midevex.mentraditionaldresses.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevex.mentraditionaldresses.AppCache;
import com.midevex.mentraditionaldresses.R;
import com.sun.net.httpserver.HttpServer;

import example.feeds.FeedHost;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens Load_apps for the category given as -Dcategory, with the feed stand-in running,
 * waits for the load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer feeds = FeedHost.start();
        try {
            AppCache.selectedCategory = Integer.parseInt(System.getProperty("category", "0"));
            Load_apps screen = Robolectric.buildActivity(Load_apps.class).setup().get();
            // The result is ignored: after a timeout the grids are printed as they stand.
            finishLoad(screen);
            System.out.println("Category: " + screen.categoryName.getText());
            print("Top grid", screen.gridView1);
            print("Bottom grid", screen.gridView2);
            int banner = ((FrameLayout) screen.findViewById(R.id.banner)).getChildCount();
            System.out.println("Banner: " + (banner > 0 ? "shown" : "none"));
        } finally {
            // Stopped in finally because the server holds port 80, and a later start would fail to
            // bind while it is held.
            feeds.stop(0);
        }
    }

    private static void print(String grid, GridView view) {
        System.out.println(grid + ":");
        // The null check lets a grid that never got an adapter print no rows.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            View cell = view.getAdapter().getView(i, null, view);
            ImageView icon = cell.findViewById(R.id.appimage);
            // Each cell waits up to ten seconds for its icon, so a missing icon slows the listing
            // but doesn't stop it.
            String shown = idleUntil(() -> icon.getDrawable() != null) ? "icon" : "no icon";
            System.out.println("  " + ((TextView) cell.findViewById(R.id.appname)).getText() + " [" + shown + "]");
        }
    }

    /** Waits for the screen's load, if one was started, and runs its result on the main thread. */
    static boolean finishLoad(Load_apps screen) {
        // A null task means no load was started, as when offline or when the lists were already
        // kept, so there is nothing to wait for.
        return idleUntil(() -> screen.loadTask == null || screen.loadTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Runs the main looper until the condition holds; false when it doesn't within ten seconds. */
    static boolean idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // Thread.yield gives the background threads a turn, and idle runs whatever they posted to
        // the main looper; the condition is checked once more after the deadline.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
