// Stand-in for Minecraft's PlayerManager (intermediary class_3324), which no registry here serves: the
// online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }

    /** getPlayer(UUID) */
    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    /** getPlayer(String) */
    public class_3222 method_14566(String name) {
        return players.stream().filter(player -> player.method_5477().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
