package radio.hive365.api.interfaces;

/**
 * This file is the base point of a station platform, for platforms ensure you extend this and throw
 * it to all events.
 * @param <T> the type of platform this class wraps
 */
public abstract class HivePlatform<T> {

    /**
     * The platform this is wrapping
     */
    protected final T platform;

    /**
     * @return the platform name ie(Discord, Telegram, etc) of this platform type
     */
    public abstract String getName();

    public HivePlatform(T platform) {
        this.platform = platform;
    }
}
