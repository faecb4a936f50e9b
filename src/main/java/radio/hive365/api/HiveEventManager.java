/*
 * Static facade over one shared EventBus: events given to publish reach the handlers of objects
 * registered via subscribe, until unsubscribe removes those objects.
 */
package radio.hive365.api;

import hive.libs.com.google.common.eventbus.EventBus;

public class HiveEventManager {

    private static EventBus bus = new EventBus();

    public static void publish(Object event) {
        bus.post(event);
    }

    public static void subscribe(Object holder) {
        bus.register(holder);
    }

    public static void unsubscribe(Object holder) {
        bus.unregister(holder);
    }
}
