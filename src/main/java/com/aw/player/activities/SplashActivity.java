/*
 * Plays a bundled intro video and then replaces itself with MainActivity in a new, cleared task.
 * The switch happens when the video completes, when playback fails, or when the user comes back
 * after leaving mid-video; the isFinishing check stops a second launch once it has run.
 */
package com.aw.player.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.aw.player.R;
import com.aw.player.utils.GlobalMethods;

public class SplashActivity extends AppCompatActivity {
    private boolean isPaused;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GlobalMethods().changeStatusBarColor(this);
        setContentView(R.layout.activity_splash);

        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro));
        videoView.setOnCompletionListener(mediaPlayer -> jump());

        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            jump();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
        videoView.start();
    }

    private void jump() {
        if (isFinishing())
            return;

        // CLEAR_TASK with NEW_TASK drops the splash from the back stack, so Back from MainActivity
        // does not return here.
        startActivity(new Intent(SplashActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the background skips the rest of the video instead of resuming it.
        if (isPaused) {
            jump();
        }
    }
}
