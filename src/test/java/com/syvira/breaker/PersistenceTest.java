/*
 * Tests AppSettings and HighScores against the preferences files they read and write, settings.txt
 * and highscore.txt. Each test saves through one instance and reads through a fresh one, as a new
 * process would, after setUp has cleared the app's cached singletons.
 */
package com.syvira.breaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings and top-ten lists, kept in shared preferences. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    @Before
    public void setUp() throws Exception {
        Screen.restart();
    }

    /**
     * Opens the same private preferences file the classes under test use, so a test can seed or
     * inspect it directly.
     */
    private static SharedPreferences prefs(String fileName) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @Test
    public void settingsAreReadBackAfterSave() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        assertEquals(0, settings.getDifficulty());
        assertTrue(settings.isVibrateEnabled());
        // first_run is absent before the first save, so the default true comes back; save writes
        // it as false.
        assertTrue(prefs("settings.txt").getBoolean("first_run", true));
        settings.setDifficulty(3);
        settings.setVibrateEnabled(false);
        settings.save();

        AppSettings restarted = new AppSettings(RuntimeEnvironment.getApplication());
        assertEquals(3, restarted.getDifficulty());
        assertFalse(restarted.isVibrateEnabled());
        assertFalse(prefs("settings.txt").getBoolean("first_run", true));
    }

    @Test
    public void unreadableDataLeavesDefaults() {
        // difficulty is stored as a string where an int is read, and the test expects the valid
        // vibrate value to be ignored as well, so one bad value leaves every setting at its
        // default.
        prefs("settings.txt").edit().putString("difficulty", "hard").putBoolean("bubble_break_vibrate", false).commit();
        // Malformed JSON in the score file leaves an empty Standard list instead of failing.
        prefs("highscore.txt").edit().putString("scores", "{not json").commit();

        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        assertEquals(0, settings.getDifficulty());
        assertTrue(settings.isVibrateEnabled());
        assertEquals(0, new HighScores().getScores(0).size());
    }

    @Test
    public void topTenListsAreRankedAndReadBack() {
        HighScores scores = new HighScores();
        assertEquals(0, scores.addScore(1, 30));
        assertEquals(0, scores.addScore(1, 50));
        // After this call the list is 50, the new 30, then the old 30.
        assertEquals(1, scores.addScore(1, 30)); // a tie ranks above the older entry
        // Each 40 ranks second, and the eight of them push the list to eleven entries, so the last
        // 30 falls off.
        for (int i = 0; i < 8; i++) {
            scores.addScore(1, 40);
        }
        assertEquals(10, scores.getScores(1).size());
        // A full list rejects a score below its tenth entry with -1 and leaves the list unchanged.
        assertEquals(-1, scores.addScore(1, 10));
        assertEquals(Integer.valueOf(30), scores.getScores(1).get(9));
        // Mode 7 has no list: addScore returns -1 and getScores returns null.
        assertEquals(-1, scores.addScore(7, 10));
        assertNull(scores.getScores(7));
        scores.addScore(3, 12);
        scores.save();

        HighScores restarted = new HighScores();
        assertEquals(scores.getScores(1), restarted.getScores(1));
        assertEquals(Arrays.asList(12), restarted.getScores(3));
        assertEquals(0, restarted.getScores(0).size());
    }
}
