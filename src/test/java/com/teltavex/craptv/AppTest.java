package com.teltavex.craptv;

import android.content.Context;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import middleware.MiddlewareServer;

/** Base of the tests that run the app: each starts with the middleware stand-in in its initial state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshServer() {
        MiddlewareServer.start();
        MiddlewareServer.reset();
    }
}
