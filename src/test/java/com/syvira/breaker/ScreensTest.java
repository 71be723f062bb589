/*
 * Tests the screens the drawer opens, which are best scores, settings and about, and the score
 * rows built by UiHelper. Each test restarts the app's singletons and builds a fresh MainActivity.
 * open then picks a drawer item, takes the intent Robolectric recorded instead of starting it,
 * checks its target class and builds that screen from it, as the system would.
 */
package com.syvira.breaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens that the drawer opens, and the score entries that they and the score panel list. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screen.restart();
        // Not made visible, since these tests click views and read texts but never tap the grid.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Chooses a drawer item and brings up the screen that it starts, as the host would. */
    private <T extends Activity> ActivityController<T> open(int itemId, Class<T> screen) {
        Screen.chooseMenuItem(main, itemId);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Fails the test at once if the drawer item started a different screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the recorded intent hands the new screen whatever the main screen put in
        // it.
        return Robolectric.buildActivity(screen, started).setup();
    }

    private static ArrayList<String> listed(Activity screen) {
        // Reads the score text of each row in the best-scores list, from top to bottom.
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.high_score_content);
        ArrayList<String> scores = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            scores.add(((TextView) content.getChildAt(i).findViewById(R.id.score)).getText().toString());
        }
        return scores;
    }

    @Test
    public void bestScoresListsModeAndSwitches() throws Exception {
        // One Standard score, then two Shifter scores added in rising order.
        ThisApplication.getScoreStore().addScore(0, 5);
        ThisApplication.getScoreStore().addScore(2, 20);
        ThisApplication.getScoreStore().addScore(2, 30);
        main.findViewById(R.id.open_menu_button).performClick();
        // Choosing Shifter makes difficulty 2 current, and the best-scores screen opens on it.
        Screen.chooseMenuItem(main, R.id.difficulty_shifter);

        ActivityController<ScoreActivity> controller = open(R.id.high_score, ScoreActivity.class);
        ScoreActivity screen = controller.get();
        assertEquals("Best scores", screen.getTitle().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.high_score_shifter_button)).isChecked());
        // Shown highest first, whatever order they were added in.
        assertEquals(Arrays.asList("30", "20"), listed(screen));

        // recreate plays a rotation, and the chosen mode and its list must survive it.
        screen = controller.recreate().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.high_score_shifter_button)).isChecked());
        assertEquals(Arrays.asList("30", "20"), listed(screen));

        screen.findViewById(R.id.high_score_standard_button).performClick();
        assertEquals(Arrays.asList("5"), listed(screen));
        screen.findViewById(R.id.high_score_mega_button).performClick();
        // Mega has no scores, so its list has no rows.
        assertEquals(0, listed(screen).size());
        Screen.pressUp(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scoreEntryShowsMedalByPlaceAndHighlight() {
        // Ten ranked scores, with -1 in the eleventh slot.
        ArrayList<Integer> scores = new ArrayList<>(Arrays.asList(50, 40, 30, 20, 10, 9, 8, 7, 6, 5, -1));
        int[] medals = {R.drawable.medal_gold, R.drawable.medal_silver, R.drawable.medal_bronze, R.drawable.medal_4,
                R.drawable.medal_5, R.drawable.medal_6, R.drawable.medal_7, R.drawable.medal_8, R.drawable.medal_9,
                R.drawable.medal_10};
        // Places 0 to 9 get gold, silver and bronze, then the numbered medals 4 to 10.
        for (int place = 0; place < 10; place++) {
            View entry = UiHelper.createScoreEntryView(main, scores, place, false, -1);
            ImageView medal = (ImageView) entry.findViewById(R.id.score_medal);
            assertEquals(medals[place], shadowOf(medal.getDrawable()).getCreatedFromResId());
        }

        // Slot 10 holds -1, so its text is N/A and its medal is a transparent colour.
        View unplaced = UiHelper.createScoreEntryView(main, scores, 10, false, -1);
        assertEquals("N/A", ((TextView) unplaced.findViewById(R.id.score)).getText().toString());
        assertEquals(android.R.color.transparent, shadowOf(((ImageView) unplaced.findViewById(R.id.score_medal)).getDrawable()).getCreatedFromResId());

        // Place -1 with the highlight flag and score 12 builds the player's own row, with (You)
        // after the score, the accent colour and a bold face.
        TextView you = (TextView) UiHelper.createScoreEntryView(main, scores, -1, true, 12).findViewById(R.id.score);
        assertEquals("12 (You)", you.getText().toString());
        assertEquals(main.getResources().getColor(R.color.colorAccent), you.getCurrentTextColor());
        assertEquals(Typeface.BOLD, you.getTypeface().getStyle());
    }

    @Test
    public void settingsSwitchVibrationKeptAfterRestart() throws Exception {
        ActivityController<SettingsActivity> controller = open(R.id.menu_settings, SettingsActivity.class);
        SwitchCompat vibrate = (SwitchCompat) controller.get().findViewById(R.id.vibrate_switch);
        assertTrue(vibrate.isChecked());

        // A click turns the switch off, and the activity saves that at once.
        vibrate.performClick();
        Screen.pressUp(controller.get());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // Built directly with no activity on the Standard board, where the pair at the top left is
        // the only group, so two taps break it for 2 points.
        BreakerGame game = new BreakerGame();
        game.setDifficulty(0);
        game.newGame();
        Screen.paintCheckerboard(game);
        game.getCell(0, 0).setColor(3);
        game.getCell(1, 0).setColor(3);
        game.onTap(0, 0);
        game.onTap(0, 0);
        assertEquals(2, game.getScore());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Breaking a group with vibration off leaves the vibrator idle.
        assertFalse(shadowOf(vibrator).isVibrating());

        // Rebuilding the settings from storage shows the switch's change was saved.
        Screen.restart();
        SwitchCompat restarted = (SwitchCompat) open(R.id.menu_settings, SettingsActivity.class).get().findViewById(R.id.vibrate_switch);
        assertFalse(restarted.isChecked());
    }

    @Test
    public void aboutSaysWhatTheAppIs() {
        AboutActivity screen = open(R.id.action_about, AboutActivity.class).get();
        // The first view set as content, whose second child holds the app's description.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String text = ((TextView) content.getChildAt(1)).getText().toString();
        assertTrue(text, text.startsWith("Breaker is a bubble-breaking puzzle"));
        Screen.pressUp(screen);
        assertTrue(screen.isFinishing());
    }
}
