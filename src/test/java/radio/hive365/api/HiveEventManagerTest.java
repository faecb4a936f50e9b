/*
 * Shows that a private @Subscribe method receives a published event and receives nothing once
 * unsubscribed.
 */
package radio.hive365.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hive.libs.com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HiveEventManagerTest {

    private final List<String> received = new ArrayList<>();

    /**
     * The handler is private, so the manager must reach methods that aren't public.
     */
    @Subscribe
    private void onEvent(String event) {
        received.add(event);
    }

    @Test
    void privateSubscriberGetsEventsUntilUnsubscribed() {
        HiveEventManager.subscribe(this);
        HiveEventManager.publish("first");
        HiveEventManager.unsubscribe(this);
        HiveEventManager.publish("second");

        assertEquals(List.of("first"), received);
    }
}
