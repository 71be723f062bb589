/*
 * A runnable Robolectric test that plays a scripted session instead of checking results. It starts
 * MainActivity and applies each action from the taps system property in turn. After each one it
 * prints the front screen's texts, the board and any new app log lines, and saves a PNG of the
 * window. A deque of activity controllers stands in for the system's back stack: tap pushes a
 * screen when one was started and pops back when the front one finishes. Native graphics mode
 * makes the drawn bitmaps hold real pixels.
 */
package com.syvira.breaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host would and passes on the taps given in -Dtaps, e.g.
 * "cell:5,5 view:open_menu_button menu:high_score up rotate". After each it prints the screen in front
 * and the new log lines, and writes target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The back stack, with the front screen at the head and the main screen at the bottom.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private static final List<String> APP_LOG_TAGS = Arrays.asList("breaker", "Ads", "Analytics");
    /**
     * Index of the first log line not yet printed, so each step shows only the lines it added.
     */
    private int logLines = 0;

    @Test
    public void start() throws Exception {
        screens.push(Robolectric.buildActivity(MainActivity.class).setup().visible());
        show(0, "start");
        // With no property, splitting the empty string gives one empty token, which the loop
        // skips; a run of spaces also counts as one separator.
        String[] taps = System.getProperty("taps", "").trim().split("\\s+");
        for (int i = 0; i < taps.length; i++) {
            if (!taps[i].isEmpty()) {
                tap(taps[i]);
                show(i + 1, taps[i]);
            }
        }
    }

    private void tap(String tap) throws Exception {
        Activity front = screens.peek().get();
        // cell:5,5 splits into cell, 5 and 5; the name after view: or menu: is a resource id name.
        String[] parts = tap.split("[:,]");
        if (parts[0].equals("cell")) {
            Screen.tapCell((MainActivity) front, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } else if (parts[0].equals("view")) {
            front.findViewById(id(parts[1])).performClick();
        } else if (parts[0].equals("menu")) {
            Screen.chooseMenuItem(front, id(parts[1]));
        } else if (parts[0].equals("up")) {
            Screen.pressUp(front);
        } else if (parts[0].equals("rotate")) {
            // Recreates the front screen in place, as a rotation does; the controller in the stack
            // stays the same.
            screens.peek().recreate();
        } else {
            throw new IllegalArgumentException("unknown tap " + tap + ": cell:C,R view:ID menu:ID up rotate");
        }
        // The host's part: start what was started, and return to the screen below a finished one.
        Intent started = shadowOf(front).getNextStartedActivity();
        if (started != null) {
            Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // The covered screen is paused and stopped before the new one is built, as when a new
            // screen comes in front of it.
            screens.peek().pause().stop();
            screens.push(Robolectric.buildActivity(next, started).setup().visible());
        } else if (front.isFinishing() && screens.size() > 1) {
            screens.pop().pause().stop().destroy();
            // The screen below is restarted and given a cancelled result for the finished screen's
            // intent before it resumes.
            shadowOf(screens.peek().restart().get()).receiveResult(front.getIntent(), Activity.RESULT_CANCELED, null);
            screens.peek().resume();
        }
    }

    private int id(String name) {
        // Looks the name up among the app's id resources, e.g. open_menu_button.
        return screens.peek().get().getResources().getIdentifier(name, "id", "com.syvira.breaker");
    }

    private void show(int step, String tap) throws Exception {
        Activity front = screens.peek().get();
        // Drawing first lets animations settle, so the text and board printed match the picture.
        Bitmap bitmap = Screen.draw(front);
        StringBuilder out = new StringBuilder("== " + step + ". " + tap + ": " + front.getClass().getSimpleName()
                + " \"" + front.getTitle() + "\"\n");
        View content = front.findViewById(android.R.id.content);
        out.append("   ").append(texts(content, new StringBuilder())).append('\n');
        if (front instanceof MainActivity) {
            BreakerGame game = Screen.game((MainActivity) front);
            for (int row = 0; row < game.getRows(); row++) {
                out.append("   ");
                for (int col = 0; col < game.getCols(); col++) {
                    int color = game.getCell(col, row).getColor();
                    // One character per cell: * for a marked cell, . for colour 0, and otherwise
                    // the colour's digit.
                    out.append(game.isMarked(col, row) ? '*' : color == 0 ? '.' : (char) ('0' + color)).append(' ');
                }
                out.append('\n');
            }
            out.append(((MainActivity) front).drawerLayout.isDrawerOpen(Gravity.RIGHT) ? "   drawer open, " : "   ");
            out.append("status ").append(game.getStatus()).append(", pending ").append(game.pendingScore()).append('\n');
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logLines < logs.size(); logLines++) {
            ShadowLog.LogItem line = logs.get(logLines);
            // GameGridView logs the clicked cell again at each frame that shows a pending score.
            boolean repeated = logLines > 0 && line.msg.equals(logs.get(logLines - 1).msg);
            // Only the app's own tags are printed, and a message equal to the one just before it
            // is skipped; the cursor moves past both either way.
            if (APP_LOG_TAGS.contains(line.tag) && !repeated) {
                out.append("   log ").append(line.tag).append(": ").append(line.msg).append('\n');
            }
        }
        System.out.print(out);
        // Written under target, which must already exist for FileOutputStream to open the file;
        // PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream png = new FileOutputStream("target/screen-" + step + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so nothing under it is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText());
            // Switches and check boxes also show their state, e.g. [label on].
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " on" : " off");
            }
            out.append("] ");
        }
        // NavigationView subtrees are not walked, so the drawer's items are left out of every
        // line.
        if (view instanceof ViewGroup && !(view instanceof NavigationView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
