/*
 * Static state shared across screens for the life of the process: the chosen category, and per
 * category the apps already fetched. Reopening a category can then reuse these lists instead of
 * loading again.
 */
package com.midevex.mentraditionaldresses;

import java.util.ArrayList;

/**
 * The selected category and the apps already loaded for each category, kept while the app runs.
 */
public class AppCache {
    /**
     * The tests use 0 for live wallpapers, 1 for tools, 3 for photo frames, 4 for more apps and 5
     * for games.
     */
    public static int selectedCategory;

    public static ArrayList<AppInfo> liveWallpapersTop = new ArrayList<>();
    public static ArrayList<AppInfo> liveWallpapersBottom = new ArrayList<>();
    public static ArrayList<AppInfo> toolsTop = new ArrayList<>();
    public static ArrayList<AppInfo> toolsBottom = new ArrayList<>();
    public static ArrayList<AppInfo> photoSuitsTop = new ArrayList<>();
    public static ArrayList<AppInfo> photoSuitsBottom = new ArrayList<>();
    public static ArrayList<AppInfo> photoFramesTop = new ArrayList<>();
    public static ArrayList<AppInfo> photoFramesBottom = new ArrayList<>();
    public static ArrayList<AppInfo> gamesTop = new ArrayList<>();
    public static ArrayList<AppInfo> gamesBottom = new ArrayList<>();
    /**
     * One list holds the whole feed. The tests show that its first four apps fill the top grid and
     * the rest go below.
     */
    public static ArrayList<AppInfo> moreApps = new ArrayList<>();
}
