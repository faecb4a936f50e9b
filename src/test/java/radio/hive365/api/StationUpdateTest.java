/*
 * Deserializes hand-built station messages into StationUpdate and checks its two change tests:
 * djChange compares only the streamer text, songChange only title, artist and album, and both
 * report a change when given null.
 */
package radio.hive365.api;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

import radio.hive365.api.responses.StationUpdate;

class StationUpdateTest {

    private static StationUpdate update(String streamer, String title, String artist, String album) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Field visibility ANY lets Jackson fill fields directly, without setters or public
        // fields.
        mapper.setVisibility(mapper.getSerializationConfig().getDefaultVisibilityChecker().withFieldVisibility(JsonAutoDetect.Visibility.ANY));
        return mapper.readValue(String.format("{\"channel\":\"station:hive365\",\"pub\":{\"offset\":1,\"data\":{\"np\":{"
                + "\"live\":{\"streamer_name\":\"%s\"},\"now_playing\":{\"song\":{\"title\":\"%s\",\"artist\":\"%s\",\"album\":\"%s\"}}}}}}",
                streamer, title, artist, album), StationUpdate.class);
    }

    @Test
    void djChangesWhenTheStreamerNameDiffers() throws Exception {
        StationUpdate update = update("DJ A :: Show", "Song", "Artist", "Album");
        assertTrue(update.djChange(null));
        // Different song data under the same streamer text is no DJ change, and only a different
        // streamer text is one.
        assertFalse(update.djChange(update("DJ A :: Show", "Other", "Other", "Other")));
        assertTrue(update.djChange(update("DJ B :: Show", "Song", "Artist", "Album")));
    }

    @Test
    void songChangesWhenTitleArtistOrAlbumDiffers() throws Exception {
        StationUpdate update = update("DJ", "Song", "Artist", "Album");
        assertTrue(update.songChange(null));
        // A new streamer with the same song is no song change, while any one of the three song
        // fields differing alone is.
        assertFalse(update.songChange(update("Other DJ", "Song", "Artist", "Album")));
        assertTrue(update.songChange(update("DJ", "Other", "Artist", "Album")));
        assertTrue(update.songChange(update("DJ", "Song", "Other", "Album")));
        assertTrue(update.songChange(update("DJ", "Song", "Artist", "Other")));
    }
}
