package com.teltavex.craptv;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.teltavex.craptv.domain.network.NetworkAPIFactory;
import com.teltavex.craptv.session.ServiceSession;
import com.teltavex.craptv.session.TemplateSession;
import com.teltavex.craptv.session.UserSession;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import middleware.MiddlewareServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app under Robolectric, as Android would: starts the launcher activity as
 * a tap on the app icon does, starts each activity that the app asks for (keeping a back stack, with
 * CLEAR_TOP), creates and runs each service that the app starts, lets the main looper's clock run in
 * step with real time so that network answers and delayed tasks arrive, and reads the screen. The
 * middleware stand-in runs in-process.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int startId;

    public static AppHost launch() {
        MiddlewareServer.start();
        freshProcess(UserSession.class, TemplateSession.class, ServiceSession.class,
                NetworkAPIFactory.getDefaultNetworkAPI().getClass());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        AppHost host = new AppHost();
        host.start(launcher);
        host.settle();
        return host;
    }

    /** A new process starts with these classes' static state unset; Robolectric keeps it between tests. */
    public static void freshProcess(Class<?>... types) {
        try {
            for (Class<?> type : types) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, field.getType() == int.class ? (Object) 0 : null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the device's time zone (a fixed offset) so that its clock reads hour:minute now, as a person
     * setting the clock does; returns the zone it had.
     */
    public static TimeZone clockReads(int hour, int minute) {
        TimeZone before = TimeZone.getDefault();
        int offset = (int) (((hour * 60 + minute - System.currentTimeMillis() / 60000) % 1440 + 1440) % 1440);
        offset = offset > 720 ? offset - 1440 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        return before;
    }

    /** The activity on top of the back stack. */
    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper in step with real time until nothing happens for a while (or 20 s pass). */
    public void settle() {
        waitUntil(() -> false, 20000);
    }

    /** Runs the app until the condition holds or the screen settles; returns the condition. */
    public boolean waitFor(BooleanSupplier condition) {
        return waitUntil(condition, 20000);
    }

    private boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long lastBusy = start;
        while (System.currentTimeMillis() - start < timeoutMs) {
            boolean busy = !looper.isIdle();
            looper.idleFor(Duration.ofMillis(20));
            busy |= followActivities();
            busy |= followServices();
            busy |= !stack.isEmpty() && scroll(current().getWindow().getDecorView());
            if (condition.getAsBoolean()) {
                return true;
            }
            long now = System.currentTimeMillis();
            if (busy) {
                lastBusy = now;
            } else if (now - lastBusy > 600) {
                return condition.getAsBoolean();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs what a drawn frame runs, so views that move by scrolling (the drawer) move on; Robolectric draws nothing. */
    private static boolean scroll(View view) {
        boolean moving = false;
        view.computeScroll();
        if (view instanceof DrawerLayout) {
            for (int gravity : new int[]{Gravity.START, Gravity.END}) {
                moving |= ((DrawerLayout) view).isDrawerVisible(gravity) && !((DrawerLayout) view).isDrawerOpen(gravity);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                moving |= scroll(((ViewGroup) view).getChildAt(i));
            }
        }
        return moving;
    }

    /** The user leaves the app (home key), stays away until the condition holds, and comes back. */
    public void leaveAndReturn(BooleanSupplier away) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        long start = System.currentTimeMillis();
        while (!waitFor(away) && System.currentTimeMillis() - start < 20000) {
        }
        top.restart().resume();
        settle();
    }

    /**
     * Android ended the app's process while it was in the background and the user comes back: the top
     * activity is made again from its saved state, and these classes' static state is unset.
     */
    public void restoreProcess(Class<?>... types) {
        freshProcess(types);
        stack.get(stack.size() - 1).recreate();
        settle();
    }

    /** Starts the app and signs in on its login screen, as a person does. */
    public static AppHost signIn(String email, String password) {
        AppHost host = launch();
        host.type(R.id.editTextLoginEmail, email);
        host.type(R.id.editTextLoginPassword, password);
        host.click(R.id.buttonSignIn);
        return host;
    }

    public <T extends View> T view(int id) {
        T view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + current().getResources().getResourceEntryName(id) + " on\n" + screen());
        }
        return view;
    }

    public void type(int id, CharSequence text) {
        this.<TextView>view(id).setText(text);
        settle();
    }

    public void click(int id) {
        view(id).performClick();
        settle();
    }

    /** Presses back on the top activity, as the device's back key does. */
    public void pressBack() {
        current().onBackPressed();
        settle();
    }

    private boolean followActivities() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                if (top && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
        // Robolectric hands the started intents back newest first.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            start(intent);
        }
        return changed || !started.isEmpty();
    }

    private boolean followServices() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(name)) {
                    while (stack.size() > i) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a person sees: the top activity, its visible texts, and a showing dialog's texts. */
    public String screen() {
        StringBuilder out = new StringBuilder(current().getClass().getSimpleName()).append('\n');
        texts(current().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog.getContext()) == current()) {
            out.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static Context owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
