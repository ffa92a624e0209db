package com.teltavex.craptv.base;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.Players;
import com.teltavex.craptv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrapTVApplicationTest {

    @Before
    public void freshServer() {
        MiddlewareServer.start();
        MiddlewareServer.reset();
    }

    @Test
    public void comingBackFromTheBackgroundRestartsTheLivePlayer() {
        MiddlewareServer.giveSubscription("test@example.com");
        final CrapTVApplication app = (CrapTVApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost host = AppHost.signIn("test@example.com", "Passw0rd!");
        Object home = ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.container);
        SimpleExoPlayer before = Players.of(home);

        host.leaveAndReturn(() -> app.wasInBackground);

        assertNotSame(before, Players.of(home));
        Players.assertPlays("https://stream.example/hera/videos/live/master.m3u8", home);
        assertFalse(app.wasInBackground);
    }
}
