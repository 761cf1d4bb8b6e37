/*
 * Stand-in for WeekCalendar's bus events (not served).
 */
package noman.weekcalendar.eventbus;

public class Event {

    /** Turns the shown week of every WeekCalendar on screen by direction weeks (-1 back, 1 on). */
    public static class SetCurrentPageEvent {

        private final int direction;

        public SetCurrentPageEvent(int direction) {
            this.direction = direction;
        }

        public int getDirection() {
            return direction;
        }
    }
}
