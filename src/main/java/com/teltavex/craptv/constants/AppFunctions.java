/*
 * Converts timestamp strings. One private helper parses a string as UTC into epoch milliseconds,
 * and another truncates that instant to local midnight. getDurationAddedTime shifts a UTC
 * timestamp by some minutes and formats it as a local clock time. Parse failures are printed, not
 * thrown, and yield 0 or the current time.
 */
package com.teltavex.craptv.constants;

import android.content.Context;
import android.util.Log;

import com.teltavex.craptv.model.profile.ProfileDetails;
import com.teltavex.craptv.session.UserSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static helper methods for date handling.
 */
public class AppFunctions {
    private static final String TAG = "AppFunction";

    /* Convert string date to Long date(in milliseconds). */
    private static long getTimestampInMilliSec(String isoDate, String dateFormat) {

        long timeStamp = 0;
        Date date;

        dateFormat = ((dateFormat == null) ? Constants.DATEFORMATWITHTIMEDESIGNATOR
                : dateFormat);
        DateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = sdf.parse(isoDate);
            timeStamp = date.getTime();
            return timeStamp;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    private static long getStartOfDayInMillis(String date) {
        // "%2B" is the URL-encoded plus sign, restored so an offset such as "+0530" matches Z in
        // the pattern.
        date = date.replace("%2B", "+");
        long milliSec = getTimestampInMilliSec(date,
                "yyyy-MM-dd'T'HH:mm:ssZ");

        // Calendar.getInstance uses the device's default zone, so this is local midnight; after a
        // parse failure the base is 0, giving the local midnight of that epoch day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliSec);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    public static String getDurationAddedTime(String currDate, int minStartTime) {

        SimpleDateFormat utcFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");

        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The input is UTC but the output uses the device zone in 12-hour form; on a UTC device,
        // 23:50 plus 20 minutes prints "12:10 AM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

        sdf.setTimeZone(TimeZone.getDefault());

        Date parsedRequiredDate;

        Date defaultDate = Calendar.getInstance().getTime();
        try {
            parsedRequiredDate = utcFormat.parse(currDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsedRequiredDate);
            calendar.add(Calendar.MINUTE, minStartTime);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only on a parse failure, so callers get the current local time instead of an
        // error.
        return sdf.format(defaultDate);

    }

    private void addProfileDataToPref(Context context, ProfileDetails profileDetails) {
        if (profileDetails != null) {
            UserSession.saveProfileObj(context, profileDetails);
            Log.d("---addProfileDataToPref", UserSession.getProfileObj(context).getCnsmrFirstName());
        }
    }

}
