// Stand-in for Fabric API's PacketSender (handed to JOIN listeners; nothing is sent).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
