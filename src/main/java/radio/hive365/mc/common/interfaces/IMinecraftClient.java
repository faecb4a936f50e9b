/*
 * Abstract platform adapter: subclasses supply audio, input, identity and window access, and the
 * two concrete methods wrap username() and version() into API user and platform objects.
 */
package radio.hive365.mc.common.interfaces;

import radio.hive365.api.interfaces.HivePlatform;
import radio.hive365.api.interfaces.HiveUser;

public abstract class IMinecraftClient {

    public abstract float musicVolume();
    public abstract void musicVolume(float volume);
    public abstract float masterVolume();
    public abstract float targetVolume();

    public abstract String keybind();

    public abstract String username();
    public abstract String version();

    /**
     * Builds a new anonymous HiveUser on each call; getName returns the inherited user field.
     */
    public HiveUser<String> hiveUser() {
        return new HiveUser<String>(username()) {
            @Override
            public String getName() {
                return user;
            }
        };
    }

    /**
     * Likewise a new HivePlatform each call, named by the inherited platform field.
     */
    public HivePlatform<String> hivePlatform() {
        return new HivePlatform<String>(version()) {
            @Override
            public String getName() {
                return platform;
            }
        };
    }

    public abstract long windowId();
    /**
     * TextureManager divides this by five and clamps the result to 0.55–1.
     */
    public abstract double windowScaleFactor();

    public abstract boolean hudHidden();
    public abstract boolean cursorLocked();

    public abstract void lockCursor();
    public abstract void unlockCursor();
}
