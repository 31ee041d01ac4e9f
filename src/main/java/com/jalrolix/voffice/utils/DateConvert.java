/*
 * Static helpers turn strings into dates and back using several fixed patterns: day-first
 * "dd/MM/yyyy" with or without "HH:mm", "MM/yyyy", ISO "yyyy-MM-dd" and compact stamps like
 * "yyyyMMdd_HHmmss.SSS". They also compute time spans, format hour counts and test whether a date
 * falls in the current or previous Monday-to-Sunday week. Every static method that formats builds
 * its own SimpleDateFormat per call, except getCurDateMMyyyy, which reuses one static formatter.
 * Static parse failures are passed to FunctionCommon.handleException or printed, and a default
 * comes back instead: 0, null, false or the current date. The instance methods use two per-object
 * formatters to convert between day-first and ISO text, and throw ParseException instead.
 */
package com.jalrolix.voffice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;

import com.jalrolix.hoaphat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Convert Date-Time
 *
 * @function: This class include methods for converting string <-> Date type
 */
@SuppressLint({"SimpleDateFormat"})
public class DateConvert {

    // Shared by every call to getCurDateMMyyyy; it gives a two-digit month, a slash and a
    // four-digit year.
    private static SimpleDateFormat dfMMyyyy = new SimpleDateFormat("MM/yyyy");
    // Day-first formatter used by formatToday, normalizeDate, isoToDatePattern and
    // dateToIsoPattern.
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    // ISO formatter used by formatTodayIso, todayIsoPattern and the two ISO conversion methods.
    private SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");

    // Both strings must match the stamp pattern produced by getCurDateTimeStamp; the result is
    // stop minus start in milliseconds, so stamps 1.5 s apart give 1500, and a stop before the
    // start gives a negative value. Any parse error yields 0.
    public static long getCommentIntervalTime(String startTimer, String stopTimer) {
        long countTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
        try {
            Date date1 = sdf.parse(startTimer);
            Date date2 = sdf.parse(stopTimer);
            long difference = date2.getTime() - date1.getTime();
            countTime = (difference);
        } catch (Exception e) {
            e.printStackTrace();
            countTime = 0;
        }
        return countTime;
    }

    // Returns -1 when no filled field lies after now, 0 when the from date is in the future, 1
    // when the to date is, and 2 when the from date is after the to date. Later checks overwrite
    // earlier ones, so 2 beats 1 and 1 beats 0. Empty fields are skipped.
    public static Integer compareFdate(EditText fdate, EditText tdate) {
        Date todate = new Date();
        int ok = -1;
        Date tfdate = null;
        Date ttdate;
        if (fdate.getText().length() > 0) {
            String datestr = fdate.getText().toString().trim();
            tfdate = parseFlexibleDate(datestr);
            if (tfdate.after(todate)) {
                ok = 0;
            }
        }
        if (tdate.getText().length() > 0) {
            String datestr = tdate.getText().toString().trim();
            ttdate = parseFlexibleDate(datestr);
            if (ttdate.after(todate)) {
                ok = 1;
            }
            // tfdate was assigned in the first block under the same length check, so it is set
            // whenever this condition reaches after().
            if (fdate.getText().length() > 0 && tfdate.after(ttdate)) {
                ok = 2;
            }
        }
        return ok;
    }

    // Formats a number of hours as "dd <day> HH:mm", or as "HH:mm" when below one day
    public static String convertFloatToTime(float giocong, Context context) {
        int ngay = 0;
        int gio = 0;
        int phut = 0;
        String result = "";
        // Example: 7.25 stays below one day, giving gio 7, phut 15 and "07:15"; 30.5 gives ngay 1,
        // gio 6, phut 30 and "01 <day text> 06:30". Minutes are truncated, not rounded.
        if (giocong < 24) {
            gio = (int) giocong;
            phut = (int) ((giocong - gio) * 60);
        } else {
            ngay = (int) (giocong / 24);
            gio = (int) (giocong - ngay * 24);
            phut = (int) ((giocong - ngay * 24 - gio) * 60);
        }

        // ngay is nonzero only when the input was 24 or more, so only then is the localized day
        // word shown.
        if (ngay != 0) {
            result += (ngay < 10 ? "" + 0 : "") + ngay + " " + context.getResources().getString(R.string.day_string);
            result += (gio < 10 ? " " + 0 : " ") + gio;
            result += (phut < 10 ? ":" + 0 : ":") + (phut);
        } else {
            result += (gio < 10 ? "" + 0 : "") + gio + ":";
            result += (phut < 10 ? "" + 0 : "") + (phut);
        }
        return result;
    }

    // Adds one day first and then subtracts one month, formatted day-first. From the last day of a
    // month, the day step moves into the next month and the month step brings it back to day 1.
    public static String getMinToDate(Context context) {
        String pattern = "dd/MM/yyyy";
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            calendar.add(Calendar.MONTH, -1);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            result = sdf.format(calendar.getTime());
        } catch (Exception e) {
            FunctionCommon.handleException(context, e);
        }
        return result;
    }

    // Returns null for an empty string or for text that does not parse as day-first. Parsing is
    // lenient by default, so out-of-range fields roll over instead of failing.
    public static Date parseDate(String str, Context context) {
        Date d = null;
        SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy");
        try {
            if (str.length() > 0) {
                d = sfd.parse(str);
            }
        } catch (ParseException e) {
            FunctionCommon.handleException(context, e);
        }
        return d;
    }

    // Index 1 of the split day-first string is the zero-padded month.
    public static String getMonCur() {
        SimpleDateFormat DF = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        return DF.format(date).split("/")[1];
    }

    public static Date parseDateTime(String str, Context context) {
        Date d = null;
        SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            if (str.length() > 0) {
                d = sfd.parse(str);
            }
        } catch (ParseException e) {
            FunctionCommon.handleException(context, e);
        }
        return d;
    }

    // Index 2 of the split day-first string is the four-digit year.
    public static String getYearCur() {
        SimpleDateFormat DF = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        return DF.format(date).split("/")[2];
    }

    // Counts whole days from midnight of the given date to now. Integer division truncates, so 36
    // hours gives 1, and future dates give zero or negative values. Null gives 0; a bad string
    // throws.
    public static long getCurDay(String str) throws ParseException {
        long diff = 0;
        if (str != null) {
            Date curDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date sDate = dateFormat.parse(str);
            long diffInMillisec = curDate.getTime() - sDate.getTime();
            diff = diffInMillisec / (24 * 60 * 60 * 1000);
        }
        return diff;
    }

    public static String getDateCurrent() {
        Date date = new Date();
        SimpleDateFormat DF = new SimpleDateFormat("dd/MM/yyyy");
        return DF.format(date);
    }

    public static String getDateTimeCurrent() {
        Date date = new Date();
        SimpleDateFormat DF = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return DF.format(date);
    }

    // Text with three or more slash-separated parts is read as day-first. Anything else is read as
    // a bare year, which gives midnight on January 1 of that year. On failure the current moment
    // is returned, never null.
    public static Date parseFlexibleDate(String str) {
        Date d = new Date();
        try {
            SimpleDateFormat sfd;
            if (str.split("/").length > 2) {
                sfd = new SimpleDateFormat("dd/MM/yyyy");
            } else {
                sfd = new SimpleDateFormat("yyyy");
            }
            d = sfd.parse(str);
        } catch (Exception e) {
            FunctionCommon.handleException(null, e);
        }
        return d;
    }

    // Uses the shared static formatter rather than a new one.
    public static String getCurDateMMyyyy() {
        Date date = new Date();
        return dfMMyyyy.format(date);
    }

    // Same dispatch as parseFlexibleDate, but the day-first branch needs a time part. A date-only
    // string therefore fails and returns the current moment.
    public static Date parseFlexibleDateTime(String str) {
        Date d = new Date();
        try {
            SimpleDateFormat sfd;
            if (str.split("/").length > 2) {
                sfd = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            } else {
                sfd = new SimpleDateFormat("yyyy");
            }
            d = sfd.parse(str);
        } catch (Exception e) {
            FunctionCommon.handleException(null, e);
        }
        return d;
    }

    // Returns true when the given day-first date is one of the seven days from this week's Monday
    // to Sunday; parse failure gives false.
    public static Boolean checkdateCurrentWeek(String date) {
        Boolean rs = false;
        try {
            String pattern = "dd/MM/yyyy";
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            String[] currentWeek = new String[7];
            // (DAY_OF_WEEK + 5) % 7 counts days since Monday: Sunday 1 gives 6, Monday 2 gives 0,
            // Saturday 7 gives 5. Subtracting it lands on Monday.
            cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            for (int i = 0; i < 7; i++) {
                currentWeek[i] = sdf.format(cal.getTime());
                cal.add(Calendar.DATE, 1);
            }
            Date date1 = new Date();
            date1 = sdf.parse(date);
            // Re-formatting normalizes the input, such as a day without a leading zero, so it
            // matches the zero-padded week strings.
            String psfDate1 = sdf.format(date1);
            for (int i = 0; i < currentWeek.length; i++) {
                if (psfDate1.equals(currentWeek[i])) {
                    rs = true;
                    break;
                }
            }
            return rs;
        } catch (Exception e) {
            FunctionCommon.handleException(null, e);
        }
        return rs;
    }

    // Like checkdateCurrentWeek, but it builds the seven days of the week before the current one.
    public static Boolean checkdatePrevWeek(String date) {
        Boolean rs = false;
        try {
            String pattern = "dd/MM/yyyy";
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            String[] currentWeek = new String[7];
            // The offset is read before the calendar moves, then combined with the seven-day shift
            // to reach the previous week's Monday.
            int curDom = -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            cal.add(Calendar.DATE, -7);
            cal.add(Calendar.DATE, curDom);
            for (int i = 0; i < 7; i++) {
                currentWeek[i] = sdf.format(cal.getTime());
                cal.add(Calendar.DATE, 1);
            }
            Date date1 = new Date();
            date1 = sdf.parse(date);
            String psfDate1 = sdf.format(date1);
            for (int i = 0; i < currentWeek.length; i++) {
                if (psfDate1.equals(currentWeek[i])) {
                    rs = true;
                    break;
                }
            }
            return rs;
        } catch (Exception e) {
            FunctionCommon.handleException(null, e);
        }
        return rs;
    }

    // Produces the stamp format that getCommentIntervalTime parses.
    public static String getCurDateTimeStamp() {
        Date date = new Date();
        SimpleDateFormat DF = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
        return DF.format(date);
    }

    public static String getCurDateStamp() {
        Date date = new Date();
        SimpleDateFormat DF = new SimpleDateFormat("yyyyMMdd");
        return DF.format(date);
    }

    // Returns the text before the first space of the trimmed input, or "" when there is no space,
    // so a date-only string gives "".
    public static String extractDate(String datetime) {
        if (datetime.trim().split(" ").length > 1) {
            return datetime.trim().split(" ")[0];
        }

        return "";
    }

    public String formatTodayIso() {
        return isoFormat.format(new Date());
    }

    public String formatToday() {
        Date date = new Date();
        return dateFormat.format(date);
    }

    // Parses day-first text and formats it back, giving the zero-padded form; invalid text throws
    // ParseException.
    public String normalizeDate(String str) throws ParseException {
        Date date = new Date();
        // Gọi format để bắt ném ngoại lệ ParseException
        date = dateFormat.parse(str);

        return dateFormat.format(date);
    }

    // Converts "yyyy-MM-dd" text to "dd/MM/yyyy".
    public String isoToDatePattern(String str) throws ParseException {
        Date date = new Date();
        // Gọi format để bắt ném ngoại lệ ParseException
        date = isoFormat.parse(str);

        return dateFormat.format(date);
    }

    // Converts "dd/MM/yyyy" text to "yyyy-MM-dd".
    public String dateToIsoPattern(String str) throws ParseException {
        Date date = new Date();
        // Gọi format để bắt ném ngoại lệ ParseException
        date = dateFormat.parse(str);

        return isoFormat.format(date);
    }

    public String todayIsoPattern() {
        Date date = new Date();
        return isoFormat.format(date);
    }

}
