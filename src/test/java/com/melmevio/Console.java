package com.melmevio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.Main;

/**
 * The stand-in server as the start command runs it, fed console lines; each run returns what those
 * lines printed.
 */
final class Console {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final Main server;

    Console(Path world) throws Exception {
        server = new Main(world, new PrintStream(buffer, true, StandardCharsets.UTF_8));
    }

    String run(String... lines) {
        buffer.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Each part must appear in the output. */
    static void assertShows(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "missing \"" + part + "\" in:\n" + out);
        }
    }

    void stop() {
        server.stop();
    }
}
