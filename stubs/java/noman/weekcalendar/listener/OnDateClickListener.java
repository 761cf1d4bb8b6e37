/*
 * Stand-in for WeekCalendar's OnDateClickListener (not served): told which day of a WeekCalendar
 * was tapped (start of that day).
 */
package noman.weekcalendar.listener;

import org.joda.time.DateTime;

public interface OnDateClickListener {

    void onDateClick(DateTime dateTime);
}
