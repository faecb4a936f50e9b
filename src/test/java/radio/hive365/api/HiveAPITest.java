/*
 * Checks HiveAPI's vote, shoutout and request calls against the test station, which records each
 * call as a JSON string of method, route, key and body. The call log is cleared before each test,
 * and after each one the key is cleared and drop is set back to zero, so no test leaks state into
 * the next.
 */
package radio.hive365.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import radio.hive365.TestStation;
import radio.hive365.api.interfaces.HivePlatform;
import radio.hive365.api.interfaces.HiveUser;

class HiveAPITest {

    private final HiveUser<String> user = new HiveUser<>("Steve") {
        @Override
        public String getName() { return user; }
    };
    private final HivePlatform<String> platform = new HivePlatform<>("Minecraft test :: 1.20.4") {
        @Override
        public String getName() { return platform; }
    };

    @BeforeEach
    void clear() {
        TestStation.STATION.calls().clear();
    }

    @AfterEach
    void unsecure() {
        HiveAPI.secure(null);
        TestStation.STATION.drop(0);
    }

    private String lastCall() {
        List<String> calls = TestStation.STATION.calls();
        return calls.get(calls.size() - 1);
    }

    @Test
    void votesShoutoutsAndRequestsArriveWithTheirBodies() {
        // Both song votes share one rating route and differ only in the type field, while djftw
        // uses its own streamer route with no type.
        String who = "\"name\":\"Steve\",\"source\":\"Minecraft test :: 1.20.4\"";
        assertTrue(HiveAPI.choon(user, platform).success());
        assertEquals("{\"method\":\"POST\",\"route\":\"/rating/song\",\"key\":null,\"body\":{\"type\":\"CHOON\"," + who + "}}", lastCall());
        assertTrue(HiveAPI.poon(user, platform).success());
        assertEquals("{\"method\":\"POST\",\"route\":\"/rating/song\",\"key\":null,\"body\":{\"type\":\"POON\"," + who + "}}", lastCall());
        assertTrue(HiveAPI.djftw(user, platform).success());
        assertEquals("{\"method\":\"POST\",\"route\":\"/rating/streamer\",\"key\":null,\"body\":{" + who + "}}", lastCall());
        assertTrue(HiveAPI.shoutout(user, platform, "Hi from the Nether").success());
        assertEquals("{\"method\":\"PUT\",\"route\":\"/shoutout\",\"key\":null,\"body\":{" + who + ",\"message\":\"Hi from the Nether\"}}", lastCall());
        assertTrue(HiveAPI.request(user, platform, "Sandstorm").success());
        assertEquals("{\"method\":\"PUT\",\"route\":\"/songrequest\",\"key\":null,\"body\":{" + who + ",\"songName\":\"Sandstorm\"}}", lastCall());
    }

    @Test
    void securedCallsUseKeyRoutesAndAWrongKeyFails() {
        // With a key set, calls go to the key-secure routes and carry the key; a wrong key yields
        // a failed response with status 401, not an exception.
        HiveAPI.secure(TestStation.KEY);
        assertTrue(HiveAPI.djftw(user, platform).success());
        assertTrue(lastCall().startsWith("{\"method\":\"POST\",\"route\":\"/key-secure/rating/streamer\",\"key\":\"test-key\""));

        HiveAPI.secure("wrong-key");
        HiveAPI.HiveResponse response = HiveAPI.djftw(user, platform);
        assertFalse(response.success());
        assertEquals(401, response.statusCode());
        assertEquals(1, TestStation.STATION.calls().size());
    }

    @Test
    void callsAreTriedThreeTimes() {
        // With two requests dropped the call still succeeds and the log holds one entry; with
        // three dropped HiveAPI throws a RuntimeException, and the log keeps only the one entry
        // from the earlier call.
        TestStation.STATION.drop(2);
        assertTrue(HiveAPI.choon(user, platform).success());
        assertEquals(1, TestStation.STATION.calls().size());

        TestStation.STATION.drop(3);
        assertThrows(RuntimeException.class, () -> HiveAPI.choon(user, platform));
        assertEquals(1, TestStation.STATION.calls().size());
    }
}
