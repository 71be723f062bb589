/*
 * Robolectric tests that drive MainActivity through real touches, menu picks and lifecycle steps.
 * They then check the board held in its private game field, the labels, the score panel and the
 * lines logged under the Ads and Analytics tags. Each test starts from setUp, which drops the
 * app's static singletons so they are rebuilt from the preferences that test stores, and launch
 * then builds a visible activity. Helpers in Screen turn board coordinates into taps and reach
 * private fields by reflection, and playToGameOver sets up a board that ends after one break.
 */
package com.syvira.breaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.util.DebugLog;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tests can recreate, pause or destroy the same activity; activity must be read from
     * it again after recreate.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears ThisApplication's cached settings, score store and analytics, so values left by
        // an earlier test do not leak in.
        Screen.restart();
    }

    private void launch() {
        // setup runs create, start and resume, and visible attaches the window so views are laid
        // out with a real width and height, which tapCell needs.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins every message logged under the tag, one per line, so a test can search for a sequence
     * of lines with contains.
     */
    private static String log(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /**
     * Reads the score text of each row in the panel, from top to bottom.
     */
    private List<String> scorePanel() {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.score_list_layout);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            entries.add(((TextView) list.getChildAt(i).findViewById(R.id.score)).getText().toString());
        }
        return entries;
    }

    /** Breaks a pair in the top row of a checkerboard, which leaves no same-coloured neighbours. */
    private void playToGameOver() throws Exception {
        BreakerGame game = Screen.game(activity);
        Screen.paintCheckerboard(game);
        // On a checkerboard only this pair shares a colour. Breaking it empties row 0 of columns 0
        // and 1, nothing lies above to fall in, and every remaining neighbour still differs, so no
        // group is left; the score is 2.
        game.getCell(0, 0).setColor(3);
        game.getCell(1, 0).setColor(3);
        // The first tap marks the pair, and the second, on a member of it, breaks it.
        Screen.tapCell(activity, 0, 0);
        Screen.tapCell(activity, 1, 0);
    }

    private static boolean vibrated() {
        // Robolectric's shadow of the system vibrator records calls, and isVibrating reports
        // whether one is still running.
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        return shadowOf(vibrator).isVibrating();
    }

    @Test
    public void startsNewBoardAtSavedDifficulty() throws Exception {
        // Written straight to the preferences file with a synchronous commit before launch, so the
        // app has to read the mode from storage.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings.txt", Context.MODE_PRIVATE)
                .edit().putInt("difficulty", 2).commit();
        launch();

        BreakerGame game = Screen.game(activity);
        assertEquals(11, game.getCols());
        assertEquals(11, game.getRows());
        assertEquals(0, game.getStatus());
        // Difficulty 2 is the mode the drawer labels Shifter.
        assertEquals("Shifter", text(R.id.label_difficulty));
        assertEquals("0", text(R.id.label_score));
        // The trailing space keeps difficulty.2 from matching a longer id such as difficulty.20.
        assertTrue(log("Analytics").contains("screen newgame.difficulty.2 "));
        // A normal package name must leave debug mode off; debugPackageTurnsDebugModeOn is the
        // test that switches it on.
        assertFalse(DebugLog.isDebugMode());
    }

    @Test
    public void debugPackageTurnsDebugModeOn() throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Pretends to be a build whose package name ends in .debug; getApplicationContext returns
        // the wrapper itself, so lookups made through it see the same name.
        ContextWrapper debugBuild = new ContextWrapper(base) {
            @Override
            public String getPackageName() {
                return "com.syvira.breaker.debug";
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        ThisApplication application = new ThisApplication();
        // attachBaseContext is protected, so reflection is how the hand-built application gets its
        // context before onCreate.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, debugBuild);
        try {
            application.onCreate();
            assertTrue(DebugLog.isDebugMode());
            assertEquals("***** DEBUG MODE *****", ShadowToast.getTextOfLatestToast());
        } finally {
            // Debug mode outlives the test, so it is switched back off even when an assertion
            // fails.
            DebugLog.setDebugMode(base, false);
        }
    }

    @Test
    public void tapsMarkThenBreakGroup() throws Exception {
        launch();
        BreakerGame game = Screen.game(activity);
        Screen.paintCheckerboard(game);
        // Colour 3 on rows 8 to 10 of the right column makes the only group; the asserted scores
        // fit n × (n − 1) for n cells, so these three are worth 6.
        for (int row = 8; row <= 10; row++) {
            game.getCell(10, row).setColor(3);
        }

        // The first tap only marks the group and shows the pending score; nothing breaks and the
        // phone does not vibrate yet.
        Screen.tapCell(activity, 10, 10);
        assertTrue(game.isMarked(10, 8));
        assertEquals(6, game.pendingScore());
        assertFalse(vibrated());

        // A second tap on any marked cell breaks the group.
        Screen.tapCell(activity, 10, 9);
        assertEquals("6", text(R.id.label_score));
        assertEquals(1, game.getStatus());
        assertFalse(game.isMarked(10, 8));
        // Rows 0 to 7 fall three rows to rows 3 to 10, leaving rows 0 to 2 empty; cell (10, 0)
        // held (10 + 0) % 2 + 1 = 1 and lands on row 3.
        assertTrue(game.getCell(10, 2).isEmpty());
        assertEquals(1, game.getCell(10, 3).getColor()); // the top cell fell three rows
        assertTrue(vibrated());

        controller.recreate(); // a screen rotation keeps the game in progress
        // recreate builds a new activity instance, so the old reference would point at the
        // destroyed one.
        activity = controller.get();
        assertEquals("6", text(R.id.label_score));
        assertEquals(1, Screen.game(activity).getStatus());
        assertEquals(1, Screen.game(activity).getCell(10, 3).getColor());
    }

    @Test
    public void markIsDroppedByTapElsewhereAndKeptByTapOutsideGrid() throws Exception {
        launch();
        BreakerGame game = Screen.game(activity);
        Screen.paintCheckerboard(game);
        game.getCell(4, 4).setColor(3);
        game.getCell(4, 5).setColor(3);

        Screen.tapCell(activity, 0, 0); // a lone cell
        // A single cell forms no group, so nothing is marked and the pending score stays 0.
        assertEquals(0, game.pendingScore());
        Screen.tapCell(activity, 4, 4);
        View grid = activity.findViewById(R.id.game_view);
        Screen.tap(grid, grid.getWidth() / 2f, grid.getHeight() - 2f); // the preview row, below the grid
        assertTrue(game.isMarked(4, 5));
        // A tap on another cell drops the mark without breaking anything, so the score stays 0 and
        // (4, 4) keeps colour 3.
        Screen.tapCell(activity, 8, 8);
        assertFalse(game.isMarked(4, 5));
        assertEquals("0", text(R.id.label_score));
        assertEquals(3, game.getCell(4, 4).getColor());
    }

    @Test
    public void drawerModesRefillAndShift() throws Exception {
        launch();
        int[] items = {R.id.difficulty_standard, R.id.difficulty_continuous, R.id.difficulty_shifter, R.id.difficulty_mega};
        String[] names = {"Standard", "Continuous", "Shifter", "Mega"};
        // Modes 0 to 3 are Standard, Continuous, Shifter and Mega; Mega both refills and shifts.
        for (int mode = 0; mode < 4; mode++) {
            Screen.chooseMenuItem(activity, items[mode]);
            BreakerGame game = Screen.game(activity);
            assertEquals(names[mode], text(R.id.label_difficulty));
            boolean refills = mode == 1 || mode == 3, shifts = mode == 2 || mode == 3;
            // Only refilling modes hold preview cells.
            assertEquals(refills, !game.getPreviewCells(false).isEmpty());

            // Break the right column and the bottom three cells of the one beside it.
            Screen.paintCheckerboard(game);
            for (int row = 0; row < 11; row++) {
                game.getCell(10, row).setColor(3);
            }
            for (int row = 8; row < 11; row++) {
                game.getCell(9, row).setColor(3);
            }
            // The preview is painted 4, a colour the checkerboard never uses, so any cell holding
            // 4 afterwards came from the preview.
            for (BubbleCell cell : game.getPreviewCells(true)) {
                cell.setColor(4);
            }
            // The first tap marks the 14-cell group, and the second breaks it.
            Screen.tapCell(activity, 10, 0);
            Screen.tapCell(activity, 10, 0);

            // 11 + 3 = 14 cells score 14 × 13 = 182 in every mode; the mode name is the assertion
            // message.
            assertEquals(names[mode], 14 * 13, game.getScore());
            // Gravity and collapse: the shortened column now stands at the right, three cells down.
            assertEquals(names[mode], shifts, !game.getCell(10, 0).isEmpty());
            // Column 9's top cell held (9 + 0) % 2 + 1 = 2; it falls three rows and moves into
            // column 10.
            assertEquals(names[mode], 2, game.getCell(10, 3).getColor());
            // Continuous fills the blank left column from the preview; shifter slides rows right.
            assertEquals(names[mode], refills ? 4 : 0, game.getCell(0, 5).getColor());
            // Without shifting, (0, 0), colour 1, moves one column right to (1, 0); Shifter leaves
            // the cell empty, and Mega expects preview colour 4 there.
            assertEquals(names[mode], mode == 3 ? 4 : shifts ? 0 : 1, game.getCell(1, 0).getColor());
        }
    }

    @Test
    public void gameOverRanksScoreAndShowsPanel() throws Exception {
        launch();
        // One earlier Standard score of 10, so the new score of 2 ranks second.
        ThisApplication.getScoreStore().addScore(0, 10);
        // Cleared after launch, so the banner lines checked below come only from the end of the
        // game.
        ShadowLog.clear();
        playToGameOver();

        BreakerGame game = Screen.game(activity);
        assertEquals(3, game.getStatus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.score_layout).getVisibility());
        assertEquals(Arrays.asList("10", "2 (You)"), scorePanel());
        String ads = log("Ads");
        // At the end of a game the banner resumes and then requests a new ad, in that order.
        assertTrue(ads, ads.contains("banner resumed\nbanner YOUR_AD_UNIT_ID_SECONDARY request"));
        // Rebuilding the store from storage shows the score was saved, not only held in memory.
        Screen.restart();
        assertEquals(Arrays.asList(10, 2), ThisApplication.getScoreStore().getScores(0));

        Screen.tapCell(activity, 5, 5); // taps after the end change nothing
        assertEquals(3, game.getStatus());
        assertTrue(game.getCell(0, 0).isEmpty());
    }

    @Test
    public void unrankedScoreShowsBelowLastEntry() throws Exception {
        launch();
        // Fills Standard's top ten with 100 down to 91, so a score of 2 cannot rank.
        for (int i = 0; i < 10; i++) {
            ThisApplication.getScoreStore().addScore(0, 100 - i);
        }
        playToGameOver();

        // An unranked score is shown after the list's last entry, and the stored list stays at ten
        // entries.
        assertEquals(Arrays.asList("91", "2 (You)"), scorePanel());
        assertEquals(10, ThisApplication.getScoreStore().getScores(0).size());
    }

    @Test
    public void scorePanelCloseAndReplay() throws Exception {
        launch();
        playToGameOver();
        // Cleared so only what the close button does is checked.
        ShadowLog.clear();
        activity.findViewById(R.id.score_close_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.score_layout).getVisibility());
        assertTrue(log("Ads").contains("interstitial YOUR_AD_UNIT_ID_PRIMARY shown"));

        // Replay starts a fresh board, with status back to 0 and score 0.
        activity.findViewById(R.id.score_replay_button).performClick();
        assertEquals(0, Screen.game(activity).getStatus());
        assertEquals("0", text(R.id.label_score));
    }

    @Test
    public void newGameButtonStartsBoardAtSavedDifficulty() throws Exception {
        launch();
        BreakerGame first = Screen.game(activity);
        // Changed in memory only, without save; the new game button still picks it up.
        ThisApplication.getSettings().setDifficulty(1);

        activity.findViewById(R.id.new_game_button).performClick();

        // A new BreakerGame instance replaces the old one rather than resetting it.
        assertTrue(first != Screen.game(activity));
        assertEquals(1, Screen.game(activity).getDifficulty());
        assertEquals("Continuous", text(R.id.label_difficulty));
    }

    @Test
    public void drawerChoosesDifficultyKeptAfterRestart() throws Exception {
        launch();
        activity.findViewById(R.id.open_menu_button).performClick();
        // The drawer slides open only while frames are drawn, so isDrawerOpen is checked after
        // Screen.draw.
        Screen.draw(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.RIGHT));

        // Choosing a mode also closes the drawer and switches the running game to difficulty 3.
        Screen.chooseMenuItem(activity, R.id.difficulty_mega);
        Screen.draw(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals(3, Screen.game(activity).getDifficulty());

        // Destroying the activity and restarting drops every in-memory copy, so Mega has to come
        // from storage.
        controller.pause().stop().destroy();
        Screen.restart();
        launch();
        assertEquals("Mega", text(R.id.label_difficulty));
    }

    @Test
    public void returnFromScreenShowsInterstitialAndRequestsNext() throws Exception {
        launch();
        Screen.chooseMenuItem(activity, R.id.action_about);
        // Robolectric records the intent instead of starting the screen; handing it back as a
        // cancelled result plays the user returning.
        Intent started = shadowOf(activity).getNextStartedActivity();
        ShadowLog.clear();

        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);

        // The exact log is the interstitial shown and then the next one loaded, with nothing else
        // in between.
        assertEquals("interstitial YOUR_AD_UNIT_ID_PRIMARY shown\ninterstitial YOUR_AD_UNIT_ID_PRIMARY loaded\n", log("Ads"));
    }

    @Test
    public void unloadedInterstitialIsRequestedNotCounted() throws Exception {
        launch();
        // Reaches MainActivity's private interstitialManager and its interstitialAd by reflection,
        // then marks the ad as not loaded.
        Object manager = Screen.field(activity, "interstitialManager");
        Object interstitial = Screen.field(manager, "interstitialAd");
        java.lang.reflect.Field loaded = interstitial.getClass().getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(interstitial, false);
        ShadowLog.clear();

        // An ad that is not loaded is only requested again, while the banner pauses.
        activity.findViewById(R.id.score_close_button).performClick();

        assertEquals("banner paused\ninterstitial YOUR_AD_UNIT_ID_PRIMARY loaded\n", log("Ads"));
        // showCounter stays 0, so the failed attempt does not count as a showing.
        assertEquals(0, Screen.field(manager, "showCounter"));
    }

    @Test
    public void bannerLivesInScorePanel() throws Exception {
        launch();
        ViewGroup box = (ViewGroup) activity.findViewById(R.id.winbox_ad);
        // The banner is added as the first child of the panel's ad box.
        assertTrue(box.getChildAt(0) instanceof AdView);
        assertTrue(log("Ads").contains("banner YOUR_AD_UNIT_ID_SECONDARY request, keywords [minesweeper, game, puzzle]"));

        ShadowLog.clear();
        // Tearing the activity down pauses and then destroys the banner.
        controller.pause().stop().destroy();
        assertEquals("banner paused\nbanner destroyed\n", log("Ads"));
    }

    @Test
    public void analyticsSendsScreenViewsAndReportsCrashes() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before launch; the test expects a crash to reach this handler after the app
        // has reported it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        launch();
        activity.findViewById(R.id.new_game_button).performClick();
        // Counts by splitting: two, from the board built at launch and the one from the button.
        // The dots in the pattern are regex wildcards but still match themselves.
        assertEquals(2, log("Analytics").split("screen newgame.difficulty.0 ").length - 1);

        RuntimeException crash = new RuntimeException("boom");
        // Calls whatever handler is now the default, as a real uncaught crash would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(log("Analytics").contains("java.lang.RuntimeException: boom"));
        assertEquals(Arrays.asList(crash), passedOn);
    }
}
