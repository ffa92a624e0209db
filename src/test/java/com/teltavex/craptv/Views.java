package com.teltavex.craptv;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Finds a shown view on the top activity by its text, as a person finds what to tap. */
public class Views {

    /** The device has an app that takes shared text, so the app's share opens a chooser. */
    public static void installShareApp() throws IntentFilter.MalformedMimeTypeException {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
    }

    /** The text of the share that the app started last (through a chooser). */
    public static String shared() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            throw new AssertionError("no chooser: " + chooser);
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        if (!Intent.ACTION_SEND.equals(send.getAction())) {
            throw new AssertionError("no send: " + send);
        }
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    public static View withText(AppHost host, String text) {
        View found = find(host.current().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" on\n" + host.screen());
        }
        return found;
    }

    /** Taps the text: the touch lands on the nearest clickable view that holds it. */
    public static void tap(AppHost host, String text) {
        View view = withText(host, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.settle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
