package radio.hive365.gui.event.minecraft;

/**
 * Fired before the HUD/Overlay is rendered
 */
public class OverlayPreRenderEvent {}
