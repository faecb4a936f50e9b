/*
 * Shows or clears the current screen and ties it to GUI focus, and passes itself to
 * HiveEventManager.subscribe when created.
 */
package radio.hive365.mc.common.gui;

import radio.hive365.api.HiveEventManager;
import radio.hive365.mc.common.gui.controllers.EventfulGuiController;
import radio.hive365.mc.common.gui.screen.HiveScreen;

public class HiveGuiController extends EventfulGuiController {

    public HiveGuiController() {
        HiveEventManager.subscribe(this);
    }

    public void screen(HiveScreen screen) {
        if (screen == null) {
            this.screen = null;
            // lockFocus(false) also locks the client cursor again.
            this.lockFocus(false);
        } else {
            this.screen = screen;
            this.lockFocus(true);
        }
    }
}
