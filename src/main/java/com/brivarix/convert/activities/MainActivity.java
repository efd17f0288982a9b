/*
 * Sets up the home screen of an image-to-text app: a drawer, toolbar, search box, scan button and
 * a list of saved scans read from the local imageinfo table. onCreate binds the views, counts
 * launches in shared preferences and may show a review sheet or a rate prompt, then calls
 * loadImageList. loadImageList reports through the store's callback with action read_data, and
 * onSuccess then fills the list and requests a native ad. The scan button opens the image picker,
 * and onActivityResult forwards a picked image to TextResultActivity. onPostResume reloads the
 * list whenever imageListState.reloadNeeded has been set.
 */
package com.brivarix.convert.activities;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.brivarix.convert.R;
import com.github.dhaval2404.imagepicker.ImagePicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.images.ImageStore;
import app.images.Analytics;
import app.binding.NavigationBinding;
import app.model.EntryHolder;
import app.model.ImageItem;
import app.preferences.AppPreferences;
import app.history.ScanListAdapter;
import app.ui.handlers.FeedbackSendListener;
import app.ui.handlers.MainUpdateInfoListener;
import app.ui.handlers.MainDrawerOpenListener;
import app.ui.handlers.RateAppClickListener;
import app.ui.handlers.ReviewDialogListener;
import app.ui.handlers.MainAdLoadedListener;
import app.rating.RateYesListener;
import app.rating.RateLaterListener;
import app.rating.RateNoListener;
import app.rating.RateDismissListener;
import app.rating.RateCancelListener;
import app.rating.RateAppHelper;
import app.callbacks.ResultActionCallback;

/**
 * Acts as its own click, navigation and result callback, so the listeners registered in onCreate
 * and the store's read_data result all land in this class's methods.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        ResultActionCallback, NavigationView.OnNavigationItemSelectedListener {
    public static final int DEFAULT_POSITION = 0;
    /** Request code of the immediate update flow. */
    public static final int UPDATE_REQUEST_CODE = 10;

    public NavigationBinding binding;

    public AppUpdateManager appUpdateManager;
    public ImageStore imageRepository = ImageStore.instance;
    public EntryHolder imageListState = EntryHolder.instance;
    /**
     * Holds this launch's visit number after onCreate has incremented the stored app_visit value,
     * so the first launch gives 1.
     */
    public int appVisitCount = 0;
    public AppPreferences preferenceStore = AppPreferences.instance;
    /**
     * Ads are requested in onSuccess only while this is false.
     */
    public boolean adsDisabled = false;
    /**
     * Stays null until a non-empty list has loaded, so the search listener checks it before
     * filtering.
     */
    public ScanListAdapter imageAdapter = null;
    public Analytics analytics = Analytics.instance;
    public boolean mainAdLoaded = false;


    public SearchView searchView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bind the views of activity_main; fail on the first one that is missing
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        TemplateView adTemplate = root.findViewById(R.id.ad_template);
        FloatingActionButton buttonScan = root.findViewById(R.id.button_scan);
        NavigationView navDrawer = root.findViewById(R.id.nav_drawer);
        RelativeLayout progressMain = root.findViewById(R.id.progress_main);
        RecyclerView recyclerImglist = root.findViewById(R.id.recycler_imglist);
        TextView textNoData = root.findViewById(R.id.text_no_data);
        Toolbar toolbarMain = root.findViewById(R.id.toolbar_main);

        // Zero means every view was found; otherwise it holds the first missing id, checked in
        // declaration order.
        int missingId = 0;
        if (adTemplate == null) {
            missingId = R.id.ad_template;
        } else if (buttonScan == null) {
            missingId = R.id.button_scan;
        } else if (navDrawer == null) {
            missingId = R.id.nav_drawer;
        } else if (progressMain == null) {
            missingId = R.id.progress_main;
        } else if (recyclerImglist == null) {
            missingId = R.id.recycler_imglist;
        } else if (textNoData == null) {
            missingId = R.id.text_no_data;
        } else if (toolbarMain == null) {
            missingId = R.id.toolbar_main;
        }
        if (missingId != 0) {
            // getResourceName turns the numeric id into its readable resource name for the
            // exception message.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(missingId)));
        }

        // The inflated root itself is the drawer, so it is passed to the binding twice, once as
        // the root and once as the drawer layout.
        DrawerLayout drawerMain = (DrawerLayout) root;
        binding = new NavigationBinding(drawerMain, adTemplate, buttonScan, drawerMain, navDrawer, progressMain,
                recyclerImglist, textNoData, toolbarMain);
        setContentView(drawerMain);

        setSupportActionBar(binding.toolbarMain);

        analytics.init(this);

        appUpdateManager = AppUpdateManagerFactory.create(this);

        binding.toolbarMain.setNavigationIcon(R.drawable.ic_home_menu);

        binding.toolbarMain.setNavigationOnClickListener(new MainDrawerOpenListener(this));

        binding.navigationView.setNavigationItemSelectedListener(this);

        imageRepository.init(this, this);
        preferenceStore.init(this);

        binding.recyclerImglist.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        binding.buttonScan.setOnClickListener(this);

        // Reads the stored visit count and adds one; commit writes it synchronously, so the stored
        // value is updated before the review check below uses appVisitCount.
        appVisitCount = preferenceStore.prefs.getInt("app_visit", 0) + 1;
        preferenceStore.editor.putInt("app_visit", appVisitCount);
        preferenceStore.editor.commit();


        // The review sheet is considered only when no review has been recorded and at least one
        // conversion has happened.
        if (!preferenceStore.prefs.getBoolean("app_review", false) &&
                preferenceStore.prefs.getBoolean("is_converted", false)) {

            Calendar cal = Calendar.getInstance();
            long diff = cal.getTimeInMillis() -
                    preferenceStore.prefs.getLong("last_review_time", 0L);

            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);

            // Needs at least three visits since the last review position; for example, a
            // last_review_pos of 4 and a visit count of 7 gives 3, which passes.
            if ((appVisitCount - preferenceStore.prefs.getInt("last_review_pos", 0)) >= 3) {

                // Also needs 24 hours since the last review time; a stored time of 0 means the
                // sheet was never shown, so it passes without waiting.
                if (diffHours >= 24 || preferenceStore.prefs.getLong("last_review_time", 0L) == 0) {

                    final BottomSheetDialog dialog = new BottomSheetDialog(this);
                    dialog.setContentView(R.layout.dialog_review);
                    dialog.setCancelable(false);
                    // Skips showing the sheet while the activity is finishing, but the listeners
                    // below are still attached.
                    if (!isFinishing()) {
                        dialog.show();
                    }

                    // One more than the stored count; it is not written back here and is handed to
                    // ReviewDialogListener instead.
                    int reviewDialogCount = preferenceStore.prefs.getInt("review_dialog_count", 0) + 1;

                    TextView txtContinue = dialog.findViewById(R.id.text_ratings_continue);
                    TextView txtTitle = dialog.findViewById(R.id.text_ratings_title);
                    TextView txtCancel = dialog.findViewById(R.id.text_ratings_cancel);

                    // The second and third showings get their own titles; every other count keeps
                    // the layout's default title.
                    if (reviewDialogCount == 2) {
                        txtTitle.setText(getResources().getString(R.string.review_title2));
                    } else if (reviewDialogCount == 3) {
                        txtTitle.setText(getResources().getString(R.string.review_title3));
                    }

                    txtContinue.setOnClickListener(new RateAppClickListener(this, dialog));

                    txtCancel.setOnClickListener(new ReviewDialogListener(this, dialog, reviewDialogCount));
                }

            }
        }

        imageRepository.init(this, this);

        binding.progressMain.setVisibility(View.VISIBLE);

        loadImageList();

        Task<AppUpdateInfo> request = appUpdateManager.getAppUpdateInfo();
        request.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new MainUpdateInfoListener(this, 0));


        // Record this launch for the rate-this-app prompt
        SharedPreferences ratePrefs = getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor rateEditor = ratePrefs.edit();
        // The install date is stored only once: on the first launch it takes the package's
        // firstInstallTime, or the current time if the package lookup fails.
        if (ratePrefs.getLong("rta_install_date", 0L) == 0L) {
            Date installDate = new Date();
            PackageManager packageManager = getPackageManager();
            try {
                installDate = new Date(packageManager.getPackageInfo(getPackageName(), 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            rateEditor.putLong("rta_install_date", installDate.getTime());
        }
        // Every launch adds one to rta_launch_times; apply writes asynchronously, while the values
        // just put are already readable from ratePrefs.
        rateEditor.putInt("rta_launch_times", ratePrefs.getInt("rta_launch_times", 0) + 1);
        rateEditor.apply();

        RateAppHelper.installDate = new Date(ratePrefs.getLong("rta_install_date", 0L));
        RateAppHelper.launchTimes = ratePrefs.getInt("rta_launch_times", 0);
        RateAppHelper.optOut = ratePrefs.getBoolean("rta_opt_out", false);
        // A missing ask-later date becomes the epoch, so the time-since-ask-later test below
        // passes unless a later date has been stored.
        RateAppHelper.askLaterDate = new Date(ratePrefs.getLong("rta_ask_later_date", 0L));

        boolean shouldShowRateDialog = false;
        // After an opt-out the prompt is never shown; without one, reaching config.launchTimes
        // launches is enough on its own.
        if (!RateAppHelper.optOut) {
            if (RateAppHelper.launchTimes < RateAppHelper.config.launchTimes) {
                // Below the launch threshold, the install date and the ask-later date must both be
                // at least installDays old; for example, 3 days is 259,200,000 ms.
                long threshold = TimeUnit.DAYS.toMillis(RateAppHelper.config.installDays);
                if (new Date().getTime() - RateAppHelper.installDate.getTime() >= threshold
                        && new Date().getTime() - RateAppHelper.askLaterDate.getTime() >= threshold) {
                    shouldShowRateDialog = true;
                }
            } else {
                shouldShowRateDialog = true;
            }
        }

        if (shouldShowRateDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            WeakReference<AlertDialog> shownDialog = RateAppHelper.dialogRef;
            // Show the prompt only when none is currently open
            if (shownDialog == null || shownDialog.get() == null) {
                builder.setTitle(R.string.rta_dialog_title);
                builder.setMessage(R.string.rta_dialog_message);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.rta_dialog_ok, new RateYesListener(this));
                builder.setNeutralButton(R.string.rta_dialog_cancel, new RateLaterListener(this));
                builder.setNegativeButton(R.string.rta_dialog_no, new RateNoListener(this));
                builder.setOnDismissListener(new RateDismissListener(this));
                builder.setOnCancelListener(new RateCancelListener());
                AlertDialog rateDialog = builder.create();
                rateDialog.show();
                RateAppHelper.dialogRef = new WeakReference<>(rateDialog);
            }
        }
        // This config is assigned after the check above, so it applies only to checks made later.
        RateAppHelper.config = new RateAppHelper.Config(3, 3);
    }


    /**
     * Reads every imageinfo row into ImageItem objects, fills in sizes for grouped items, sorts by
     * DateComparator and stores the list in store.state.items before reporting read_data.
     */
    public final void loadImageList() {
        binding.progressMain.setVisibility(View.VISIBLE);
        ImageStore store = imageRepository;
        ArrayList<ImageItem> items = new ArrayList<>();
        SQLiteDatabase db = store.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Queries all columns with no filter or order; ordering comes from the sort after the
            // loop.
            cursor = db.query("imageinfo", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.text = cursor.getString(cursor.getColumnIndex("text"));
                item.type = cursor.getString(cursor.getColumnIndex("type"));
                item.listId = cursor.getString(cursor.getColumnIndex("listId"));
                item.date = cursor.getLong(cursor.getColumnIndex("date"));
                item.listName = cursor.getString(cursor.getColumnIndex("listName"));
                item.image = cursor.getBlob(cursor.getColumnIndex("image"));
                items.add(item);
            }
            // The cursor and database are closed before countRows runs, so those counts use their
            // own database access.
            cursor.close();
            db.close();
            for (int i = 0; i < items.size(); i++) {
                ImageItem item = items.get(i);
                // Items with an empty listId keep their default size; the others get the row count
                // of their list.
                if (!item.listId.equals("")) {
                    items.get(i).size = store.countRows(item.listId);
                }
            }
            Collections.sort(items, store.new DateComparator());
            store.state.items = items;
            store.callback.onSuccess("success", "read_data");
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            store.callback.onError(e.getLocalizedMessage(), "read_data");
        }
    }

    @Override
    public void onSuccess(String status, String action) {

        // Only the read_data action is handled; any other action does nothing.
        switch (action) {
            case "read_data":
                binding.progressMain.setVisibility(View.GONE);

                // Reads the list from imageListState, not from the local list built in
                // loadImageList.
                final List<ImageItem> items = imageListState.items;
                // An empty list hides the recycler and shows the no-data text, and no adapter is
                // created, so search filtering does nothing in that case.
                if (items.size() > 0) {
                    imageAdapter = new ScanListAdapter(this, items);
                    binding.recyclerImglist.setAdapter(imageAdapter);

                    binding.recyclerImglist.setVisibility(View.VISIBLE);
                    binding.textNoData.setVisibility(View.GONE);

                    ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.white));
                    ColorDrawable accent = new ColorDrawable(getResources().getColor(R.color.purple_700));

                    String unitId = getResources().getString(R.string.native_id);
                    MainAdLoadedListener adListener = new MainAdLoadedListener(this, background, accent);
                    // The ad loader is built on each successful load, but a request is sent only
                    // while ads are enabled; the white and purple colors are handed to the
                    // listener.
                    AdLoader adLoader = new AdLoader.Builder(this, unitId).forNativeAd(adListener).build();

                    if (!adsDisabled) {
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }

                } else {
                    binding.recyclerImglist.setVisibility(View.GONE);
                    binding.textNoData.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void onError(String msg, String action) {
        binding.progressMain.setVisibility(View.GONE);
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        Toast.makeText(this, "" + msg,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the feedback item reacts; it closes the drawer and opens a dialog whose send button
        // gets the text field and the dialog.
        if (item.getItemId() == R.id.nav_feedback) {
            binding.drawerLayout.closeDrawers();
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_feedback);
            EditText message = dialog.findViewById(R.id.edit_feedback);
            dialog.findViewById(R.id.button_send).setOnClickListener(new FeedbackSendListener(this, message, dialog));
            dialog.show();
        }
        // Returning false means the selected item is not shown as checked in the drawer.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_language) {
            startActivity(new Intent(this, ActivityLanguage.class));
        }

        // Returns true for every item, so the event is treated as handled even when it is not the
        // language item.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (item != null) {
            // The search item's action view is the support SearchView; it is wired to the system
            // searchable info only when one was found.
            searchView = (SearchView) item.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        searchView.setQueryHint(getResources().getString(R.string.search_here));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Filters the list on every keystroke; before the first non-empty load there is no
                // adapter and typing has no effect.
                if (imageAdapter != null) {
                    imageAdapter.filter.filter(s);
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the URL in any app that can view it; if no app can resolve the intent, nothing
     * happens.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Reload the list when it has been marked as stale
        if (imageListState.reloadNeeded) {

            if (searchView != null) {
                // Clears the query first so a filter typed earlier is not applied to the list that
                // is about to reload.
                searchView.setQuery("", false);
            }
            // The flag is cleared before reloading, so one stale mark causes exactly one reload.
            imageListState.reloadNeeded = false;
            imageRepository.init(this, this);
            binding.progressMain.setVisibility(View.VISIBLE);
            loadImageList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume with flag 1, while onCreate uses 0, so a fresh start makes two
        // update-info requests.
        Task<AppUpdateInfo> request = appUpdateManager.getAppUpdateInfo();
        request.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new MainUpdateInfoListener(this, 1));
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.button_scan) {

            // Logs the pick before opening the picker, whether or not an image is chosen.
            analytics.logEvent("FILE_PICK", "FILE_PICK");

            ImagePicker.Builder picker = new ImagePicker.Builder(this);
            picker.crop = true;
            // The picker is set to crop and to limits of 1,048,576 for size and 1080 pixels per
            // side.
            picker.maxSize = 1024 * 1024L;
            picker.maxWidth = 1080;
            picker.maxHeight = 1080;
            picker.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so which branch runs depends only on resultCode.
        if (resultCode == RESULT_OK) {
            Uri image = data.getData();
            try {

                analytics.logEvent("SCAN_SUCCESS", "SCAN_SUCCESS");
                // Passes the picked image's Uri to TextResultActivity under the ScanResult extra;
                // any exception is only printed.
                startActivity(new Intent(this, TextResultActivity.class).putExtra("ScanResult", image));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 64) {
            // Image picker reported an error
            String error = null;
            if (data != null) {
                error = data.getStringExtra("extra.error");
            }
            // Logs the picker's error text, or a fixed message when the result has no data or no
            // error extra.
            Log.e("Picker Error", error == null ? "Unknown Error!" : error);
        } else {
            // Any other result code counts as a failed pick in analytics.
            analytics.logEvent("FILE_PICK_FAILED", "FILE_PICK_FAILED");
        }
    }
}
