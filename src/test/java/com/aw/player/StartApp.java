/*
 * Follows the launch path in a Robolectric test. The launcher intent starts SplashActivity, its
 * video's completion is triggered by hand, and the intent the splash then starts builds
 * MainActivity, whose cards are awaited from the test server. Each screen is drawn with native
 * graphics into a PNG file.
 */
package com.aw.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.aw.player.activities.MainActivity;
import com.aw.player.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as the launcher does, against the server stand-in, and draws its two screens to
 * PNG files under target/ (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        draw(splash, "splash");
        // Robolectric plays no video, so the completion listener is called directly with a null
        // player; the splash starts its next activity from that listener.
        shadowOf((VideoView) splash.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView cards = main.findViewById(R.id.bookmarkRecycler);
        // Cards come from a network answer delivered on the main looper, so await runs the looper
        // until at least one exists.
        await(() -> cards.getAdapter().getItemCount() > 0);
        draw(main, "home");
    }

    private static void draw(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The decor view has a size only after setup has laid it out; a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A relative path, so target/ is resolved against the working directory and must already
        // exist.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
