package com.aw.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.aw.player.activities.MainActivity;
import com.aw.player.network.RetrofitCall;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Runs the server stand-in in this process on a free port, with the app's base-URL setting
 * pointed at it.
 */
public abstract class ServerTest {
    protected static final ApiServer server;
    protected ActivityController<MainActivity> home;
    protected RecyclerView cards;

    static {
        try {
            // Port 0 lets the system choose a free port.
            server = new ApiServer(0);
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, hence the unchecked wrapper.
            throw new UncheckedIOException(e);
        }
        // Set when the class loads, before any test, so every Api built afterwards reaches this
        // server.
        System.setProperty(RetrofitCall.BASE_URL_PROPERTY, server.url());
    }

    /** Installs Picasso's provider from the manifest, as the device does at the app's start. */
    @Before
    public void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Opens the home screen and waits until it lists the given number of cards. */
    protected MainActivity startHome(int count) throws InterruptedException {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        cards = home.get().findViewById(R.id.bookmarkRecycler);
        // The cards appear only after the server answers, so the count is awaited instead of read
        // once.
        await(() -> cards.getAdapter().getItemCount() == count);
        // Drops the activities started while opening, so a test's next-started check sees only its
        // own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home.get();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds, before the final assert fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            // Idling the main looper delivers the answers posted back from network threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
