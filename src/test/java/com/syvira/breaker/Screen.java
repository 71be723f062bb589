/*
 * Test helpers that act on MainActivity the way a finger, the drawer or a process restart would,
 * and that reach private state by reflection. Taps are sent as touch events and followed by
 * running the main looper, so anything the view posts in response has happened before the caller
 * checks the board.
 */
package com.syvira.breaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.time.Duration;

/** What a person does to and sees of the running app, and a restart of its process. */
class Screen {

    /** Presses and releases the finger over a board cell, as GameGridView lays the grid out. */
    static void tapCell(MainActivity activity, int col, int row) {
        GameGridView view = (GameGridView) activity.findViewById(R.id.game_view);
        float width = view.getWidth(), height = view.getHeight();
        // The grid is a square as large as fits both the width and the height less a twelfth;
        // pitch is its side divided over eleven cells.
        float cellSize = Math.min(width, height - height / 12);
        float pitch = cellSize / 11;
        // The grid plus one extra row below it is centred vertically. For a 1100 × 1200 view,
        // cellSize is min(1100, 1100) = 1100 and pitch is 100, so cell (0, 0) is tapped at (50,
        // 50).
        tap(view, (width - cellSize) / 2 + (col + 0.5f) * pitch, (height - cellSize - pitch) / 2 + (row + 0.5f) * pitch);
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the view sees a short press with
        // no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the touch queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations such as the drawer's run (they move on only while the window draws). */
    static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty frames 20 ms apart move the clock on by 400 ms, drawing the whole window after
        // each step.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** Chooses a drawer item through the NavigationView's menu, as a tap on it does. */
    static void chooseMenuItem(Activity activity, int itemId) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Presses the up arrow of the toolbar of a screen that the drawer opened. */
    static void pressUp(Activity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar_container);
        // Clicks every ImageButton in the toolbar, which is how the up arrow is shown.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    static BreakerGame game(MainActivity activity) throws Exception {
        return (BreakerGame) field(activity, "game");
    }

    /** Paints a board on which no two neighbours share a colour: 1 and 2 in a checkerboard. */
    static void paintCheckerboard(BreakerGame game) {
        for (int col = 0; col < game.getCols(); col++) {
            for (int row = 0; row < game.getRows(); row++) {
                game.getCell(col, row).setColor((col + row) % 2 + 1);
            }
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so the field must be
        // declared there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A new process: the app's singletons are built again from what was saved. */
    static void restart() throws Exception {
        for (String name : new String[] {"settings", "scoreStore", "analytics"}) {
            Field field = ThisApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields are set with a null owner; the preferences are left untouched, and
            // they are what the rebuilt objects read.
            field.set(null, null);
        }
    }
}
