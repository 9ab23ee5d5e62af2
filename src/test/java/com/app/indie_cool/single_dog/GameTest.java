/*
 * Drives the game end to end under Robolectric. Each test launches the app through its launcher
 * intent, finds views by resource name, sends MotionEvents to them, and moves the paused main
 * looper's clock to run timers and animations. Game state is read back from the views: a cell
 * holds a peg when its background came from R.drawable.roll, and each clock digit is its
 * drawable's resource id minus R.drawable.num_0. The activity field is the screen that the helpers
 * search, so launch must run before them, and tests point it at a ResultActivity to read that
 * screen. The "SP" preferences seed and check the stored best level and time, and reflection reads
 * MainActivity's sound pool and interstitial ad.
 */
package com.app.indie_cool.single_dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays the game as a user would: the app started from its launcher activity, touches on its
 * views, the clock advanced. Cells are counted from 0, as in MainActivity; a move "1333" jumps
 * the peg at row 1, column 3 to row 3, column 3.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Dead after six jumps with 26 pegs left: level 0. */
    private static final String DEAD = "1333 4323 3133 3432 3634 6343";
    /** Thirty jumps that leave two pegs, at (4,3) and (5,3), and one jump left. */
    private static final String TO_LAST = "1333 2123 0222 0402 2321 2022 2404 2624 3212 0222 3032"
            + " 3212 3414 0424 3634 3414 5232 4042 4222 1232 3234 4424 1434 4644 4345 6444 3454"
            + " 6264 6444 4543";
    /** Dead with two pegs left: level 5. */
    private static final String TWO = "1333 2123 0222 0402 2321 2022 2404 2624 3212 0222 3032"
            + " 3212 3414 0424 3634 3335 4525 2523 4345 4143 4644 5434 6242 4341 4042 6343 4244"
            + " 4424 2422 1232";

    /**
     * The screen that view, cell, time and the reflection helpers look in. It is null until launch
     * runs, and result uses it as the context for its intent.
     */
    private Activity activity;

    /**
     * Starts the app as Android's launcher does: the manifest's MAIN/LAUNCHER activity. Returns
     * the intent that it started on top.
     */
    private Intent launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's MAIN/LAUNCHER entry for this package, so the test does not name
        // the starting activity itself.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so layout is done
        // and views have sizes before widths are read.
        activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs what is already queued on the main looper without moving the clock, so work posted
        // during startup is done before the started intent is read.
        idle(Duration.ZERO);
        // Takes the oldest started intent not yet taken. Later calls get the next one, so callers
        // of finish never see this rules intent again.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(Duration duration) {
        // With the looper paused, idleFor moves the clock by the duration and runs each task due
        // by then. Duration.ZERO runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private ImageView view(String name) {
        // Ids are looked up by name at runtime, so helpers can build them from strings such as
        // "ivChess" plus digits.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private ImageView cell(int row, int col) {
        // View ids count from 1 while cells here count from 0, so (0,0) is ivChess11 and (6,6) is
        // ivChess77.
        return view("ivChess" + (row + 1) + (col + 1));
    }

    private static int image(ImageView view) {
        // A view with no drawable reads as 0, which lets the result test expect 0 for hearts that
        // are not shown.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private boolean peg(int row, int col) {
        // The peg is the cell's background, not its image, and only the roll background counts as
        // a peg.
        return shadowOf(cell(row, col).getBackground()).getCreatedFromResId() == R.drawable.roll;
    }

    /**
     * Scans all 49 cells, corners included. The starting board gives 32, as assertGameAtStart
     * checks.
     */
    private int pegs() {
        int pegs = 0;
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                pegs += peg(row, col) ? 1 : 0;
            }
        }
        return pegs;
    }

    private String time(String prefix) {
        StringBuilder digits = new StringBuilder();
        // Four digit views make MM:SS. The prefix picks the clock: "iv" is the running timer,
        // "ivR" the best record and "ivP" the result screen.
        for (String part : new String[] {"MinH", "MinL", "SecH", "SecL"}) {
            // Relies on num_0 to num_9 having consecutive resource ids, so a view showing num_7
            // appends 7.
            digits.append(image(view(prefix + part)) - R.drawable.num_0);
        }
        return digits.toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0. The event goes straight to the view, and x
        // and y are the screen points from centre, passed on unchanged.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static float[] centre(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Top-left screen position plus half the size: a cell at (0, 300) that is 100 wide and 100
        // high gives (50, 350).
        return new float[] {location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /** Presses and releases a button where it stands. */
    private static void press(View view) {
        float[] at = centre(view);
        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
        // Runs the work the click posts, such as starting an activity, before the caller checks.
        idle(Duration.ZERO);
    }

    /**
     * Drags the peg at (row, col) and releases it at the screen point (x, y). The looper is not
     * run, so a snap-back that this starts is still under way.
     */
    private void drag(int row, int col, float x, float y) {
        float[] from = centre(cell(row, col));
        // DOWN, MOVE and UP all go to the starting cell, which keeps the gesture. Only the
        // coordinates name the drop point.
        touch(cell(row, col), MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(cell(row, col), MotionEvent.ACTION_MOVE, x, y);
        touch(cell(row, col), MotionEvent.ACTION_UP, x, y);
    }

    private void play(String moves) {
        for (String move : moves.split(" ")) {
            // Four digits: from-row, from-col, to-row, to-col. "1333" becomes {1, 3, 3, 3}.
            int[] m = move.chars().map(c -> c - '0').toArray();
            float[] to = centre(cell(m[2], m[3]));
            drag(m[0], m[1], to[0], to[1]);
            // Zero time settles a jump, but a snap-back still under way is not finished, so a
            // refused move needs its own longer idle before the next drag.
            idle(Duration.ZERO);
        }
    }

    private SharedPreferences prefs() {
        // Same file name and keys as the app's best record, so tests can seed and read it
        // directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    private void record(int level, int time) {
        // commit writes at once, so the next launch reads the seeded values.
        prefs().edit().putInt("ChessBestLevel", level).putInt("ChessBestRecord", time).commit();
    }

    private boolean played(int sound) throws Exception {
        // The activity's private pool is read by reflection. Its Robolectric shadow remembers
        // which resource ids were played, so sounds are checked without audio.
        Field pool = MainActivity.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(activity)).wasResourcePlayed(sound);
    }

    /** The listener that the last ad request left on MainActivity's interstitial ad. */
    private Object adListener() throws Exception {
        Field ad = MainActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        Field listener = InterstitialAd.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        // The listener stays null until one is set, so null means no ad request has been made on
        // this activity.
        return listener.get(ad.get(activity));
    }

    /** Plays moves after the given seconds and returns the result screen's intent. */
    private Intent finish(String moves, int seconds) {
        // Moving the clock first makes the game end with that many seconds on the timer. play
        // idles only for zero time, so the moves add no seconds.
        idle(Duration.ofSeconds(seconds));
        play(moves);
        // The intent started when the game ends. launch has already taken the rules intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The board is back at its start, the timer at 00:00, and it ticks once a second. */
    private void assertGameAtStart() {
        assertEquals(32, pegs());
        assertFalse(peg(3, 3));
        assertEquals("0000", time("iv"));
        // One second moving 0000 to 0001 shows that the timer restarted and runs, not only that it
        // was redrawn.
        idle(Duration.ofSeconds(1));
        assertEquals("0001", time("iv"));
    }

    @Test
    public void launchShowsBoardRecordAndTimerAndOpensRules() throws Exception {
        // 754 seconds shows as 12:34, so the record digits read "1234".
        record(5, 754);
        Intent rules = launch();
        assertEquals(RuleActivity.class.getName(), rules.getComponent().getClassName());
        assertFalse(((AppCompatActivity) activity).getSupportActionBar().isShowing());
        View board = activity.findViewById(R.id.chessBoardFL);
        int width = activity.getWindow().getDecorView().getWidth();
        assertEquals(width, board.getWidth());
        assertEquals(width, board.getHeight());
        // Integer division: a board 480 wide gives cells 68 wide.
        assertEquals(width / 7, cell(6, 6).getWidth());
        assertEquals(R.drawable.nochess_png, shadowOf(cell(0, 0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.heart_5, image(view("ivLevel")));
        assertEquals("1234", time("ivR"));
        assertGameAtStart();
    }

    @Test
    public void helpOpensRules() throws Exception {
        launch();
        press(view("imageBtnHelp"));
        assertEquals(RuleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moveJumpsPegIntoHoleWithSound() throws Exception {
        launch();
        // Sound starts off (soundButtonTurnsSoundOnAndOff sees the muted icon at launch), so one
        // press turns it on.
        press(view("imageBtnSound"));
        play("1333");
        assertTrue(peg(3, 3));
        assertFalse(peg(2, 3));
        assertFalse(peg(1, 3));
        assertEquals(31, pegs());
        assertTrue(played(R.raw.move_chess1));
    }

    @Test
    public void jumpsFromEachEdgeOfTheBoard() throws Exception {
        // The first jumps come from rows 1 and 5 and columns 1 and 5, each a branch of its own;
        // moveJumpsPegIntoHoleWithSound takes row 1.
        for (String move : new String[] {"5333", "3133", "3533"}) {
            // Each move needs a fresh board, so each pass launches a new activity.
            launch();
            play(move);
            assertTrue(move, peg(3, 3));
            assertEquals(move, 31, pegs());
        }
    }

    @Test
    public void rejectedMovesSnapBackAndHoldTouchesUntilDone() throws Exception {
        launch();
        play("1333");
        // A peg with no jump, a peg dropped on the wrong cell, a peg dropped on a blank corner.
        for (String move : new String[] {"2434", "2122", "2111"}) {
            play(move);
            assertEquals(move, 31, pegs());
            // Waits out each snap-back so the next drag is taken.
            idle(Duration.ofMillis(300));
        }
        // Margins from before the refused drag, to check that the snap-back puts the peg back
        // exactly.
        FrameLayout.LayoutParams start = (FrameLayout.LayoutParams) cell(4, 3).getLayoutParams();
        int left = start.leftMargin;
        int top = start.topMargin;
        float[] wrong = centre(cell(4, 5));
        // (4,3) has a legal jump to (2,3) but is dropped on (4,5). The looper is not run, so its
        // snap-back is still under way for the next touches.
        drag(4, 3, wrong[0], wrong[1]);
        // While the peg snaps back, neither a legal jump nor Restart does anything.
        float[] hole = centre(cell(2, 3));
        drag(2, 1, hole[0], hole[1]);
        View restart = view("imageBtnRestart");
        touch(restart, MotionEvent.ACTION_DOWN, 0, 0);
        touch(restart, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(31, pegs());
        // (2,1) is still in place, so the legal jump was refused and not only delayed.
        assertTrue(peg(2, 1));
        // After 300 ms the snap-back is over, and the peg's margins are back where they began.
        idle(Duration.ofMillis(300));
        assertEquals(left, ((FrameLayout.LayoutParams) cell(4, 3).getLayoutParams()).leftMargin);
        assertEquals(top, ((FrameLayout.LayoutParams) cell(4, 3).getLayoutParams()).topMargin);
        // Once the snap-back ends, touches are taken again and the same jump now works.
        play("2123");
        assertEquals(30, pegs());
    }

    @Test
    public void emptyHoleDragMakesNoMove() throws Exception {
        launch();
        // After 1333 the cell (1,3) is empty, so dragging from it to (2,3) moves nothing.
        play("1333 1323");
        assertTrue(peg(1, 4));
        assertFalse(peg(2, 3));
        assertEquals(31, pegs());
        // The hole at (2,3) is still empty to the game: (2,1) jumps into it.
        play("2123");
        assertTrue(peg(2, 3));
    }

    @Test
    public void releaseOffTheBoardSnapsBack() throws Exception {
        launch();
        // A one-cell step is not a jump, so it is refused, and the idle lets it snap back. (3,3)
        // stays empty for the next drag.
        play("2333");
        idle(Duration.ofMillis(300));
        float[] below = centre(view("imageBtnRestart"));
        // The drop point is on the Restart button below the board, outside every cell. A drop on
        // (3,3) would be a legal jump.
        drag(3, 1, below[0], below[1]);
        idle(Duration.ZERO);
        assertTrue(peg(3, 1));
        assertTrue(peg(3, 2));
        assertFalse(peg(3, 3));
    }

    @Test
    public void gameEndStopsTimerSavesRecordAndShowsResult() throws Exception {
        launch();
        press(view("imageBtnSound"));
        Intent result = finish(DEAD, 5);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The time extra is in whole seconds, and 26 pegs left gives level 0.
        assertEquals(5, result.getIntExtra("Time", -1));
        assertEquals(0, result.getIntExtra("Level", -1));
        assertEquals(0, prefs().getInt("ChessBestLevel", -1));
        assertEquals(5, prefs().getInt("ChessBestRecord", -1));
        // 5 seconds shows as 00:05.
        assertEquals("0005", time("ivR"));
        assertEquals(R.drawable.heart_0, image(view("ivLevel")));
        assertTrue(played(R.raw.result_failed1));
        // The timer has stopped: three more seconds leave it at 0005.
        idle(Duration.ofSeconds(3));
        assertEquals("0005", time("iv"));
    }

    @Test
    public void levelWhenNoJumpIsLeft() throws Exception {
        // TWO gets stuck with two pegs, level 5. "4363" jumps (4,3) over (5,3) and leaves one peg
        // at (6,3), level 6. "5333" jumps (5,3) over (4,3) and leaves one peg in the centre, level
        // 7.
        String[][] games = {{TWO, "5"}, {TO_LAST + " 4363", "6"}, {TO_LAST + " 5333", "7"}};
        for (String[] game : games) {
            launch();
            press(view("imageBtnSound"));
            assertEquals(game[1], Integer.parseInt(game[1]), finish(game[0], 0).getIntExtra("Level", -1));
            assertTrue(played(R.raw.result_success1));
        }
    }

    @Test
    public void bestRecordKeepsTheHigherLevelThenTheShorterTime() throws Exception {
        // {stored level, stored time, game, whether the game's level and time replace them}
        Object[][] cases = {
                {0, 50, TWO, true},
                {0, 50, DEAD, true},
                {5, 50, DEAD, false},
                {0, 2, DEAD, false}};
        // TWO's level 5 beats the stored 0. DEAD ties at level 0 with 3 seconds, less than 50, so
        // it replaces the record. It loses to a stored level 5, and to level 0 with 2 seconds.
        for (Object[] c : cases) {
            record((Integer) c[0], (Integer) c[1]);
            launch();
            Intent game = finish((String) c[2], 3);
            // The expected "level time" comes from the result intent or from the seeded pair.
            // Comparing one string shows both numbers on a failure.
            String kept = (Boolean) c[3] ? game.getIntExtra("Level", -1) + " " + game.getIntExtra("Time", -1)
                    : c[0] + " " + c[1];
            assertEquals(kept, prefs().getInt("ChessBestLevel", -1) + " " + prefs().getInt("ChessBestRecord", -1));
        }
    }

    @Test
    public void timeLimitEndsRoundAtLevelZero() throws Exception {
        launch();
        Intent result = finish("1333", 3599);
        assertEquals(3599, result.getIntExtra("Time", -1));
        assertEquals(0, result.getIntExtra("Level", -1));
        // 3599 seconds is 59:59, the value the timer shows when the round ends.
        assertEquals("5959", time("iv"));
    }

    @Test
    public void restartResetsBoardAndTimer() throws Exception {
        launch();
        play("1333");
        idle(Duration.ofSeconds(4));
        // The ad is asked for once, on the release, and not on the press or a move.
        View restart = view("imageBtnRestart");
        touch(restart, MotionEvent.ACTION_DOWN, 0, 0);
        touch(restart, MotionEvent.ACTION_MOVE, 0, 0);
        // The press and the move leave the listener null, and the release sets it.
        assertNull(adListener());
        touch(restart, MotionEvent.ACTION_UP, 0, 0);
        assertNotNull(adListener());
        // Runs the reset that the release started before the board and timer are checked.
        idle(Duration.ZERO);
        assertGameAtStart();
    }

    @Test
    public void soundButtonTurnsSoundOnAndOff() throws Exception {
        launch();
        ImageView sound = view("imageBtnSound");
        // The muted icon shows at launch.
        assertEquals(R.drawable.game_home_button_seting_no_vioce, image(sound));
        press(sound);
        assertEquals(R.drawable.game_home_button_seting_normal, image(sound));
        press(sound);
        assertEquals(R.drawable.game_home_button_seting_no_vioce, image(sound));
        play("1333");
        // Two presses turn sound off again, so the move plays nothing.
        assertFalse(played(R.raw.move_chess1));
    }

    @Test
    public void bestRecordShownOnNextLaunch() throws Exception {
        launch();
        finish(DEAD, 7);
        // A second launch makes a new MainActivity, which can only get the record from the saved
        // preferences.
        launch();
        assertEquals("0007", time("ivR"));
        assertEquals(R.drawable.heart_0, image(view("ivLevel")));
    }

    private Activity result(int time, int level) {
        // Sends the extras the game would send, so the result screen is tested without playing a
        // game.
        Intent intent = new Intent(activity, ResultActivity.class).putExtra("Time", time).putExtra("Level", level);
        Activity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        idle(Duration.ZERO);
        return result;
    }

    @Test
    public void resultScreenShowsTimeLevelAndHearts() throws Exception {
        launch();
        int[][] cases = {{754, 3}, {0, 0}, {3599, 7}};
        for (int[] c : cases) {
            activity = result(c[0], c[1]);
            // 754 seconds formats as "1234" and 3599 as "5959".
            assertEquals(String.format("%02d%02d", c[0] / 60, c[0] % 60), time("ivP"));
            // Level images are taken as consecutive ids from l1, so level 0 shows l1 and level 3
            // the fourth one.
            assertEquals(R.drawable.l1 + c[1], image(view("ivPResult")));
            for (int heart = 1; heart <= 7; heart++) {
                // Hearts 1 to the level show popup_heart and the rest have no drawable, so level 0
                // shows none and level 7 shows all.
                assertEquals(heart <= c[1] ? R.drawable.popup_heart : 0, image(view("ivPHeart" + heart)));
            }
        }
    }

    @Test
    public void againResetsGameAndClosesResult() throws Exception {
        launch();
        // Kept because activity is pointed at the result screen and the game screen is checked
        // afterwards.
        Activity main = activity;
        finish(DEAD, 5);
        activity = result(5, 0);
        press(view("ivPAgain"));
        assertTrue(activity.isFinishing());
        activity = main;
        assertGameAtStart();
    }

    @Test
    public void likeOpensStorePage() throws Exception {
        launch();
        Activity result = result(5, 0);
        String id = "details?id=" + result.getPackageName();
        result.findViewById(R.id.ivPLike).performClick();
        assertEquals(Uri.parse("market://" + id), shadowOf(result).getNextStartedActivity().getData());
        // With no app for market links, the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + id));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(result.getPackageManager()).addResolveInfoForIntent(web, browser);
        result.findViewById(R.id.ivPLike).performClick();
        assertEquals(web.getData(), shadowOf(result).getNextStartedActivity().getData());
        // The failed market attempt is not recorded, so the second click leaves only the web
        // intent.
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void shareSendsTextWithStoreLink() throws Exception {
        launch();
        Activity result = result(5, 0);
        result.findViewById(R.id.ivPShare).performClick();
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text runs directly into the https store link, with nothing between them.
        assertEquals(result.getString(R.string.share_this_game)
                + "https://play.google.com/store/apps/details?id=" + result.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
