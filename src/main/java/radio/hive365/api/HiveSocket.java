/*
 * Keeps a websocket subscription to the station's now-playing feed open and turns its updates into
 * DJ and track events with rendered images. A single shared scheduler thread checks every 15
 * seconds and builds a new SocketClient when there is none or the last one has closed. Each
 * message is parsed into a StationUpdate and compared with the previous one held in lastResponse.
 * A change calls onDjChange or onSongChange, which decode entities, draw two images with ArtUtils
 * and hand the result to HiveAPI.
 */
package radio.hive365.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import hive.libs.com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import radio.hive365.api.responses.StationUpdate;

public class HiveSocket {

	private static final Logger log = LoggerFactory.getLogger(HiveSocket.class);
	/**
	 * Static, so every HiveSocket instance queues its reconnect task on this one thread and the
	 * checks never run at the same time.
	 */
	private static final ScheduledExecutorService EXEC = Executors.newSingleThreadScheduledExecutor(
		new ThreadFactoryBuilder().setNameFormat("HiveSocket-%d").build());

	/**
	 * Can be overridden with the hive365.websocket system property, which is read once when the
	 * class loads.
	 */
	private static final String WEBSOCKET_URL = System.getProperty("hive365.websocket", "wss://stream.hive365.radio/api/live/nowplaying/websocket");

	/**
	 * Null until the first parsed message, so both change checks report true and that first
	 * message fires a DJ event and a track event.
	 */
	private StationUpdate lastResponse = null;
	private SocketClient websocket;

	public HiveSocket() {
		// An initial delay of 0 makes the first connection attempt happen right away.
		EXEC.scheduleAtFixedRate(() -> {
			if (websocket == null || !websocket.connected) {
				log.info("Reconnecting websocket");
				websocket = new SocketClient();
				websocket.connect();
			}
		}, 0, 15, TimeUnit.SECONDS);
	}

	/**
	 * Splits the streamer name into DJ and show; for example "DJ Bee :: Morning Mix" gives dj "DJ
	 * Bee" and show "Morning Mix". An empty name falls back to the Beekeeper defaults, and a name
	 * without " :: " gives an empty show. The avatar comes from the first schedule broadcast whose
	 * streamer name equals the raw first token, then from the live art, then from the Beekeeper
	 * avatar.
	 */
	private void onDjChange(StationUpdate.Live live) {
		final HiveSchedule schedule = HiveAPI.schedule();

		// streamer name is "<dj> :: <show>"; sanitise both parts
		final String[] tokens = live.streamer_name().split(" :: ");
		String dj = sanitizeToken(tokens[0]);
		String show = "Keepin' Ya Buzzin'";
		String djImageUrl = HiveAPI.BEEKEEPER_AVATAR;

		if (dj.isEmpty()) {
			dj = "The Beekeeper";
		} else {
			show = tokens.length > 1 ? sanitizeToken(tokens[1]) : "";
			djImageUrl = schedule.broadcasts().stream()
				.filter(b -> b.streamer().name().equals(tokens[0]))
				.findFirst().map(b -> b.streamer().avatar())
				.orElse(live.art() == null ? HiveAPI.BEEKEEPER_AVATAR : live.art());
		}

		log.info("New DJ on the air: {} broadcasting {}", dj, show);

		// Drawing failures are logged and swallowed, so no event fires for this change but the
		// socket keeps handling messages.
		try {
			BufferedImage djFtwImage = ArtUtils.drawImage("Now Live", show, dj, djImageUrl, "/assets/djftw.png");
			BufferedImage djImage = ArtUtils.drawImage("Currently Live", show, dj, djImageUrl, "/assets/bg.png");

			// Fire event
			HiveAPI.dj(new HiveAPI.HiveDJ(dj, show, djImage, djFtwImage));
		} catch (Exception e) {
			log.error("Failed to generate dj embed", e);
		}
	}

	private void onSongChange(StationUpdate.Song song) {
		String title = sanitizeToken(song.title());
		String artist = sanitizeToken(song.artist());
		// The song's art URL is the image source drawn into both pictures.
		String album = song.art();

		log.info("New Track on the air: {} by {}", title, artist);

		try {
			BufferedImage nowPlayingImage = ArtUtils.drawImage("Now Playing", artist, title, album, "/assets/choon.png");
			BufferedImage currentlyPlayingImage = ArtUtils.drawImage("Currently Playing", artist, title, album, "/assets/bg.png");

			HiveAPI.track(new HiveAPI.HiveTrack(title, artist, HiveAPI.BEEKEEPER_AVATAR, nowPlayingImage, currentlyPlayingImage));
		} catch (Exception e) {
			log.error("Failed to generate track change embed", e);
		}
	}

	/**
	 * Decodes five XML entities; for example "Drum &amp; Bass" becomes "Drum & Bass".
	 */
	private String sanitizeToken(String text) {
		return text.replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&quot;", "\"").replaceAll("&apos;", "'");
	}

	private class SocketClient extends WebSocketClient {

		/**
		 * Starts true so the scheduler does not replace a client whose first connect is still
		 * under way; it becomes false after onClose or disconnect.
		 */
		private boolean connected = true;

		public SocketClient() {
			super(URI.create(HiveSocket.WEBSOCKET_URL));
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			log.info("Connection opened to HiveAPI WebSocket, {}", handshake.getHttpStatusMessage());
			// Subscribes to the station:hive365 channel; the updates then arrive through
			// onMessage.
			send("{ \"subs\": { \"station:hive365\": {} }}");
		}

		@Override
		public void onMessage(String message) {
			// Field visibility ANY lets Jackson fill StationUpdate's private fields, which have no
			// setters.
			ObjectMapper mapper = new ObjectMapper();
			mapper.setVisibility(mapper.getSerializationConfig().getDefaultVisibilityChecker()
					.withFieldVisibility(JsonAutoDetect.Visibility.ANY));

			try {
				JsonNode node = mapper.readTree(message);
				StationUpdate station = null;
				
				// A "connect" reply is parsed from the first element of connect.data, so that
				// element must itself have a pub field. A "pub" message is parsed whole, and any
				// other message leaves station null and is ignored.
				if (node.has("connect")) {
					station = mapper.readValue(node.get("connect").get("data").get(0).traverse(), StationUpdate.class);
				} else if (node.has("pub")) {
					station = mapper.readValue(node.traverse(), StationUpdate.class);
				}

				if (station == null) return;
				
				// Both checks compare against the same earlier lastResponse, which is replaced
				// only after both have run.
				if (station.djChange(lastResponse))
					onDjChange(station.pub().data().np().live());

				if (station.songChange(lastResponse))
					onSongChange(station.pub().data().np().now_playing().song());

				lastResponse = station;
			} catch (IOException e) {
				// Rethrown unchecked because onMessage cannot declare IOException.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			log.warn("Socket closed! Code: {}\tReason: {}\tRemote: {}", code, reason, remote);
			// Lets the next scheduler tick build a fresh client.
			connected = false;
		}

		@Override
		public void onError(Exception e) {
			log.error("Exception encountered in HiveAPI WebSocket", e);
			// closeBlocking waits for the close to finish; connected is cleared even when that
			// wait is interrupted.
			disconnect();
		}

		private void disconnect() {
			try {
				this.closeBlocking();
			} catch (InterruptedException e) {
				log.error("Failed to disconnect from HiveAPI WebSocket", e);
			}

			connected = false;
		}
	}
}
