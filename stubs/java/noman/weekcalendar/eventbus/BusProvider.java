/*
 * Stand-in for WeekCalendar's BusProvider (not served): the one event bus the week calendars
 * listen on; post() hands an event to every calendar attached to a window, on the calling thread.
 */
package noman.weekcalendar.eventbus;

import java.util.ArrayList;
import java.util.List;

public final class BusProvider {

    private static final BusProvider BUS = new BusProvider();

    private final List<Subscriber> subscribers = new ArrayList<>();

    private BusProvider() {
    }

    public static BusProvider getInstance() {
        return BUS;
    }

    public void register(Subscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Subscriber subscriber : new ArrayList<>(subscribers)) {
            subscriber.onEvent(event);
        }
    }

    /** Something that listens on the bus. */
    public interface Subscriber {
        void onEvent(Object event);
    }
}
