/*
 * Writes a one-hour event with an alert reminder into the Android calendar provider.
 * addCalendarEvent checks both calendar permissions and parses the time, then gets a calendar id
 * from checkAndAddCalendarAccount. That method first queries Calendars by the fixed local account
 * name and type and, only if nothing matches, inserts a new calendar through the sync-adapter URI.
 * The event row is inserted next, and its returned URI supplies the event id for the reminder row,
 * so the reminder is written only after the event exists. No permission, a bad time, no calendar
 * or a failed event insert each stop the call early with nothing added.
 */
package com.minovik.invoice.util;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.minovik.invoice.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Puts an event with a reminder into the device calendar, in a local calendar of the app's own
 * (looked up by account, created when missing).
 */
public class CalendarReminderUtils {

    private static final String TAG = CalendarReminderUtils.class.getSimpleName();
    private static final String CALENDARS_NAME = "invoice_reminder";
    /**
     * The account name and type identify the app's calendar both in the lookup query and in the
     * insert, so changing either makes the next call create a fresh calendar.
     */
    private static final String CALENDARS_ACCOUNT_NAME = "invoice_reminder@local";
    private static final String CALENDARS_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    /**
     * The form of the time handed in (PublicUtil.timeStamp2Date with an empty format).
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * The event lasts an hour; its reminder goes off when it starts.
     */
    private static final long EVENT_DURATION = 60 * 60 * 1000;
    /**
     * Zero minutes before DTSTART, so the alert fires at the start time itself.
     */
    private static final int REMINDER_MINUTES = 0;

    /**
     * Adds an event titled title with description at time ("yyyy-MM-dd HH:mm:ss") and an alert
     * reminder on it. Nothing is added without the calendar permissions, or when time does not
     * parse.
     */
    public static void addCalendarEvent(Context context, String time, String title, String description) {
        // Both permissions are needed: READ for the calendar lookup query, WRITE for the inserts.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "no calendar permission");
            return;
        }
        long startMillis;
        try {
            // Parsed in the device's default time zone; a null time throws NullPointerException
            // and text not matching TIME_PATTERN throws ParseException, and the broad catch takes
            // both.
            startMillis = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A negative id means the calendar could neither be found nor created.
        long calId = checkAndAddCalendarAccount(context);
        if (calId < 0) {
            return;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // The end is start plus 3,600,000 ms, one hour later.
        event.put(CalendarContract.Events.DTEND, startMillis + EVENT_DURATION);
        // HAS_ALARM marks the event as having reminders; the reminder row itself is added below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone on inserted events; the default zone matches the one
        // used for parsing.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // A null URI means the insert failed, so there is no event id to attach a reminder to.
        if (newEvent == null) {
            return;
        }

        ContentValues reminder = new ContentValues();
        // parseId reads the numeric last path segment of the new event's URI.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        reminder.put(CalendarContract.Reminders.MINUTES, REMINDER_MINUTES);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        Log.i(TAG, "calendar event added at " + new Date(startMillis));
    }

    /**
     * Id of the app's calendar, created when missing; -1 when neither works.
     */
    private static long checkAndAddCalendarAccount(Context context) {
        // The lookup runs first so repeated calls reuse one calendar instead of creating another
        // each time.
        long id = checkCalendarAccount(context);
        if (id >= 0) {
            return id;
        }
        return addCalendarAccount(context);
    }

    private static long checkCalendarAccount(Context context) {
        // Only the _ID column is selected, with account name and type passed as bound arguments.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // If several calendars match, the first row's id is used; an empty cursor gives -1.
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            // Closed in finally so the cursor is released on both return paths.
            cursor.close();
        }
    }

    private static long addCalendarAccount(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getString(R.string.app_name));
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access level gives the app full write access to events in this calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        // A local calendar can only be created by a caller acting as its sync adapter.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        // The provider expects the account name and type as query parameters on sync-adapter
        // writes, besides the same values in the row.
        Uri result = context.getContentResolver().insert(uri, values);
        // -1 on a failed insert, otherwise the new calendar's row id taken from the returned URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
