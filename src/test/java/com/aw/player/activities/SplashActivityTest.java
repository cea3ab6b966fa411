/*
 * Robolectric tests that SplashActivity plays its bundled intro clip and hands over to
 * MainActivity in three cases: the clip completes, playback reports an error, or the activity
 * resumes after a pause. Each test starts from a fully set-up activity and the shadow of its video
 * view, then checks the next started intent.
 */
package com.aw.player.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.aw.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity, already
     * taken through create, start and resume by setup().
     */
    private final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
    private final ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.videoView));

    /**
     * The exact flag match means the intent carries new-task and clear-task and nothing else, so
     * MainActivity becomes the root and the splash leaves the back stack.
     */
    private void assertMainStartedAsRoot() {
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void introEndOpensMainAsTaskRoot() {
        assertEquals("android.resource://com.aw.player/" + R.raw.intro, video.getVideoURIString());
        // Fires the registered listener directly, as the player would at the clip's end.
        video.getOnCompletionListener().onCompletion(null);
        assertMainStartedAsRoot();
    }

    @Test
    public void playbackErrorOpensMain() {
        video.getOnErrorListener().onError(null, 1, 0);
        assertMainStartedAsRoot();
    }

    @Test
    public void resumeAfterPauseOpensMain() {
        // Simulates leaving the app mid-intro and coming back.
        controller.pause().resume();
        assertMainStartedAsRoot();
    }
}
