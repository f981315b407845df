/*
 * Exercises ping, the /teamadmin commands, and the things that happen without a command:
 * friendly-fire blocking, play-time experience, display names, scoreboard teams, per-player
 * language and tab completion. Lines without an "as" prefix run as the server, and its replies
 * appear under [Server]. Lines such as latency, attack, tick, op and players set up or inspect
 * game state directly instead of sending player commands.
 */
package com.melmevio;

import static com.melmevio.Console.assertShows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ping, the admin tree and what runs by itself, through the stand-in server. */
class ServerJobsTest {
    /**
     * A fresh directory for each test keeps one test's saved teams out of the next; the reload
     * test edits the file written here.
     */
    @TempDir
    Path world;

    /** Steve owns Dragons, Alex is a member, Bob is online without a team. */
    private Console dragons(String... more) throws Exception {
        Console console = new Console(world);
        // Dragons starts with Steve and Alex as its two members, and Bob stays outside.
        console.run("join Steve", "join Alex", "join Bob", "as Steve /teams create Dragons", "as Steve /teams invite Alex",
                "as Alex /teams join Dragons");
        console.run(more);
        return console;
    }

    @Test
    void pingShowsLatencyWithTierColourQualityAndBars() throws Exception {
        // 120 ms falls in the Good tier: yellow, with three of five bars.
        Console console = dragons("latency Steve 120");
        assertShows(console.run("as Steve /ping", "as Steve /ping Nobody"), "[Steve]   Ping: 120 ms {yellow bold}",
                "[Steve]   Quality: Good {yellow}", "[Steve]   [|||--] {yellow}", "[Steve] No player was found {red}");
        // The pairs 49/50 and 149/150 sit on either side of tier edges; 250 and 400 both show one
        // bar but differ in label and colour.
        String[][] tiers = {{"49", "[|||||] Excellent {green}"}, {"50", "[||||-] Great {dark_green}"},
                {"149", "[|||--] Good {yellow}"}, {"150", "[||---] Average {gold}"}, {"250", "[|----] Poor {red}"},
                {"400", "[|----] Terrible {dark_red}"}};
        for (String[] tier : tiers) {
            // Bob pings Steve, so the heading names the player being pinged.
            assertShows(console.run("latency Steve " + tier[0], "as Bob /ping Steve"),
                    "[Bob] Steve's ping: " + tier[0] + " ms " + tier[1]);
        }
    }

    @Test
    void adminDisbandsATeamByName() throws Exception {
        Console console = dragons();
        // Disband matches the name ignoring case and echoes it as typed; former members are left
        // without a team.
        assertShows(console.run("/teamadmin disband Nope", "/teamadmin disband dragons", "as Alex /teams info"),
                "[Server] No team with that name exists. {red}", "[Server] Team dragons has been disbanded. {green}",
                "[Alex] You are not in a team.");
    }

    @Test
    void adminForceAddMovesAPlayerIntoATeamWithRoom() throws Exception {
        Console console = dragons("as Bob /teams create Wolves");
        // Adding Bob to the team he already owns, and Steve to his own team, still reports success
        // and leaves ownership unchanged.
        assertShows(console.run("/teamadmin forceadd Bob Wolves", "/teamadmin forceadd Steve Dragons", "as Bob /teams info",
                "as Steve /teams info"), "[Server] Added Bob to team Wolves.", "[Bob] === [WOLV] Wolves ===",
                "[Steve] Owner: Steve");
        // Moving Bob into Dragons leaves Wolves with no members, and Wolves disappears from the
        // list, so one team remains.
        assertShows(console.run("/teamadmin forceadd Bob Nope", "/teamadmin forceadd Bob Dragons", "as Bob /teams info",
                        "as Alex /teams list"),
                "[Server] No team with that name exists.", "[Server] Added Bob to team Dragons.",
                "[Bob] An admin added you to team Dragons.", "[Bob] === [DRAG] Dragons ===", "[Alex] Total: 1 teams");
        // Steve, Alex and Bob plus P1 and P2 make five, the level 1 limit, so P3 is refused.
        assertShows(console.run("join P1", "join P2", "join P3", "/teamadmin forceadd P1 Dragons",
                "/teamadmin forceadd P2 Dragons", "/teamadmin forceadd P3 Dragons"), "[Server] The team is full (5/5).");
    }

    @Test
    void adminForceRemoveTakesAPlayerOutOfTheirTeam() throws Exception {
        Console console = dragons();
        // Bob has no team, so the server receives the not-in-team error.
        assertShows(console.run("/teamadmin forceremove Alex", "/teamadmin forceremove Bob"),
                "[Server] Removed Alex from their team.", "[Alex] An admin removed you from your team.",
                "[Server] You are not in a team.");
    }

    @Test
    void adminReloadReadsTheChangedDataFile() throws Exception {
        Console console = dragons();
        Path data = world.resolve("teams_data.json");
        // The data file is edited outside the manager, swapping the tag, so the check proves that
        // reload reads from disk.
        Files.writeString(data, Files.readString(data).replace("\"DRAG\"", "\"FIRE\""));
        assertShows(console.run("/teamadmin reload", "as Steve /teams info"),
                "[Server] Teams data reloaded.", "[Steve] === [FIRE] Dragons ===");
        // After unparseable text is written, reload keeps the teams already in memory, so FIRE
        // still shows.
        Files.writeString(data, "{ not json");
        assertShows(console.run("/teamadmin reload", "as Steve /teams info"), "[Steve] === [FIRE] Dragons ===");
    }

    @Test
    void adminListIsForPlayersWithPermission() throws Exception {
        Console console = dragons();
        // Without permission the command is not even recognised.
        assertShows(console.run("as Steve /teamadmin list"), "[Steve] Unknown or incomplete command, see below for error");
        // Run from the server, the list adds nothing to this output.
        assertEquals("", console.run("/teamadmin list"));
        assertShows(console.run("op Steve", "as Steve /teamadmin list"), "[Steve] === All Teams (Admin) ===",
                "[Steve] [DRAG] Dragons - level 1, 2/5 members, 0 XP, PvP OFF {white}", "[Steve] Total: 1 teams");
    }

    @Test
    void friendlyFireIsBlockedUnlessTheTeamTurnsPvpOn() throws Exception {
        Console console = dragons();
        // A hit on a team mate is blocked and the attacker sees an overlay message; a hit on a
        // non-member lands.
        assertShows(console.run("attack Steve Alex", "attack Steve Bob"), "[Steve overlay] You cannot hurt your team mates. {red}",
                "Steve hits Alex: blocked", "Steve hits Bob: goes through");
        // Once pvp is on, hits between team mates land.
        assertShows(console.run("as Steve /teams pvp", "attack Alex Steve"), "Alex hits Steve: goes through");
    }

    @Test
    void playTimeGivesTeamXpAndLevelsWithABonusForThreeOnline() throws Exception {
        // Bob is forced in so that three members are online, and 159 dirt at one point each leaves
        // Dragons 1 XP short of level 2.
        Console console = dragons("/teamadmin forceadd Bob Dragons", "hold Steve dirt 159", "as Steve /teams contribute");
        // After 400 ticks the team has passed 160 and holds 1 of the 200 needed for level 3, so
        // play time added 2 XP.
        assertShows(console.run("tick 400", "as Steve /teams level"), "[Alex] [DRAG] Dragons reached level 2! Member limit: 5",
                "[Steve] Play time: 0h 1m", "[Steve] XP: 1/200");
    }

    @Test
    void playTimeCarriesLeftoverMemberSecondsOver() throws Exception {
        // Two members are online, and 620 ticks give 1 XP.
        Console console = dragons("tick 620");
        assertShows(console.run("as Steve /teams level"), "[Steve] Total XP: 1");
        // A further 580 ticks, 1200 in all, bring a second point, so the remainder left after the
        // first point is kept and not dropped.
        assertShows(console.run("tick 580", "as Steve /teams level"), "[Steve] Total XP: 2");
    }

    @Test
    void displayNamesCarryTheTagInTeamColourUntilKicked() throws Exception {
        Console console = dragons("as Steve /teams color gold");
        // Rejoining puts the tag prefix back on Steve's name in the team colour; Bob, who has no
        // team, has no custom name.
        assertShows(console.run("quit Steve", "join Steve", "players"), "Steve: custom name [DRAG] Steve {gold} (visible)",
                "Alex: custom name [DRAG] Alex {gold} (visible)", "Bob: custom name none");
        // Changing the tag renames online members at once; the kicked member loses the custom
        // name.
        assertShows(console.run("as Steve /teams tag fire", "as Steve /teams kick Alex", "players"),
                "Steve: custom name [FIRE] Steve {gold}", "Alex: custom name none");
    }

    @Test
    void scoreboardTeamFollowsTheModTeam() throws Exception {
        Console console = dragons("as Steve /teams pvp", "as Steve /teams color red");
        // The scoreboard team copies the prefix, the colour and the friendly-fire setting.
        assertShows(console.run("players"),
                "Alex: custom name [DRAG] Alex {red} (visible), scoreboard team tm_dragons_",
                " prefix \"[DRAG] \" colour red friendly fire on", "Bob: custom name none, scoreboard team none");
        String out = console.run("as Steve /teams delete", "players");
        // Deleting the mod team removes its scoreboard team too.
        assertFalse(out.contains("tm_dragons_"), out);
    }

    @Test
    void everyoneReadsTheirOwnLanguage() throws Exception {
        // Ali joins with an Arabic client language.
        Console console = dragons("join Ali ar_sa");
        // Each receiver reads messages in their own language: the same deletion notice reaches Ali
        // in Arabic and Steve in English.
        assertShows(console.run("as Ali /teams info Dragons", "as Ali /teams create Dragons", "as Steve /teams delete"),
                "[Ali] === [DRAG] Dragons ===", "[Ali] المالك: Steve", "[Ali] الأعضاء: 2/5", "[Ali] يوجد فريق بهذا الاسم بالفعل.",
                "[Ali] تم حذف الفريق Dragons.", "[Steve] Team Dragons has been deleted.");
        // The server console stays in English.
        assertShows(console.run("/teamadmin disband Nope"), "[Server] No team with that name exists.");
    }

    @Test
    void tabCompletionOffersTeamsAndColours() throws Exception {
        // Bob is made an operator so the admin tree completes for him.
        Console console = dragons("as Bob /teams create Wolves", "op Bob");
        // Completion matches by prefix, ignoring case; Alex is not an operator, so he gets an
        // empty list for /teamadmin.
        assertShows(console.run("suggest Alex /teams join ", "suggest Alex /t accept w", "suggest Alex /team info d",
                        "suggest Alex /teams color g", "suggest Alex /teamadmin ", "suggest Bob /teamadmin disband D",
                        "suggest Bob /teamadmin forceadd Alex W"),
                "[suggest] Dragons, Wolves\n[suggest] Wolves\n[suggest] Dragons\n[suggest] gold, gray, green\n[suggest] \n"
                        + "[suggest] Dragons\n[suggest] Wolves\n");
    }
}
