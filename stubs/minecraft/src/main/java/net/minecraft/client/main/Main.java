// Host example standing in for Minecraft's client main: opens the game window, starts the mods, joins a world,
// runs frames until the window is closed, then leaves the world.
package net.minecraft.client.main;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_310;

public class Main {
    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int username = options.indexOf("--username");
        class_310 client = new class_310(username >= 0 ? args[username + 1] : "Player", "fabric-loader-1.20.4", true);
        client.start();
        client.joinWorld();
        while (client.running()) {
            client.frame();
        }
        client.leaveWorld();
        System.exit(0);
    }
}
