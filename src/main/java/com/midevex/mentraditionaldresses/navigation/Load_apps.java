/*
 * Shows one category of promoted apps in two grids under a header image, with the category chosen
 * by AppCache.selectedCategory in onCreate. When the category's cache lists in AppCache hold
 * entries, onCreate copies them into the shared static topApps and bottomApps. When they are empty
 * and the device was online at creation, AppsLoadTask parses one or two XML feeds in the
 * background instead, and on success copies the lists into AppCache so the next visit skips the
 * network. Both adapters read topApps and bottomApps directly, getListViewSize runs after every
 * adapter binding to size each grid to its content, and tapping a cell opens that app's URL.
 */
package com.midevex.mentraditionaldresses.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevex.mentraditionaldresses.AppCache;
import com.midevex.mentraditionaldresses.AppInfo;
import com.midevex.mentraditionaldresses.ImageLoader;
import com.midevex.mentraditionaldresses.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Load_apps extends AppCompatActivity{
    String appsXmlUrl = "http://feeds.example/apps.xml";
    String liveWallpaper1Url = "http://feeds.example/lwp1.xml";
    String liveWallpaper2Url = "http://feeds.example/lwp2.xml";
    String tools2Url = "http://feeds.example/tools2.xml";
    String tools1Url = "http://feeds.example/tools1.xml";
    String photoFrames1Url = "http://feeds.example/pf1.xml";
    String photoFrames2Url = "http://feeds.example/pf2.xml";
    String photoSuits2Url = "http://feeds.example/ps2.xml";
    String photoSuits1Url = "http://feeds.example/ps1.xml";
    String games1Url = "http://feeds.example/gms1.xml";
    String games2Url = "http://feeds.example/gms2.xml";

    Toolbar toolbar;
    TextView categoryName;

    ImageView titleImage;
    RelativeLayout loadingLayout;
    GridView gridView1,gridView2;

    /**
     * Shared across instances and cleared at the start of each onCreate; the adapters read them
     * live, so their contents must be settled before the adapters are bound.
     */
    public static ArrayList<AppInfo> topApps = new ArrayList<>();
    public static ArrayList<AppInfo> bottomApps = new ArrayList<>();

    /**
     * Feed URLs read by AppsLoadTask; secondaryXmlUrl is never set for category 4, which has a
     * single feed.
     */
    String currentXmlUrl,secondaryXmlUrl;
    AppsLoadTask loadTask;
    NetworkChecker networkChecker;
    /**
     * Sampled once in onCreate; it gates both the feed load and the banner ad.
     */
    boolean isOnline;
    ImageLoader imageLoader;
    int screenWidth,screenHeight;
    LinearLayout  scrollLayout;
    FirstGridAdapter firstAdapter;
    SecondGridAdapter secondAdapter;
    /**
     * Builds the banner AdView at runtime, adds it to the banner frame and starts the request; any
     * exception is caught and ignored, so an ad failure does not end the activity.
     */
    private void showBannerAd() {
        try {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getString(R.string.Banner_Ad_id));

            ((FrameLayout) findViewById(R.id.banner)).addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception ignored){

        }
    }

    /**** Method for Setting the Height of the ListView dynamically. ****/
    public static void getListViewSize(GridView myListView) {
        // Sums the measured height of every adapter item, adds one pixel per gap between items,
        // halves the sum and sets the result as the grid's layout height.
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            //nothing to measure
            return;
        }
        //measure each item to get the total height
        int totalHeight = 0;

        for (int i = 0; i < myListAdapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh cell for every
            // position just to measure it.
            View listItem = myListAdapter.getView(i, null, myListView);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listItem.setLayoutParams(layoutParams);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            listItem.layout(0, 0, listItem.getMeasuredWidth(), listItem.getMeasuredHeight());
            // measure(0, 0) is an UNSPECIFIED spec of size 0, because UNSPECIFIED's mode bits are
            // zero; the height from this second measurement is the one summed.
            listItem.measure(0, 0);
            totalHeight = totalHeight + listItem.getMeasuredHeight();
        }
        //apply the computed height to the grid
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Example: four items of 300 px give 1200 + 3 = 1203, which integer division halves to
        // 601.
        int height = totalHeight + (1 * ((myListAdapter.getCount() - 1)));
        height = height/2;
        params.height = height;
        myListView.setLayoutParams(params);
        // print height of adapter on log
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

    @Override
    public void onBackPressed() {
        // Cancels a running load after the default back handling, so the task's onPostExecute
        // neither caches nor binds.
        super.onBackPressed();
        if(loadTask!=null){
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_apps);
        imageLoader = new ImageLoader(this);
        networkChecker = new NetworkChecker(this);
        isOnline = networkChecker.isConnectingToInternet();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        loadingLayout = findViewById(R.id.dialodRel);
        // Giving the loading overlay a click listener makes it clickable, so while it is visible
        // it absorbs taps meant for the grids beneath.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });
        // Stays hidden until AppsLoadTask.onPreExecute shows it.
        loadingLayout.setVisibility(View.GONE);
        titleImage = findViewById(R.id.title_image);

        scrollLayout = findViewById(R.id.scrollLinear);
        gridView2 = findViewById(R.id.gridView2);
        gridView1 = findViewById(R.id.gridview1);

        toolbar = findViewById(R.id.loadToolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancels any load that is still running before closing, for the same reason as
                // onBackPressed.
                if(loadTask!=null) {

                    if (!loadTask.isCancelled()) {
                        loadTask.cancel(true);
                    }
                }
                finish();
            }
        });
        //set the size of the image on the top acc to surface of the device.
        ViewGroup.LayoutParams params = titleImage.getLayoutParams();
        // The header image spans the full screen width and 1/2.2 of the screen height.
        params.width=screenWidth;
        params.height=(int)(screenHeight/2.2);

        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollLayout.getLayoutParams();
        // The scroll area starts screenHeight/9 above the bottom of the header, so the two
        // overlap; with a height of 1920 the image is 872 px tall and the margin is (int)(872.7 -
        // 213) = 659.
        scrollParams.setMargins(0, (int)((screenHeight/2.2) - (screenHeight/9)), 0,0);
        scrollLayout.setLayoutParams(scrollParams);

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the app's URL with a browsable VIEW intent; positions past the end of
                // topApps are ignored.
                if(i<topApps.size()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(topApps.get(i).getAppUrl()));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                }
            }
        });

        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Same handling for the bottom grid, bounded by bottomApps.
                if(i<bottomApps.size()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bottomApps.get(i).getAppUrl()));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                }
            }
        });

        categoryName = findViewById(R.id.categiryName);
        firstAdapter = new FirstGridAdapter();
        secondAdapter = new SecondGridAdapter();

        // make arraylist for each category and check which is selected.
        topApps.clear();
        bottomApps.clear();
        // Categories 0-3 and 5 each have a top feed and a bottom feed with matching cache lists.
        // The cache is used when either list is non-empty. Otherwise a load starts only if online,
        // and offline with an empty cache leaves both grids without adapters.
        switch(AppCache.selectedCategory){

            case 0://it's for live wallpapers
                categoryName.setText("Live Wallpapers");
                if(AppCache.liveWallpapersTop.size()==0&&AppCache.liveWallpapersBottom.size()==0){
                    currentXmlUrl = liveWallpaper1Url;
                    secondaryXmlUrl = liveWallpaper2Url;
                    if(isOnline) {
                        loadTask = new AppsLoadTask();
                        loadTask.execute();
                    }
                }else{
                    topApps.addAll(AppCache.liveWallpapersTop);
                    bottomApps.addAll(AppCache.liveWallpapersBottom);
                    gridView1.setAdapter(firstAdapter);
                    gridView2.setAdapter(secondAdapter);
                    getListViewSize(gridView1);
                    getListViewSize(gridView2);
                }
                titleImage.setImageResource(R.drawable.applivewallpaper);
                break;

            case 1:
                categoryName.setText("Tools");
                if(AppCache.toolsTop.size()==0&&AppCache.toolsBottom.size()==0){
                    // Tools loads tools2Url as the primary feed and tools1Url as the secondary,
                    // the reverse of the numbering used for live wallpapers and photo frames.
                    currentXmlUrl = tools2Url;
                    secondaryXmlUrl = tools1Url;
                    if(isOnline) {
                        loadTask = new AppsLoadTask();
                        loadTask.execute();
                    }
                }else{
                    topApps.addAll(AppCache.toolsTop);
                    bottomApps.addAll(AppCache.toolsBottom);
                    gridView1.setAdapter(firstAdapter);
                    gridView2.setAdapter(secondAdapter);
                    getListViewSize(gridView1);
                    getListViewSize(gridView2);
                }
                titleImage.setImageResource(R.drawable.apptools);
                break;

            case 2:
                categoryName.setText("Photo Suits");
                if(AppCache.photoSuitsTop.size()==0&&AppCache.photoSuitsBottom.size()==0){
                    // Photo suits also take the feed numbered 2 as the primary.
                    currentXmlUrl = photoSuits2Url;
                    secondaryXmlUrl = photoSuits1Url;
                    if(isOnline) {
                        loadTask = new AppsLoadTask();
                        loadTask.execute();
                    }
                }else{
                    topApps.addAll(AppCache.photoSuitsTop);
                    bottomApps.addAll(AppCache.photoSuitsBottom);
                    gridView1.setAdapter(firstAdapter);
                    gridView2.setAdapter(secondAdapter);
                    getListViewSize(gridView1);
                    getListViewSize(gridView2);
                }
                titleImage.setImageResource(R.drawable.appsuits);
                break;

            case 3:
                categoryName.setText("Photo Frames");
                if(AppCache.photoFramesTop.size()==0&&AppCache.photoFramesBottom.size()==0){
                    currentXmlUrl = photoFrames1Url;
                    secondaryXmlUrl = photoFrames2Url;
                    if(isOnline) {
                        loadTask = new AppsLoadTask();
                        loadTask.execute();
                    }
                }else{
                    topApps.addAll(AppCache.photoFramesTop);
                    bottomApps.addAll(AppCache.photoFramesBottom);
                    gridView1.setAdapter(firstAdapter);
                    gridView2.setAdapter(secondAdapter);
                    getListViewSize(gridView1);
                    getListViewSize(gridView2);
                }
                titleImage.setImageResource(R.drawable.appphotoframes);
                break;

            case 4:
                categoryName.setText("More Apps");
                // More Apps has one feed and one cache list, which is split between the two grids.
                if(AppCache.moreApps.size()==0){
                    currentXmlUrl = appsXmlUrl;
                    if(isOnline) {
                        loadTask = new AppsLoadTask();
                        loadTask.execute();
                    }
                }else{
                    // Indices 0-3 go to the top grid and the rest to the bottom, so 10 cached apps
                    // give 4 on top and 6 below.
                    for(int i=0;i<AppCache.moreApps.size();i++){
                        if(i<4){
                            topApps.add(AppCache.moreApps.get(i));
                        }else {
                            bottomApps.add(AppCache.moreApps.get(i));
                        }
                    }
                    gridView1.setAdapter(firstAdapter);
                    gridView2.setAdapter(secondAdapter);
                    getListViewSize(gridView1);
                    getListViewSize(gridView2);
                }
                titleImage.setImageResource(R.drawable.appmoreapps_select);
                break;

            case 5:
                categoryName.setText("Games");
                if(AppCache.gamesTop.size()==0&&AppCache.gamesBottom.size()==0){
                    currentXmlUrl = games1Url;
                    secondaryXmlUrl = games2Url;
                    if(isOnline) {
                        loadTask = new AppsLoadTask();
                        loadTask.execute();
                    }
                }else{
                    topApps.addAll(AppCache.gamesTop);
                    bottomApps.addAll(AppCache.gamesBottom);
                    gridView1.setAdapter(firstAdapter);
                    gridView2.setAdapter(secondAdapter);
                    getListViewSize(gridView1);
                    getListViewSize(gridView2);
                }
                titleImage.setImageResource(R.drawable.appgames);
                break;
        }


    }

    /**
     * Loads the selected category's feeds off the main thread: onPreExecute shows the blocking
     * overlay, doInBackground parses, and onPostExecute caches and binds on the main thread.
     */
    public class AppsLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // The primary feed is parsed first; only category 4 skips the second parser, since
                // it has no secondary feed.
                PrimaryXmlParser parser1 = new PrimaryXmlParser();
                parser1.parseXmlData(currentXmlUrl);
                if(AppCache.selectedCategory!=4)
                {
                    SecondaryXmlParser parser2 = new SecondaryXmlParser();
                    parser2.parseXmlData(secondaryXmlUrl);
                }
            }catch (Exception e) {
                // A failure in either parser yields false, which skips caching but still binds
                // whatever the lists hold.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);

            // Checks the activity's loadTask field; once back or up has cancelled it, nothing is
            // cached, shown or bound. A complete load (loaded true) is copied into the category's
            // cache lists.
            if(!loadTask.isCancelled()){

                // cache only a complete load
                if(loaded) switch(AppCache.selectedCategory){
                    case 0:
                        AppCache.liveWallpapersTop.addAll(topApps);
                        AppCache.liveWallpapersBottom.addAll(bottomApps);
                        break;

                    case 1:
                        AppCache.toolsTop.addAll(topApps);
                        AppCache.toolsBottom.addAll(bottomApps);
                        break;
                    case 2:
                        AppCache.photoSuitsTop.addAll(topApps);
                        AppCache.photoSuitsBottom.addAll(bottomApps);
                        break;
                    case 3:
                        AppCache.photoFramesTop.addAll(topApps);
                        AppCache.photoFramesBottom.addAll(bottomApps);
                        break;
                    case 4:
                        // the first four apps go to the top grid, the rest to the bottom grid
                        AppCache.moreApps.addAll(topApps);
                        // Example with 10 apps in topApps: moreApps receives all 10, bottomApps
                        // gains indices 4-9, and topApps is refilled with indices 0-3 from
                        // moreApps; with 3 apps the bottom list is unchanged and the top keeps all
                        // 3.
                        for(int j=4;j<topApps.size();j++){
                            bottomApps.add(topApps.get(j));
                        }
                        topApps.clear();
                        for(int j=0;j<4&&j<AppCache.moreApps.size();j++){
                            topApps.add(AppCache.moreApps.get(j));
                        }
                        break;
                    case 5:
                        AppCache.gamesTop.addAll(topApps);
                        AppCache.gamesBottom.addAll(bottomApps);
                        break;
                }

                // On every uncancelled finish, even a failed one, the overlay is hidden, both
                // adapters are bound and the grids are resized to their new content.
                loadingLayout.setVisibility(View.GONE);
                gridView1.setAdapter(firstAdapter);
                gridView2.setAdapter(secondAdapter);
                getListViewSize(gridView1);
                getListViewSize(gridView2);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the overlay before parsing starts, so the grids cannot be tapped during the
            // load.
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The child-count check adds the banner only once, so repeated resumes do not stack ads;
        // isOnline is the value sampled in onCreate.
        if(isOnline && ((FrameLayout) findViewById(R.id.banner)).getChildCount()==0){
            showBannerAd();
        }
    }

    /**
     * Adapter for the top grid, reading the static topApps list on every call.
     */
    private class FirstGridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return topApps.size();
        }

        @Override
        public Object getItem(int i) {
            return topApps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            FirstHolder holder;
            // Inflates a cell and stores its views in a holder tag only when no recycled view is
            // given; a recycled cell reuses its tagged holder.
            if(v==null){
                v = getLayoutInflater().inflate(R.layout.appincardview, parent, false);
                holder = new FirstHolder();
                holder.image = v.findViewById(R.id.appimage);
                // imageView's layout width and height will be dynamic

                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                // The image is square and a third of the screen wide, e.g. 360 x 360 px on a 1080
                // px screen.
                params.width=screenWidth/3;
                params.height=screenWidth/3;

                holder.name = v.findViewById(R.id.appname);
                v.setTag(holder);
            }else{
                holder = (FirstHolder)v.getTag();
            }

            // Fills the image through ImageLoader.DisplayImage and sets the name for this
            // position, but only when topApps has entries.
            if(topApps!=null){
                if(topApps.size()>0){
                    imageLoader.DisplayImage(topApps.get(position).getImgUrl(),holder.image);
                    holder.name.setText(topApps.get(position).getAppName());
                }
            }

            return v;
        }

        class FirstHolder{

            ImageView image;
            TextView name;
        }
    }
    /**
     * Works the same as FirstGridAdapter but over bottomApps, with the same cell layout.
     */
    private class SecondGridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return bottomApps.size();
        }

        @Override
        public Object getItem(int i) {
            return bottomApps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            SecondHolder holder;
            if(v==null){
                v = getLayoutInflater().inflate(R.layout.appincardview, parent, false);
                holder = new SecondHolder();
                holder.image = v.findViewById(R.id.appimage);
                // imageView's layout width and height will be dynamic

                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                // The same square sizing keeps the cells in both grids equal.
                params.width=screenWidth/3;
                params.height=screenWidth/3;

                holder.name = v.findViewById(R.id.appname);
                v.setTag(holder);
            }else{
                holder = (SecondHolder)v.getTag();
            }

            // Binding is guarded the same way, on bottomApps having entries.
            if(bottomApps!=null){
                if(bottomApps.size()>0){
                    imageLoader.DisplayImage(bottomApps.get(position).getImgUrl(),holder.image);
                    holder.name.setText(bottomApps.get(position).getAppName());
                }

            }

            return v;
        }

        class SecondHolder{

            ImageView image;
            TextView name;
        }
    }
}
