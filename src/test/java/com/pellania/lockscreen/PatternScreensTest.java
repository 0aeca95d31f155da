/*
 * Drives the pattern screens as a user would. It draws on each screen's lock_9_view with
 * Touch.draw, presses its buttons and then checks the shared preferences that Touch.prefs reads.
 * Each screen is a fresh Robolectric activity, so one step passes state to the next only through
 * those preferences. A wrong pattern shows up as tvWrong becoming visible and a 100 ms vibration.
 * Native graphics are needed because nodeColor renders the grid to a bitmap to compare pattern
 * styles.
 */
package com.pellania.lockscreen;

import static com.pellania.lockscreen.Touch.draw;
import static com.pellania.lockscreen.Touch.nodeColor;
import static com.pellania.lockscreen.Touch.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;

import com.pellania.lockscreen.activitys.ChangeEmojiActivity;
import com.pellania.lockscreen.activitys.ChangesPassActivity;
import com.pellania.lockscreen.activitys.CheckPasscodeActivity;
import com.pellania.lockscreen.activitys.SetKeypadForS8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Set, change and confirm a pattern, and choose the pattern style.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternScreensTest {

    /**
     * Reads the shadow vibrator's last requested duration, which the tests expect to be 100 after
     * a wrong pattern.
     */
    private static long vibrated(Activity activity) {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * Sets up a new screen with the given intent (null where no extras are needed), draws the
     * nodes and presses tvCheckPass. It returns the activity so callers can check its views,
     * whether it is finishing and what it started.
     */
    private static <T extends Activity> T confirm(Class<T> screen, Intent intent, int... nodes) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        draw(activity.findViewById(R.id.lock_9_view), nodes);
        activity.findViewById(R.id.tvCheckPass).performClick();
        return activity;
    }

    @Test
    public void setPatternInTwoSteps() {
        SetKeypadForS8 activity = Robolectric.setupActivity(SetKeypadForS8.class);
        View grid = activity.findViewById(R.id.lock_9_view);
        // The first draw and Continue hold the pattern, and the identical second one confirms it.
        // The node numbers are then stored in drawn order as "1235".
        draw(grid, 1, 2, 3, 5);
        activity.findViewById(R.id.tvContinues).performClick();
        draw(grid, 1, 2, 3, 5);
        activity.findViewById(R.id.tvContinues).performClick();

        assertEquals("1235", prefs().getString("pass_save", ""));
        assertTrue(prefs().getBoolean("enable_pass", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setPatternRejectsMismatchAndNothingDrawn() {
        SetKeypadForS8 activity = Robolectric.setupActivity(SetKeypadForS8.class);
        View grid = activity.findViewById(R.id.lock_9_view);
        // Continue with nothing drawn only gives the "Draw your pass" toast.
        activity.findViewById(R.id.tvContinues).performClick();
        assertEquals("Draw your pass", ShadowToast.getTextOfLatestToast());

        draw(grid, 1, 2, 3);
        // tvDrawAgain discards the drawn 1-2-3, so the following Continue again finds nothing
        // drawn.
        activity.findViewById(R.id.tvDrawAgain).performClick();
        activity.findViewById(R.id.tvContinues).performClick();
        assertEquals("Draw your pass", ShadowToast.getTextOfLatestToast());

        draw(grid, 1, 2, 3);
        activity.findViewById(R.id.tvContinues).performClick();
        // 7-8-9 differs from the 1-2-3 held by the first step, so the second Continue saves
        // nothing, warns, vibrates and keeps the screen open.
        draw(grid, 7, 8, 9);
        activity.findViewById(R.id.tvContinues).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvWrong).getVisibility());
        assertEquals(100, vibrated(activity));
        assertFalse(prefs().contains("pass_save"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changePatternAsksForTheCurrentOne() {
        // ChangesPassActivity compares the drawing with pass_save. 1-2-3 against "1478" is
        // rejected, while 1-4-7-8 matches, starts SetKeypadForS8 and finishes.
        prefs().edit().putString("pass_save", "1478").apply();
        ChangesPassActivity wrong = confirm(ChangesPassActivity.class, null, 1, 2, 3);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.tvWrong).getVisibility());
        assertEquals(100, vibrated(wrong));

        ChangesPassActivity right = confirm(ChangesPassActivity.class, null, 1, 4, 7, 8);
        assertEquals(SetKeypadForS8.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertTrue(right.isFinishing());
    }

    @Test
    public void confirmSavesThePassCode() {
        // The pattern to confirm arrives in the pass_code extra. Drawing the same nodes 2-5-8
        // stores it and turns enable_pass on.
        Intent intent = new Intent().putExtra("pass_code", "258");
        assertTrue(confirm(CheckPasscodeActivity.class, intent, 2, 5, 8).isFinishing());
        assertEquals("258", prefs().getString("pass_save", ""));
        assertTrue(prefs().getBoolean("enable_pass", false));
    }

    @Test
    public void confirmByExtrasTurnsPassAndLockOnOrOff() {
        // Each extra selects a different outcome on a correct 1-5-9. A wrong 1-2 changes nothing,
        // isDisablePass turns only the pass off, enable_lock turns it back on and keeps the stored
        // pattern, and isDisableLock turns both flags off.
        prefs().edit().putString("pass_save", "159").putBoolean("enable_pass", true).putBoolean("enable_lock", true).apply();
        CheckPasscodeActivity wrong = confirm(CheckPasscodeActivity.class, new Intent().putExtra("isDisablePass", true), 1, 2);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.tvWrong).getVisibility());
        assertTrue(prefs().getBoolean("enable_pass", false));

        confirm(CheckPasscodeActivity.class, new Intent().putExtra("isDisablePass", true), 1, 5, 9);
        assertFalse(prefs().getBoolean("enable_pass", true));
        assertTrue(prefs().getBoolean("enable_lock", false));

        confirm(CheckPasscodeActivity.class, new Intent().putExtra("enable_lock", true), 1, 5, 9);
        assertTrue(prefs().getBoolean("enable_pass", false));
        assertEquals("159", prefs().getString("pass_save", ""));

        confirm(CheckPasscodeActivity.class, new Intent().putExtra("isDisableLock", true), 1, 5, 9);
        assertFalse(prefs().getBoolean("enable_pass", true));
        assertFalse(prefs().getBoolean("enable_lock", true));
    }

    @Test
    public void patternStyleIsPreviewedAndUsedByThePatternScreens() {
        ChangeEmojiActivity activity = Robolectric.setupActivity(ChangeEmojiActivity.class);
        View preview = activity.findViewById(R.id.lock_9_view);
        // Node 1's colour before any style is picked, kept as the baseline for the change below.
        int setThree = nodeColor(preview);
        GridView grid = activity.findViewById(R.id.grvEmoji);
        // Runs tasks posted on the main looper within the next 500 ms, which the test needs before
        // it counts and clicks the grid's items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, grid.getAdapter().getCount());

        // Picking position 1 stores 1 under number_emoji and repaints the preview, so node 1 must
        // now draw in another colour.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(1, prefs().getInt("number_emoji", 3));
        int setOne = nodeColor(preview);
        assertNotEquals(setThree, setOne);
        // Each pattern screen, opened afresh, must draw node 1 in the preview's new colour; the
        // screen's class name is the failure message.
        for (Class<? extends Activity> screen : List.of(SetKeypadForS8.class, ChangesPassActivity.class, CheckPasscodeActivity.class)) {
            assertEquals(screen.getName(), setOne, nodeColor(Robolectric.setupActivity(screen).findViewById(R.id.lock_9_view)));
        }
    }
}
