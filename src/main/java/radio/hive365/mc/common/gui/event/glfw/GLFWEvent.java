/*
 * Base for GLFW window events that records the window id and a mutable canceled flag, while
 * subclasses say whether cancelling is allowed.
 */
package radio.hive365.mc.common.gui.event.glfw;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@EqualsAndHashCode(callSuper = false)
public abstract class GLFWEvent {

    long windowId;

    public abstract boolean isCancelable();

    /**
     * The only non-final field, so Lombok generates a setter for it.
     */
    @Setter
    @NonFinal
    boolean canceled;

    public GLFWEvent(long windowId) {
        this.windowId = windowId;
    }
}
