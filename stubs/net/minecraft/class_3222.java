// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222), which no registry here serves:
// a connected player of the stand-in server. What it is sent is printed by the server with its name.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** networkHandler */
    public final class_3244 field_13987 = new class_3244(this);
    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;
    private final ClientOptions clientOptions;
    private int permissionLevel;
    private class_1799 mainHandStack = new class_1799(null, 0);
    private class_2561 customName;
    private boolean customNameVisible;

    /** The options a client sends on joining; MessageService reads language() by reflection. */
    public record ClientOptions(String language) {
    }

    /** The UUID is the offline-mode one made from the name, so the same name is the same player. */
    public class_3222(MinecraftServer server, String name, String language) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.clientOptions = new ClientOptions(language);
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** sendMessage */
    public void method_43496(class_2561 message) {
        server.show(name, message);
    }

    /** sendMessage, over the hotbar when overlay is true */
    public void method_7353(class_2561 message, boolean overlay) {
        server.show(overlay ? name + " overlay" : name, message);
    }

    /** getCommandSource */
    public class_2168 method_5671() {
        return new class_2168(server, this, permissionLevel);
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return mainHandStack;
    }

    /** setCustomName */
    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    /** setCustomNameVisible */
    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    /** getPlayerListName: null shows the plain name; PlayerDisplayNameMixin changes it in the game. */
    public class_2561 method_14206() {
        return null;
    }

    public ClientOptions getClientOptions() {
        return clientOptions;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setMainHandStack(class_1799 stack) {
        this.mainHandStack = stack;
    }

    public class_2561 getCustomName() {
        return customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }
}
