/*
 * Covers the prompts MainActivity can show on launch or from the drawer: the app's three-stage
 * review sheet, the rate prompt kept in the "RateThisApp" preferences, the in-app update check and
 * the feedback dialog. Each test seeds the relevant shared preferences and launches a fresh
 * MainActivity. It then inspects the latest showing dialog and the preferences written back. setUp
 * stamps a current install date, so the rate prompt stays away unless a test moves that date back;
 * review visits and rate launches are counted in separate files.
 */
package com.brivarix.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivarix.convert.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.ui.handlers.MainUpdateInfoListener;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    /**
     * One hour in milliseconds, used both to shift stored times and as the tolerance when checking
     * that a time was set to now.
     */
    private static final long HOUR = 3600_000L;
    private SharedPreferences app;
    private SharedPreferences rate;
    /**
     * Shadow package manager, used to register activities that the store and mail intents can
     * resolve to.
     */
    private ShadowPackageManager pm;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", 0);
        rate = RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0);
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A fresh install: the rate prompt stays away unless a test says otherwise.
        rate.edit().putLong("rta_install_date", System.currentTimeMillis()).commit();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the latest dialog only while it is showing, so a dismissed dialog from an earlier
     * launch does not count as shown.
     */
    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String title(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.text_ratings_title)).getText().toString();
    }

    /**
     * A launch adds one visit, so 2 stored visits make this the third. The number of sheets
     * already shown picks the title: 0 gives the first, 1 the second and 2 the third.
     */
    private void reviewDue(int visits, int shownBefore) {
        app.edit().putBoolean("is_converted", true).putInt("app_visit", visits)
                .putInt("review_dialog_count", shownBefore).commit();
    }

    @Test
    public void reviewSheetShowsOnTheThirdVisitAfterAConversionAndContinueMarksTheReview() {
        reviewDue(2, 0);
        MainActivity main = launch();
        Dialog sheet = shown();
        assertEquals("Do you like this app?", title(sheet));
        sheet.findViewById(R.id.text_ratings_continue).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(app.getBoolean("app_review", false));
        assertEquals("market://details?id=com.brivarix.convert", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewSheetCancelRecordsTheShowingAndTheNextWaitsADay() {
        reviewDue(5, 1);
        // The previous sheet showed at visit 2, 25 hours ago, so the sheet is due. On cancel the
        // count rises to 2, the position becomes the current visit 6, and the time becomes now.
        app.edit().putInt("last_review_pos", 2).putLong("last_review_time", System.currentTimeMillis() - 25 * HOUR).commit();
        launch();
        Dialog sheet = shown();
        assertEquals("Thanks! Would you rate it?", title(sheet));
        sheet.findViewById(R.id.text_ratings_cancel).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(2, app.getInt("review_dialog_count", 0));
        assertEquals(6, app.getInt("last_review_pos", 0));
        assertTrue(System.currentTimeMillis() - app.getLong("last_review_time", 0) < HOUR);
        assertFalse(app.getBoolean("app_review", false));

        // Three visits later, but within 24 hours: no sheet.
        app.edit().putInt("app_visit", 8).commit();
        // Visit 8 becomes 9, three after 6, but the stored time is under an hour old, so the
        // 24-hour gap holds the sheet back.
        launch();
        assertNull(shown());
    }

    @Test
    public void theThirdReviewSheetHasItsTitleAndCancelEndsTheReviews() {
        reviewDue(2, 2);
        launch();
        Dialog sheet = shown();
        assertEquals("Sorry to hear that. Tell us what to improve.", title(sheet));
        // Cancelling the third sheet sets app_review, the same flag that continue sets, and raises
        // the count to 3.
        sheet.findViewById(R.id.text_ratings_cancel).performClick();
        assertTrue(app.getBoolean("app_review", false));
        assertEquals(3, app.getInt("review_dialog_count", 0));
    }

    @Test
    public void ratePromptShowsOnceTheLaunchesReachThreeAfterTheFirstCheck() {
        // Each launch adds one to rta_launch_times; with a fresh install date, only that count can
        // bring the prompt, and it appears on the third launch.
        launch();
        assertNull(shown());
        launch();
        assertNull(shown());
        launch();
        assertTrue(shown() instanceof AlertDialog);
        assertEquals(3, rate.getInt("rta_launch_times", 0));
    }

    /** Installed 8 days ago: the prompt shows on the first launch (7 days by default). */
    private AlertDialog oldInstallPrompt() {
        rate.edit().putLong("rta_install_date", System.currentTimeMillis() - 8 * 24 * HOUR).commit();
        launch();
        return (AlertDialog) shown();
    }

    @Test
    public void rateOpensTheStoreAndOptsOut() {
        // The store intent gets a resolving activity so the rate button has something to start.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brivarix.convert"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        pm.addResolveInfoForIntent(store, info);
        AlertDialog prompt = oldInstallPrompt();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rate.getBoolean("rta_opt_out", false));
        assertEquals(store.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void laterWaitsThenAsksAgainAndCancelCountsAsLater() {
        AlertDialog prompt = oldInstallPrompt();
        // The neutral button is "later": it stores now as the ask-later date and resets the launch
        // count to 0, so the next launch stays quiet.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - rate.getLong("rta_ask_later_date", 0) < HOUR);
        assertEquals(0, rate.getInt("rta_launch_times", -1));
        launch();
        assertNull(shown());

        // Three launches on, it asks again; closing it without an answer is "later".
        rate.edit().putInt("rta_launch_times", 2).commit();
        launch();
        Dialog again = shown();
        assertTrue(again instanceof AlertDialog);
        again.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rate.getInt("rta_launch_times", -1));
    }

    @Test
    public void noOptsOutSoEvenAnOldInstallIsNotAskedAgain() {
        AlertDialog prompt = oldInstallPrompt();
        // The negative button sets the same opt-out flag as rate, and the opt-out outweighs even
        // an 8-day-old install.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rate.getBoolean("rta_opt_out", false));
        launch();
        assertNull(shown());
    }

    /**
     * Swaps in the fake manager after launch and feeds its update info straight to the activity's
     * listener, so only the fake's availability decides the result; 2 is the available version
     * code given to the fake.
     */
    private FakeAppUpdateManager updateCheck(boolean available) {
        MainActivity main = launch();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(main);
        main.appUpdateManager = fake;
        if (available) {
            fake.setUpdateAvailable(2);
        } else {
            fake.setUpdateNotAvailable();
        }
        fake.getAppUpdateInfo().addOnSuccessListener(new MainUpdateInfoListener(main, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return fake;
    }

    @Test
    public void anAvailableUpdateStartsTheImmediateFlow() {
        assertTrue(updateCheck(true).isImmediateFlowVisible());
    }

    @Test
    public void noUpdateStartsNothing() {
        assertFalse(updateCheck(false).isImmediateFlowVisible());
    }

    @Test
    public void feedbackAsksForAMessageThenSendsItByEmail() throws Exception {
        // Registers an activity that accepts ACTION_SEND in the default category, so the feedback
        // email has a target to resolve to.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        pm.addActivityIfNotPresent(mail);
        // A mail app. Robolectric matches the SEND intent itself, not its mailto: selector.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(mail, filter);

        MainActivity main = launch();
        NavigationView nav = main.findViewById(R.id.nav_drawer);
        // Triggers the feedback item directly, without opening the drawer first.
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Dialog dialog = shown();
        // An empty message is refused with a toast and the dialog stays open; once text is
        // entered, send closes the dialog and starts a SEND intent carrying that text.
        dialog.findViewById(R.id.button_send).performClick();
        assertEquals("Enter a message", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.edit_feedback)).setText("Great scans");
        dialog.findViewById(R.id.button_send).performClick();
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Great scans", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
