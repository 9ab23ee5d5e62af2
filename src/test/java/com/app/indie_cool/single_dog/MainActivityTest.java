package com.app.indie_cool.single_dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity activity;

    /** Starts the app as Android's launcher does: the manifest's MAIN/LAUNCHER activity. */
    private void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle(Duration.ZERO);
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private ImageView view(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private ImageView cell(int row, int col) {
        return view("ivChess" + (row + 1) + (col + 1));
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchShowsBoardRecordAndTimerAndOpensRules() throws Exception {
        launch();
        View board = activity.findViewById(R.id.chessBoardFL);
        int width = activity.getWindow().getDecorView().getWidth();
        assertEquals(width, board.getWidth());
        assertEquals(width, board.getHeight());
        int pegs = 0;
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                assertEquals(width / 7, cell(row, col).getWidth());
                if (background(cell(row, col)) == R.drawable.roll) {
                    pegs++;
                }
            }
        }
        assertEquals(32, pegs);
        assertEquals(R.drawable.nochess_png, background(cell(3, 3)));
        assertEquals(R.drawable.nochess_png, background(cell(0, 0)));
        assertEquals(R.drawable.num_0, image(view("ivSecL")));
        idle(Duration.ofSeconds(1));
        assertEquals(R.drawable.num_1, image(view("ivSecL")));
        assertEquals(RuleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
