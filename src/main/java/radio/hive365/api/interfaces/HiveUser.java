package radio.hive365.api.interfaces;

/**
 * This file is responsible for defining the foundational class of a User interface, all wrapping
 * platform user types should extend this to ensure its usable for hive events
 *
 * @param <T> The type of user this is wrapping
 */
public abstract class HiveUser<T> {

    /**
     * The unformatted user object we are wrapping
     */
    protected final T user;

    /**
     * @return the formatted name for this user object
     */
    public abstract String getName();

    public HiveUser(T user) {
        this.user = user;
    }
}
