// Stand-in for Minecraft's MinecraftServer, which no registry here serves: the world folder, the online
// players, the scoreboard and the queue of server tasks. What players and the console are sent is
// printed as "[receiver] text {formats} {click: ...}".
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.class_2561;
import net.minecraft.class_269;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer implements Executor {
    private final Path worldDirectory;
    private final PrintStream out;
    private final class_3324 playerManager = new class_3324();
    private final class_269 scoreboard = new class_269();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path worldDirectory, PrintStream out) {
        this.worldDirectory = worldDirectory;
        this.out = out;
    }

    /** getSavePath */
    public Path method_27050(class_5218 worldSavePath) {
        return worldDirectory.resolve(worldSavePath.getRelativePath()).normalize();
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getScoreboard */
    public class_269 method_3845() {
        return scoreboard;
    }

    /** Queues the task; it runs when the current console line or tick is done. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    public void show(String receiver, class_2561 text) {
        out.println("[" + receiver + "] " + text);
    }
}
