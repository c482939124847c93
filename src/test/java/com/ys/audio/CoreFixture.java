package com.ys.audio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The core tests' fixture: an empty database per test, and waiting for the app's worker threads. */
public final class CoreFixture {
    private CoreFixture() {
    }

    /** The LocalDatabase singleton outlives a Robolectric test: drop it so this test opens its own. */
    public static LocalDatabase freshDb() throws Exception {
        Field instance = LocalDatabase.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), Constants.databaseName);
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
