// Stand-in for Fabric API, which no registry here serves: the type of JOIN's sender, which the mod does not use.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
