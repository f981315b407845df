package com.melmevio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The player commands, run through the stand-in server with the mod loaded from fabric.mod.json. */
class PlayerJobsTest {
    @TempDir
    Path world;

    @Test
    void createdTeamShowsInInfoAndComesBackAfterRestart() throws Exception {
        Console console = new Console(world);
        String out = console.run("join Steve", "as Steve /teams create Dragons", "as Steve /teams info", "as Steve /teams create");
        assertTrue(out.contains("[Steve]  - Steve (Owner)"), out);
        assertTrue(out.contains("[Steve] Unknown or incomplete command, see below for error {red}"), out);
        console.stop();
        assertTrue(Files.readString(world.resolve("teams_data.json")).contains("\"name\": \"Dragons\""));

        out = new Console(world).run("join Steve", "as Steve /teams info");
        assertTrue(out.contains("[Steve]  - Steve (Owner)"), out);
        assertFalse(out.contains("not in a team"), out);
    }
}
