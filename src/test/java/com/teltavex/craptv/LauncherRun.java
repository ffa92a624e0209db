package com.teltavex.craptv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the middleware stand-in, then the launcher activity as a tap on the app
 * icon starts it, run until the screen settles; prints the screen it reaches. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void start() {
        System.out.println("=== screen ===\n" + AppHost.launch().screen());
    }
}
