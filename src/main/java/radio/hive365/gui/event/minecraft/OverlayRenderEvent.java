package radio.hive365.gui.event.minecraft;

/**
 * Fired after the HUD/Overlay is rendered.
 */
public class OverlayRenderEvent {}
