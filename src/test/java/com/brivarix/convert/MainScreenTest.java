/*
 * Checks the main screen's scan list against rows written straight into the app database: order,
 * list grouping, the empty text, search, reload on return, and the screens a row opens.
 * storeThreeEntries() writes rows that show as three entries. row() binds one adapter position
 * into a fresh holder, so its text can be read without laying out the RecyclerView.
 * EntryHolder.instance carries the tapped item and the reload flag between screens, so each test
 * starts from TestSupport.reset().
 */
package com.brivarix.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivarix.convert.activities.ImageListActivity;
import com.brivarix.convert.activities.MainActivity;
import com.brivarix.convert.activities.TextResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.data.DatabaseHelper;
import app.history.ScanListAdapter;
import app.model.EntryHolder;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A new helper per test over the application context, used to seed rows and, in one test, to
     * drop the table the screen reads.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * imageinfo gets three entries ordered by the last value, newest first; its list entry stands
     * for the two pages stored in the ListTripAB table, which is why the screen shows 3 entries
     * and a size of 2.
     */
    private void storeThreeEntries() throws Exception {
        TestSupport.insert(db, "imageinfo", "type_text", "Old receipt", "", "", 1700000001000L);
        TestSupport.insert(db, "imageinfo", "type_text", "New invoice", "", "", 1700000003000L);
        TestSupport.insert(db, "imageinfo", "type_list", "Second page", "ListTripAB", "Trip", 1700000002000L);
        TestSupport.insert(db, "ListTripAB", "type_list", "First page", "ListTripAB", "Trip", 1700000001500L);
        TestSupport.insert(db, "ListTripAB", "type_list", "Second page", "ListTripAB", "Trip", 1700000002000L);
    }

    private ScanListAdapter.ScanViewHolder row(MainActivity main, int position) {
        ScanListAdapter adapter = main.imageAdapter;
        // createViewHolder and bindViewHolder run the adapter's own create and bind steps, with a
        // plain FrameLayout as parent because no layout pass is needed to read the bound text.
        ScanListAdapter.ScanViewHolder holder = adapter.createViewHolder(new FrameLayout(main), 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void listShowsRowsNewestFirstWithTheListCountOrTheEmptyText() throws Exception {
        MainActivity empty = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.text_no_data).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_imglist).getVisibility());

        storeThreeEntries();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.text_no_data).getVisibility());
        // By time, "New invoice" (...3000) comes first, then the Trip list (...2000), then "Old
        // receipt" (...1000).
        assertEquals(3, main.imageAdapter.getItemCount());
        assertEquals("New invoice", row(main, 0).details.getText().toString());
        ScanListAdapter.ScanViewHolder list = row(main, 1);
        assertEquals("Trip", list.listName.getText().toString());
        // The size label shows the page count for the list row and is hidden for a single text
        // scan.
        assertEquals("2", list.size.getText().toString());
        assertEquals(View.VISIBLE, list.size.getVisibility());
        assertEquals(View.GONE, row(main, 2).size.getVisibility());
        assertEquals("Old receipt", row(main, 2).details.getText().toString());

        // The native ad stand-in answers on the main looper and the template shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mainAdLoaded);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_template).getVisibility());

        // A load that fails shows its message.
        db.getWritableDatabase().execSQL("drop table imageinfo");
        // With the table dropped the query fails, and loadImageList reports the SQLite error text
        // in a toast instead of throwing.
        main.loadImageList();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));
    }

    @Test
    public void searchNarrowsByTextAndAReloadClearsIt() throws Exception {
        storeThreeEntries();
        // The controller is kept so the same activity can later be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        // Matching ignores case, so "INVOICE" finds "New invoice". Filtering completes later,
        // hence the waits, and an empty query brings back all three entries.
        main.searchView.setQuery("INVOICE", false);
        TestSupport.await(() -> main.imageAdapter.getItemCount() == 1);
        assertEquals("New invoice", main.imageAdapter.filteredItems.get(0).text);
        main.searchView.setQuery("", false);
        TestSupport.await(() -> main.imageAdapter.getItemCount() == 3);

        // Back after a save elsewhere: the list reloads and the search is cleared.
        main.searchView.setQuery("page", false);
        TestSupport.await(() -> main.imageAdapter.getItemCount() == 1);
        TestSupport.insert(db, "imageinfo", "type_text", "Newest scan", "", "", 1700000009000L);
        // With the flag set, the resume reloads from the database and clears the query, so the
        // newly inserted row comes first among four.
        EntryHolder.instance.reloadNeeded = true;
        controller.pause().resume();
        assertEquals("", main.searchView.getQuery().toString());
        assertEquals(4, main.imageAdapter.getItemCount());
        assertEquals("Newest scan", main.imageAdapter.filteredItems.get(0).text);
    }

    @Test
    public void rowsOpenTheirScreenAndTheToolbarOpensTheDrawer() throws Exception {
        storeThreeEntries();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // The first row is a text scan, so it opens TextResultActivity in update mode and leaves
        // the tapped item in EntryHolder for that screen.
        row(main, 0).layout.performClick();
        Intent text = shadowOf(main).getNextStartedActivity();
        assertEquals(TextResultActivity.class.getName(), text.getComponent().getClassName());
        assertTrue(text.getBooleanExtra("Update", false));
        assertSame(main.imageAdapter.filteredItems.get(0), EntryHolder.instance.item);

        // The second row is a list, so it opens ImageListActivity; its listId names the table that
        // holds the list's pages.
        row(main, 1).layout.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("ListTripAB", EntryHolder.instance.item.listId);

        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        // The navigation button is found by type among the toolbar's children and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides in while frames are drawn: let its animation time pass, then settle it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = main.findViewById(R.id.drawer_main);
        // computeScroll advances the drawer's slide to its end position, so the open state is
        // settled before the check.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.nav_drawer)));
    }
}
