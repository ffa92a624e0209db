package com.teltavex.craptv.base;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.teltavex.craptv.AppHost;
import com.teltavex.craptv.AppTest;
import com.teltavex.craptv.Players;
import com.teltavex.craptv.R;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;

import middleware.MiddlewareServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class CrapTVApplicationTest extends AppTest {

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
