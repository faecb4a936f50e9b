// Stand-in for Minecraft's ClientWorld (class_638): present while a world is loaded.
package net.minecraft;

public class class_638 {
}
