package radio.hive365.mc.common.gui.screen;

/**
 * An ImGui screen drawn by the {@link radio.hive365.mc.common.gui.controllers.GuiController}
 */
public abstract class HiveScreen {

    /**
     * Whether the screen is drawn at all
     */
    protected boolean enabled = true;

    /**
     * Draws the screen inside the current ImGui frame
     */
    public abstract void draw();
}
