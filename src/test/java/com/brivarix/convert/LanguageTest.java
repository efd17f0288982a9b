/*
 * Drives the splash screen, main screen and language screen under Robolectric to check how the
 * recognition language is chosen, stored and used. Each test starts from TestSupport.reset() and
 * empty EntryHolder lists, then launches the splash through launch(). launch() waits until the
 * splash's background work has filled EntryHolder.instance.names. The results are read from the
 * "app_preferences" shared preferences. The language_code and script values stored there, by the
 * splash or by the language screen, are what the last test sees TextResultActivity turn into its
 * recogniser language.
 */
package com.brivarix.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivarix.convert.activities.ActivityLanguage;
import com.brivarix.convert.activities.MainActivity;
import com.brivarix.convert.activities.SplashActivity;
import com.brivarix.convert.activities.TextResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.EntryHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {
    /**
     * Fresh empty lists matter because launch() takes a non-empty names list as the sign that the
     * splash has published; a list left from an earlier test would end that wait at once.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        EntryHolder.instance.languages = new ArrayList<>();
        EntryHolder.instance.names = new ArrayList<>();
    }

    /**
     * The preferences file the app writes its language choice to, so the tests can seed it before
     * a launch and read it after one.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Reads a string-array resource as a list, so expected values come from the resources rather
     * than being hard-coded; the name list and the language list are paired by index.
     */
    private static List<String> array(int id) {
        return Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(id));
    }

    /** Starts the splash and waits until its background task has published the languages. */
    private static SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // setupActivity returns before the splash's background task has published, so without this
        // wait the preferences and lists could still be empty when read.
        TestSupport.await(() -> !EntryHolder.instance.names.isEmpty());
        return splash;
    }

    /**
     * The "hi" qualifier sets the device locale; with no stored choice, the splash stores that
     * code together with its script "Deva".
     */
    @Test
    @Config(qualifiers = "hi")
    public void firstLaunchAdoptsTheDeviceLanguagePublishesTheListAndMovesOnAfterOneSecond() throws Exception {
        SplashActivity splash = launch();
        assertEquals("hi", prefs().getString("language_code", ""));
        assertEquals("Deva", prefs().getString("script", ""));

        List<String> names = array(R.array.language_name_list), languages = array(R.array.language_list);
        List<String> expected = new ArrayList<>();
        // Each entry is the native name followed by the language name in parentheses; for example,
        // name "한국어" with language "Korean" gives "한국어(Korean)", as the last test also checks.
        for (int i = 0; i < names.size(); i++) {
            expected.add(names.get(i) + "(" + languages.get(i) + ")");
        }
        assertEquals(expected, EntryHolder.instance.names);
        assertEquals(names.size(), EntryHolder.instance.languages.size());

        // Idling 999 ms and then 1 ms pins the delay to exactly one second: nothing has started at
        // 999 ms, and MainActivity starts once the full second has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "de")
    public void aStoredChoiceIsNotOverwrittenByTheDeviceLanguage() throws Exception {
        // commit() writes synchronously, so the stored choice is in place before the splash reads
        // it, and a device locale of "de" must leave it unchanged.
        prefs().edit().putString("language_code", "ja").putString("script", "Jpan").commit();
        launch();
        assertEquals("ja", prefs().getString("language_code", ""));
        assertEquals("Jpan", prefs().getString("script", ""));
    }

    @Test
    public void aChoiceInTheLanguageScreenPicksTheNextScansRecogniser() throws Exception {
        SplashActivity splash = launch();
        // One second lets the splash start MainActivity, and that started intent is used to build
        // the real main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The language menu item starts ActivityLanguage, and building the screen from that intent
        // runs it as the app would.
        shadowOf(main).clickMenuItem(R.id.menu_language);
        ActivityLanguage screen = Robolectric.buildActivity(ActivityLanguage.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The list is taken as the first child of the content frame, so this lookup relies on the
        // ListView being the root of the screen's layout.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(array(R.array.language_name_list).size(), list.getCount());
        // An index found in the language list is valid in the displayed list because both arrays
        // are paired by position.
        int korean = array(R.array.language_list).indexOf("Korean");
        assertEquals("한국어(Korean)", list.getItemAtPosition(korean));
        // Picking a row stores that language's code and closes the screen, as the next two
        // assertions check.
        shadowOf(list).performItemClick(korean);
        assertTrue(screen.isFinishing());
        assertEquals("ko", prefs().getString("language_code", ""));

        // The scan extra carries a picture with words; TextResultActivity builds its recogniser
        // from the stored code, so "ko" shows up as "kor".
        Intent scan = new Intent().putExtra("ScanResult", TestSupport.picture("words"));
        TextResultActivity result = Robolectric.buildActivity(TextResultActivity.class, scan).setup().get();
        assertEquals("kor", result.ocrEngine.language);
        // Waiting for the progress bar to hide lets the recognition that setup started finish
        // within this test.
        TestSupport.await(() -> result.viewBinding.progressBar.getVisibility() == View.GONE);
    }
}
