// Example of a platform's own code using the radio.hive365.api library (not part of the mod).
// Usage: ApiExample NAME PLATFORM FOLDER [KEY]; the endpoints are the hive365.* system properties (see README).
import hive.libs.com.google.common.eventbus.Subscribe;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import radio.hive365.api.HiveAPI;
import radio.hive365.api.HiveEventManager;
import radio.hive365.api.HiveSocket;
import radio.hive365.api.event.DJChangeEvent;
import radio.hive365.api.event.TrackChangeEvent;
import radio.hive365.api.interfaces.HivePlatform;
import radio.hive365.api.interfaces.HiveUser;

public class ApiExample {

    /**
     * Only the first TrackChangeEvent completes this, since complete ignores later values, so main
     * reads the track from the socket's first report.
     */
    private final CompletableFuture<HiveAPI.HiveTrack> track = new CompletableFuture<>();
    private final CompletableFuture<HiveAPI.HiveDJ> dj = new CompletableFuture<>();

    @Subscribe
    public void onTrackChange(TrackChangeEvent event) { track.complete(event.track()); }
    @Subscribe
    public void onDJChange(DJChangeEvent event) { dj.complete(event.dj()); }

    public static void main(String[] args) throws Exception {
        // Each value gets an anonymous subclass whose getName returns the inherited field.
        HiveUser<String> chatUser = new HiveUser<>(args[0]) {
            @Override public String getName() { return user; }
        };
        HivePlatform<String> chatPlatform = new HivePlatform<>(args[1]) {
            @Override public String getName() { return platform; }
        };
        // createDirectories also accepts a folder that already exists, so reruns write over the
        // same PNG files.
        Path folder = Files.createDirectories(Path.of(args[2]));
        if (args.length > 3) HiveAPI.secure(args[3]);

        ApiExample example = new ApiExample();
        // The example subscribes before the socket is created, so both handlers are already
        // registered when the first events arrive.
        HiveEventManager.subscribe(example);
        new HiveSocket();
        // Each get waits up to 30 seconds and throws TimeoutException if no event came, ending
        // main before the API calls.
        HiveAPI.HiveTrack track = example.track.get(30, TimeUnit.SECONDS);
        HiveAPI.HiveDJ dj = example.dj.get(30, TimeUnit.SECONDS);
        System.out.println("On air: " + track + " " + dj);

        HiveAPI.HiveResponse choon = HiveAPI.choon(chatUser, chatPlatform);
        System.out.println("Choon: " + choon.statusCode() + " " + choon.success());
        HiveAPI.HiveResponse request = HiveAPI.request(chatUser, chatPlatform, "Example Song");
        System.out.println("Song request: " + request.statusCode() + " " + request.success());

        write(folder.resolve("schedule.png"), HiveAPI.schedule().getImageData());
        write(folder.resolve("song-change.png"), track.songChangeData());
        write(folder.resolve("song.png"), track.songImageData());
        write(folder.resolve("dj-change.png"), dj.djChangeData());
        write(folder.resolve("dj.png"), dj.djImageData());
        // exit ends the JVM even if threads started by the socket are still running.
        System.exit(0);
    }

    private static void write(Path file, byte[] png) throws Exception {
        // Files.write creates or truncates the file and returns its path, which is what gets
        // printed.
        System.out.println("Wrote " + Files.write(file, png));
    }
}
