package com.teltavex.craptv;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** The player a screen holds (its private "player" field), and what it plays. */
public class Players {

    public static SimpleExoPlayer of(Object screen) {
        try {
            Field field = screen.getClass().getDeclaredField("player");
            field.setAccessible(true);
            return (SimpleExoPlayer) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stream the screen's player plays, once its source is prepared and ready. */
    public static String playing(Object screen) {
        SimpleExoPlayer player = of(screen);
        assertEquals(ExoPlayer.STATE_READY, player.getPlaybackState());
        return ((HlsMediaSource) player.getMediaSource()).getUri().toString();
    }

    public static void assertPlays(String url, Object screen) {
        assertEquals(url, playing(screen));
    }
}
