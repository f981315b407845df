// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168), which no registry here serves:
// who runs a command, a player or the console (no entity).
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** getPlayer */
    public class_3222 method_44023() {
        return player;
    }

    /** getEntity */
    public class_1297 method_9228() {
        return player;
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
        if (player != null) {
            player.method_43496(feedbackSupplier.get());
        } else {
            server.show("Server", feedbackSupplier.get());
        }
    }

    /** Named as MinecraftCompat looks it up by reflection. */
    public boolean hasPermissionLevel(int level) {
        return permissionLevel >= level;
    }
}
