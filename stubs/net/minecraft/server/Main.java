// Stand-in for the game's dedicated server start, which no registry here serves. It does the loader's
// part (reads fabric.mod.json from the classpath, creates its "main" entrypoints and calls onInitialize)
// and the game's: fires the events the mod registers and reads console lines (see README).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.NoSuchElementException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Runs the mod without the game. The constructor clears registered events, makes the server and
 * runs each "main" entrypoint listed in fabric.mod.json. It then fires command registration and
 * server start, and drains the queued tasks. Each console line goes through handle, which runs a
 * command or player action and drains the task queue again. main loops until input ends or "stop"
 * is read, then fires server stopping.
 */
public class Main {
    private static final String USAGE = "Lines: /<command> | join <name> [language] | quit <name> | as <name> /<command> | op <name>"
            + " | hold <name> <item> <count> | latency <name> <ms> | attack <attacker> <target> | tick [n]"
            + " | suggest <name> /<partial command> | players | stop";

    private final MinecraftServer server;
    private final PrintStream out;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_1937 world = new class_1937();

    /** The world folder is the first argument, "world" when none is given. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Main console = new Main(Path.of(args.length > 0 ? args[0] : "world"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && console.handle(line.stripLeading()); line = in.readLine()) {
        }
        console.stop();
    }

    public Main(Path worldDirectory, PrintStream out) throws IOException, ReflectiveOperationException {
        Event.clearAll();
        this.out = out;
        this.server = new MinecraftServer(worldDirectory, out);
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        // The registry access and environment arguments are null here, where the game passes real
        // ones.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        server.runTasks();
    }

    /** Runs one console line; false once the server is to stop. */
    public boolean handle(String line) {
        String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                runCommand(new class_2168(server, null, 4), "Server", line);
            } else switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 ? words[2] : "en_us");
                case "quit" -> {
                    class_3222 player = player(words[1]);
                    ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
                    server.method_3760().method_14571().remove(player);
                    out.println(words[1] + " left the game");
                }
                case "as" -> runCommand(player(words[1]).method_5671(), words[1], line.split("\\s+", 3)[2]);
                case "op" -> {
                    player(words[1]).setPermissionLevel(4);
                    out.println("Made " + words[1] + " a server operator");
                }
                case "hold" -> player(words[1]).setMainHandStack(new class_1799(
                        new class_1792(new class_2960(words[2].replace("minecraft:", ""))), Integer.parseInt(words[3])));
                case "latency" -> player(words[1]).field_13987.setLatency(Integer.parseInt(words[2]));
                case "attack" -> {
                    class_1269 result = AttackEntityCallback.EVENT.invoker()
                            .interact(player(words[1]), world, class_1268.field_5808, player(words[2]), null);
                    out.println(words[1] + " hits " + words[2] + ": " + (result == class_1269.field_5814 ? "blocked" : "goes through"));
                }
                case "tick" -> {
                    // Only END_SERVER_TICK fires for each tick; the game also fires
                    // START_SERVER_TICK, which is never invoked here.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                        server.runTasks();
                    }
                }
                case "suggest" -> {
                    String partial = line.split("\\s+", 3)[2];
                    out.println("[suggest] " + String.join(", ", dispatcher.getCompletionSuggestions(
                            partial.substring(1), player(words[1]).method_5671()).join().getList()));
                }
                case "players" -> server.method_3760().method_14571().forEach(this::showPlayer);
                case "stop" -> {
                    return false;
                }
                default -> out.println(USAGE);
            }
        } catch (NoSuchElementException e) {
            out.println(e.getMessage());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println(USAGE);
        }
        // Tasks queued while the line ran are run here, even after a refused line, rather than
        // between ticks as in the game.
        server.runTasks();
        return true;
    }

    public void stop() {
        out.println("Stopping the server");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    private void join(String name, String language) {
        if (server.method_3760().method_14566(name) != null) {
            out.println(name + " is already online");
            return;
        }
        class_3222 player = new class_3222(server, name, language);
        server.method_3760().method_14571().add(player);
        out.println(name + " joined the game");
        // The packet sender is null here, unlike Fabric, which passes the player's sender.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) {
            throw new NoSuchElementException("No player named " + name + " is online");
        }
        return player;
    }

    /** A refused command prints the game's red error line to whoever ran it. */
    private void runCommand(class_2168 source, String receiver, String command) {
        if (!command.startsWith("/")) {
            out.println(USAGE);
            return;
        }
        try {
            dispatcher.execute(command.substring(1), source);
        } catch (CommandSyntaxException e) {
            server.show(receiver, class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
        } catch (RuntimeException e) {
            e.printStackTrace(out);
            server.show(receiver, class_2561.method_43470("An unexpected error occurred trying to execute that command").method_27692(class_124.field_1061));
        }
    }

    private void showPlayer(class_3222 player) {
        String name = player.method_5477().getString();
        class_268 team = server.method_3845().method_1164(name);
        class_2561 listName = player.method_14206();
        out.println(name + ": custom name " + (player.getCustomName() == null ? "none"
                : player.getCustomName() + (player.isCustomNameVisible() ? " (visible)" : " (hidden)"))
                + ", scoreboard team " + (team == null ? "none" : team)
                + ", list name " + (listName != null ? listName : name));
    }
}
