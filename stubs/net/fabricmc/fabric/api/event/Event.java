// Stand-in for Fabric API's Event, which no registry here serves: holds the listeners a mod registers;
// invoker() calls them all the way the event's factory says.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();

    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invokerFactory.apply(listeners);
    }

    /** The game starts in a fresh JVM; the stand-in server calls this when it starts again in the same one. */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
