/*
 * Static helpers for the app's UI and scheduling: localized alert dialogs, conversions between UTC
 * server time strings and the device's zone, show-reminder alarms, duration and highlight text
 * formatting, runtime permission checks and SHA-256 hex hashing. Alarm scheduling and cancellation
 * share one counter stored through UserSession. Each new alarm increments that counter and uses it
 * as its PendingIntent request code, and cancelAllAlarms walks from the saved value down to 1
 * before resetting it to 0. countryCode is shared static state that getInstantCountryDetails
 * overwrites on each call. Several methods catch their own exceptions and fall back to an empty
 * string, zero or null.
 */
package com.teltavex.craptv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.craptv.R;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.model.guide.progdetail.ProgrammeDetails;
import com.teltavex.craptv.parser.GuideParser;
import com.teltavex.craptv.parser.LanguageParser;
import com.teltavex.craptv.receivers.AlarmReceiver;
import com.teltavex.craptv.session.UserSession;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils extends DomainUtils {

    /**
     * Holds the result of the latest getInstantCountryDetails call and starts empty, so any reader
     * sees whatever the most recent call produced.
     */
    public static String countryCode = "";
    public static boolean locationGotFromGPS = false;
    public static boolean phoneStateDeniedByUser = false;
    public static final boolean storageDeniedByUser = false;

    // --------------- APP SPECIFIC LOGIC ----------------------->>>>>>

    public static void showAppCompactAlertDialog(Context context, String message, String posButtonTxt,
                                                 DialogInterface.OnClickListener posButtonClickListener, String negButtonTxt,
                                                 DialogInterface.OnClickListener negButtonClickListener) {
        // A null context shows nothing instead of throwing, unlike the two-argument overload
        // below.
        if (context != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

            // The title comes from the app name resource, while the message and button labels go
            // through LanguageParser, so callers pass base strings rather than translated ones.
            dialogBuilder.setTitle(context.getString(R.string.app_name));
            dialogBuilder.setMessage(LanguageParser.getLanguageSpecificLabel(context, message));
            // The dialog is not cancelable, so the user has to tap a button to dismiss it.
            dialogBuilder.setCancelable(false);
            if (posButtonTxt != null) {
                dialogBuilder.setPositiveButton(
                        LanguageParser.getLanguageSpecificLabel(context, posButtonTxt), posButtonClickListener);
            } else {
                // A null positive label falls back to the localized OK text, and the positive
                // listener is still attached.
                dialogBuilder.setPositiveButton(
                        LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.ok_txt)), posButtonClickListener);
            }
            // The negative button is added only when a label is given; without a label the
            // negative listener is not used.
            if (negButtonTxt != null) {
                dialogBuilder.setNegativeButton(
                        LanguageParser.getLanguageSpecificLabel(context, negButtonTxt), negButtonClickListener);
            }
            dialogBuilder.show();
        }
    }

    /**
     * Shows a single OK button with no listener and stays cancelable by default; it has no null
     * check on the context.
     */
    public static void showAppCompactAlertDialog(Context context, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

        dialogBuilder.setTitle(context.getString(R.string.app_name));
        dialogBuilder.setMessage(LanguageParser.getLanguageSpecificLabel(context, message));

        dialogBuilder.setPositiveButton(
                LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.ok_txt)), null);
        dialogBuilder.show();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateFromTimestamp(long timestamp) {
        // Formats epoch millis as an abbreviated month and a two-digit day in the default zone and
        // locale, so the fifth of March gives "Mar 05" in an English locale; a formatting failure
        // yields an empty string.
        Date date = new Date(timestamp);
        String dateFormat = "MMM dd";
        SimpleDateFormat formatter = null;
        String formattedDate = "";
        if (dateFormat == null)
            return "";
        try {
            formatter = new SimpleDateFormat(dateFormat);
            formattedDate = formatter.format(date);
        } catch (Exception e) {
            formattedDate = "";
        }
        return formattedDate;
    }

    public static String getDayNameFromDate(Context context, long timestamp) {
        String dayName = "";

        Calendar calendar = Calendar.getInstance(java.util.TimeZone.getDefault());
        Date currentEpocDate = new Date(timestamp);
        calendar.setTime(currentEpocDate);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to a localized
        // short day label; dayName stays empty for any other value.
        int dayValue = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayValue) {
            case 1:
                dayName = LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.Sun));
                break;
            case 2:
                dayName = LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.Mon));
                break;
            case 3:
                dayName = LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.Tue));
                break;
            case 4:
                dayName = LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.Wed));
                break;
            case 5:
                dayName = LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.Thur));
                break;
            case 6:
                dayName = LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.Fri));
                break;
            case 7:
                dayName = LanguageParser.getLanguageSpecificLabel(context, context.getString(R.string.Sat));
                break;
        }
        return dayName;
    }

    public static String getInstantCountryDetails(Context ctx) {
        try {
            // Prefers the network country from the telephony service, and any exception here, such
            // as a missing service, falls back to the device locale's country.
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = manager.getNetworkCountryIso();
            int phoneType = manager.getPhoneType();

            // CDMA networks don't report a reliable country, so fall back to the device locale
            if (phoneType == TelephonyManager.PHONE_TYPE_CDMA || countryCode == null || countryCode.isEmpty())
                countryCode = Locale.getDefault().getCountry();
        } catch (Exception ex) {
            countryCode = Locale.getDefault().getCountry();
        }
        // A boolean resource can force a fixed country code from resources, which overrides both
        // the telephony and the locale results.
        if (ctx.getResources().getBoolean(R.bool.is_static_country)) {
            countryCode = ctx.getString(R.string.static_countrycode);
        }
        // Upper-casing uses the English locale, so "us" becomes "US" whatever the device language
        // is; an empty result is returned unchanged.
        if (countryCode != null && !countryCode.isEmpty()) {
            countryCode = countryCode.toUpperCase(java.util.Locale.ENGLISH);
        }
        return countryCode;
    }

    public static String changeTimeFormatTZ(String serverTimestamp, String serverDateFormat, String format) {
        if (serverDateFormat == null) {
            // A null pattern defaults to date and seconds with a literal T separator and no zone
            // suffix.
            serverDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
        }
        String changedFormat = "";

        DateFormat f = new SimpleDateFormat(serverDateFormat);
        // The server string is read as UTC, so no offset is needed in it.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        try {
            // If parsing fails, d stays null; formatting null then throws, and the catch below
            // turns that into an empty string.
            d = f.parse(serverTimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The output uses the device's default zone, so a server time of 18:00:00 with the pattern
        // "HH:mm" gives "19:00" on a device at UTC+1.
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        try {
            changedFormat = formatter.format(d);
        } catch (Exception e) {
            changedFormat = "";
            e.printStackTrace();
        }

        return changedFormat;
    }

    public static long getTimeStampFromDateTZ(String date, String serverDateFormat) {
        if (serverDateFormat == null) {
            serverDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
        }
        DateFormat f = new SimpleDateFormat(serverDateFormat);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        // Returns epoch millis of the UTC-parsed string, or 0 when parsing fails, so callers must
        // treat 0 as no value.
        long timestamp = 0L;
        try {
            d = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (d != null) {
            timestamp = d.getTime();
        }

        return timestamp;
    }

    public static String getSystemDateEPG(long selectedTimeMillis) {
        // Gives the calendar day of the instant in the device zone; the Calendar round trip does
        // not change the instant.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedTimeMillis);
        Date currentLocalTime = c.getTime();
        return sdf.format(currentLocalTime);
    }

    public static String getSystemDateGuide(long selectedTimeMillis) {
        // The Z pattern appends the numeric zone offset, for example +0100 on a device at UTC+1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedTimeMillis);
        // Zeroing hour, minute, second and millisecond moves the time back to local midnight of
        // the same day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date currentLocalTime = c.getTime();
        return sdf.format(currentLocalTime);
    }

    public static long getStartingDateTimestamp(long selectedTimeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedTimeMillis);
        // Uses the same truncation as getSystemDateGuide but returns millis, so 15:30 local maps
        // to 00:00:00.000 of that day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static void setAlarmForShow(Context context, long programmeTimestamp, String teltavexShowId) {
        // The stored id is incremented and saved before scheduling, which gives each alarm a
        // distinct request code; cancelAllAlarms relies on ids running without gaps from 1 up to
        // the saved value.
        int alarmId = UserSession.getAlarmID(context);
        alarmId++;
        UserSession.saveAlarmID(context, alarmId);

        Intent intent = new Intent(context, AlarmReceiver.class);
        try {
            // Looks up the show's display title in the cached EPG, matching the id
            // case-insensitively; if the EPG is missing, fails to parse or lacks the id, the alarm
            // is still set without a programmeName extra.
            String currentEPG = UserSession.getCurrentEPG(context);
            List<ProgrammeDetails> programmeDetailsList = new ArrayList<>();
            if (currentEPG != null) {
                programmeDetailsList.addAll(GuideParser.getAllShows(context, currentEPG));
            }
            for (ProgrammeDetails detail : programmeDetailsList) {
                if (teltavexShowId.equalsIgnoreCase(detail.getMedia().getIDs().getTELTAVEX_ID())) {
                    intent.putExtra("programmeName", detail.getMedia().getDisplayTitle());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // request code matches the saved alarm id so cancelAllAlarms can find it
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // RTC_WAKEUP fires at the wall-clock programme time and wakes the device if it is
            // asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, programmeTimestamp, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void cancelAlarmForShow(Context context, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilds an intent for the same receiver with the same request code; PendingIntent
        // matching ignores extras, so this finds the intent created in setAlarmForShow even
        // without programmeName.
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);
        try {
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            Log.e("ALARM CANCELLATION", "failed");
            e.printStackTrace();
        }
    }

    public static void cancelAllAlarms(Context context) {
        int savedAlaramId = 0;

        if (UserSession.getAlarmID(context) != 0) {
            savedAlaramId = UserSession.getAlarmID(context);
            // Cancels from the saved counter down to 1, so a saved value of 3 cancels ids 3, 2 and
            // 1.
            for (int i = savedAlaramId; i > 0; i--) {
                cancelAlarmForShow(context, i);
            }
        }

        // The counter is reset even when nothing was saved, so the next scheduled alarm gets id 1.
        UserSession.saveAlarmID(context, 0);
    }

    public static String getDurationInTextForm(String durationInMins) {
        String showDuration = "0 Min";
        try {
            // Non-numeric input leaves the "0 Min" default, and negative values use their absolute
            // value.
            long dur = Long.parseLong(durationInMins);
            if(dur < 0){
                dur *= -1;
            }
            // For example, "135" gives 2 hours and 15 minutes, shown as "2 Hours 15 Mins"; "61"
            // gives "1 Hour 1 Min"; "0" and "1" use the singular "Min".
            int minutes = (int) (dur % 60);
            int hours = (int) (dur / 60);

            if (hours == 0) {
                if (minutes <= 1) {
                    showDuration = minutes + " Min";
                } else {
                    showDuration = minutes + " Mins";
                }
            } else if (minutes == 0) {
                if (hours == 1) {
                    showDuration = hours + " Hour";
                } else {
                    showDuration = hours + " Hours";
                }
            } else if (hours == 1) {
                if (minutes == 1) {
                    showDuration = hours + " Hour " + minutes + " Min";
                } else {
                    showDuration = hours + " Hour " + minutes + " Mins";
                }
            } else {
                if (minutes == 1) {
                    showDuration = hours + " Hours " + minutes + " Min";
                } else {
                    showDuration = hours + " Hours " + minutes + " Mins";
                }
            }
        } catch (NumberFormatException nfex) {
            nfex.printStackTrace();
        }

        return showDuration;
    }

    public static void setFilterText(TextView view, String text, String filterText, int highlightClr) {
        // A null or empty filter, or a filter that is not found, shows the plain text with no
        // styling.
        if (filterText != null && !filterText.isEmpty()) {
            String mainText = text;
            String filterString = filterText;
            // Only the first case-insensitive match is highlighted, and the positions found in the
            // lower-cased copies are applied to the original text.
            int startPos = mainText.toLowerCase(Locale.US).indexOf(filterString.toLowerCase(Locale.US));
            int endPos = startPos + filterString.length();

            if (startPos != -1)
            {
                Spannable spannable = new SpannableString(mainText);
                // The empty state set matches every view state, so the highlight colour applies
                // whether or not the view is pressed or focused.
                final ColorStateList fcsHighlight = new ColorStateList(new int[][]{new int[]{}}, new int[]{
                        highlightClr
                });

                // A size of -1 leaves the text size unchanged and only applies bold and the
                // colour.
                final TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
                        Typeface.BOLD, -1, fcsHighlight, null);
                // With exclusive bounds, text inserted at either edge of the match does not take
                // the highlight.
                spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                view.setText(spannable);
            }
            else
            {
                view.setText(text);
            }
        }
        else
        {
            view.setText(text);
        }
    }

    public static int getPixelsFromDPs(Activity activity, int dps) {
        Resources r = activity.getResources();
        // Converts density-independent pixels using the display density and truncates the result,
        // so 10 dp at density 2.0 gives 20 px and 3 dp at 1.5 gives 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, r.getDisplayMetrics());
        return px;
    }

    public static void hideSoftKeypad(Context ctx, EditText editText) {
        // Any failure, such as a null EditText or an unavailable service, is silently ignored.
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(
                    editText.getWindowToken(),
                    0);
        } catch (Exception e) {

        }
    }

    public static String getDeviceTimeZone() {
        return TimeZone.getDefault().getID();
    }

    // ----------------- END OF APP SPECIFIC LOGIC ----------------->>>>>

    // ------------ RUNTIME PERMISSIONS -------------->>>>>

    public static List<String> checkForPermissions(Context context, String[] permissionsToCheck) {
        // Returns the permissions not yet granted, in input order; an empty list means there is
        // nothing to request.
        List<String> permissionsToAsk = new ArrayList<>();
        for (String perm : permissionsToCheck) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsToAsk.add(perm);
            }
        }

        return permissionsToAsk;
    }

    public static void requestPermission(Context context, String[] permissionsToAsk, int requestCode) {
        // The context must be an Activity, otherwise the cast throws a ClassCastException.
        ActivityCompat.requestPermissions(((Activity) context), permissionsToAsk, requestCode);
    }

    public static boolean allowRuntimePermissions() {
        // Runtime permission prompts exist only from Android 6.0, API level 23, onward.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    // --------------- END OF RUNTIME PERMISSIONS -------------->>>>>


    public static String encryptPasswordSHA256(String password) {
        MessageDigest digest = null;
        try {
            // Returns the lowercase hex SHA-256 of the password's bytes in the platform default
            // charset, or null if the algorithm is unavailable.
            digest = MessageDigest.getInstance("SHA-256");
            digest.update((password).getBytes());
            final String result = bytesToHexString(digest.digest());
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String bytesToHexString(byte bytes[]) {
        StringBuilder hexString = new StringBuilder();
        for (byte p : bytes) {
            // Masking with 0xFF maps negative bytes into 0 to 255, and single-digit results get a
            // leading zero so each byte becomes exactly two hex characters; 0x0A gives "0a" and -1
            // gives "ff".
            String hex = Integer.toHexString(0xFF & p);
            if (hex.length() == 1)
                hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /*
  * CUSTOMIZE TOAST FUNCTIONS
  */
    public static void displayCustomToast(Context ctx, String message) {
        // A null context is ignored.
        if(ctx != null) {
            Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
            // Relies on the default toast view containing a TextView with the android.R.id.message
            // id, which is then centered.
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            v.setGravity(Gravity.CENTER);
            toast.show();
        }
    }
}
