/*
 * Drives every /teams subcommand through a Console fed scripted lines, then checks the printed
 * text. In that text each line starts with the receiving player in brackets, and colour and click
 * details follow in braces. Each test gets a fresh temporary world directory, so teams saved by
 * one test never reach another. Most tests build the starting state with dragons(), run more
 * lines, and assert only on what those later lines printed, because Console.run clears its buffer
 * before each batch.
 */
package com.melmevio;

import static com.melmevio.Console.assertShows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The player commands, run through the stand-in server with the mod loaded from fabric.mod.json. */
class PlayerJobsTest {
    /**
     * JUnit supplies a new empty directory for each test; the server saves teams_data.json there,
     * and the restart test reads that file back.
     */
    @TempDir
    Path world;

    /** Steve owns Dragons; Alex is online without a team. */
    private Console dragons(String... more) throws Exception {
        Console console = new Console(world);
        console.run("join Steve", "join Alex", "as Steve /teams create Dragons");
        console.run(more);
        return console;
    }

    @Test
    void createAnnouncesToEveryoneAndRefusesLongTakenOrSecondTeams() throws Exception {
        Console console = new Console(world);
        // Steve's "/team add" is answered with a founding notice that Alex also sees, so the
        // announcement goes to every online player; "dragons" is refused as taken though it
        // differs only in case, so names are matched ignoring case.
        String out = console.run("join Steve", "join Alex", "as Steve /team add Dragons",
                "as Alex /t create ThisNameIsSeventeen", "as Alex /teams create dragons", "as Steve /teams create Wolves");
        assertShows(out, "[Alex] Steve founded the team Dragons! {green}",
                "[Alex] Team names can be at most 16 characters. {red}",
                "[Alex] A team with that name already exists. {red}",
                "[Steve] You are already in a team. {red}");
    }

    @Test
    void deleteIsForTheOwnerAndTellsEveryone() throws Exception {
        // Bob joins after the team is formed, so he is online and outside it, yet he still
        // receives the deletion notice.
        Console console = dragons("as Steve /teams invite Alex", "as Alex /teams join Dragons", "join Bob");
        // Alex is a member but not the owner, and Bob has no team; only Steve's third attempt
        // deletes, and the list afterwards is empty.
        assertShows(console.run("as Alex /teams delete", "as Bob /teams delete", "as Steve /teams delete"),
                "[Alex] Only the team owner can do that. {red}", "[Bob] You are not in a team. {red}",
                "[Bob] Team Dragons has been deleted. {red}");
        assertShows(console.run("as Bob /teams list"), "[Bob] There are no teams yet.");
    }

    @Test
    void inviteSendsAClickableAcceptAndChecksTargetAndRoom() throws Exception {
        Console console = dragons("join Bob", "as Bob /teams create Wolves");
        // The invite carries a click action that runs /teams join with the team name; the [DRAG]
        // tag seen throughout these tests is the first four letters of the name in upper case.
        assertShows(console.run("as Steve /teams invite Alex"), "[Steve] Invited Alex to your team.",
                "[Alex] You have been invited to join [DRAG] Dragons.\n[ACCEPT] {gold green bold} {click: run /teams join Dragons}");
        // Steve plus P1 to P4 makes five members, the level 1 limit, so Steve's invite of P5 is
        // refused as full; P1 gets the owner error instead, although the team is full, so
        // ownership is checked first.
        assertShows(console.run("as Steve /teams invite Nobody", "as Steve /teams invite Bob", "as Bob /teams invite Alex",
                        "join P1", "join P2", "join P3", "join P4", "join P5", "/teamadmin forceadd P1 Dragons",
                        "/teamadmin forceadd P2 Dragons", "/teamadmin forceadd P3 Dragons", "/teamadmin forceadd P4 Dragons",
                        "as Steve /teams invite P5", "as P1 /teams invite P5"),
                "[Steve] No player was found {red}", "[Steve] That player is already in a team.",
                "[Bob] Invited Alex to your team.", "[Steve] The team is full (5/5).", "[P1] Only the team owner can do that.");
    }

    @Test
    void joinNeedsAnInviteARealTeamAndRoom() throws Exception {
        // Bob and P1 to P4 only join the server here; none of them is in Dragons yet.
        Console console = dragons("join Bob", "join P1", "join P2", "join P3", "join P4");
        // Each refusal comes from a different check: no invite, an unknown team name, and a sender
        // who already has a team.
        assertShows(console.run("as Alex /teams join Dragons", "as Alex /teams join Nope", "as Steve /teams join Dragons"),
                "[Alex] You need an invite to join this team.", "[Alex] No team with that name exists.",
                "[Steve] You are already in a team.");
        // After three forced adds Dragons has four members; Alex's accept, typed in lower case,
        // takes the fifth slot, so Bob's join is refused as full even though he was invited. The
        // join notice also reaches existing members such as P1.
        String out = console.run("as Steve /teams invite Alex", "as Steve /teams invite Bob", "/teamadmin forceadd P1 Dragons",
                "/teamadmin forceadd P2 Dragons", "/teamadmin forceadd P3 Dragons", "as Alex /teams accept dragons",
                "as Bob /teams join Dragons");
        assertShows(out, "[Steve] Alex joined the team! {green}", "[P1] Alex joined the team!", "[Bob] The team is full (5/5).");
    }

    @Test
    void leavingOwnerHandsOverOrDeletesTheTeamWhenAlone() throws Exception {
        Console console = dragons("as Steve /teams invite Alex", "as Alex /teams join Dragons");
        // Steve leaves while Alex remains, so ownership passes to Alex and the team is not
        // deleted.
        assertShows(console.run("as Steve /teams leave", "as Alex /teams info"),
                "[Steve] You left team Dragons.", "[Alex] Owner: Alex", "[Alex]  - Alex (Owner)");
        // Alex is now alone, so his leaving deletes the team; the second leave then finds no team.
        assertShows(console.run("as Alex /teams leave", "as Alex /teams list", "as Alex /teams leave"),
                "[Alex] There are no teams yet.", "[Alex] You are not in a team.");
    }

    @Test
    void kickRemovesAMemberButNotTheOwnerOrOutsiders() throws Exception {
        Console console = dragons("join Bob", "as Steve /teams invite Alex", "as Alex /teams join Dragons");
        // Bob is online but outside the team, so kicking him fails; the kicked member is told, and
        // afterwards has no team.
        assertShows(console.run("as Alex /teams kick Steve", "as Steve /teams kick Steve", "as Steve /teams kick Bob",
                        "as Steve /teams kick Alex", "as Alex /teams info"),
                "[Alex] Only the team owner can do that.", "[Steve] You cannot kick yourself.",
                "[Steve] That player is not in your team.", "[Steve] Kicked Alex from the team.",
                "[Alex] You have been kicked from team Dragons. {red}", "[Alex] You are not in a team.");
    }

    @Test
    void transferHandsOwnershipToAMember() throws Exception {
        Console console = dragons("join Bob", "as Steve /teams invite Alex", "as Alex /teams join Dragons");
        // Transferring to oneself and to a non-member both fail; after the handover Steve has lost
        // owner rights, which the pvp refusal shows.
        assertShows(console.run("as Steve /teams transfer Steve", "as Steve /teams transfer Bob", "as Steve /teams transfer Alex",
                        "as Steve /teams pvp"),
                "[Steve] You already own the team.", "[Steve] That player is not in your team.",
                "[Steve] Alex is now the team owner. {gold}", "[Alex] Alex is now the team owner.",
                "[Steve] Only the team owner can do that.");
    }

    @Test
    void colourTakesEnglishOrArabicNamesAndRefusesOthers() throws Exception {
        Console console = dragons();
        // The reply echoes the colour name as typed, but info shows the canonical lower-case
        // English name; the Arabic name set last resolves to red, and "pink" is rejected.
        assertShows(console.run("as Steve /teams color Dark_Blue", "as Steve /teams color احمر", "as Steve /teams color pink",
                        "as Steve /teams info"),
                "[Steve] Team colour set to Dark_Blue. {dark_blue}", "[Steve] Team colour set to احمر. {red}",
                "[Steve] Unknown colour. {red}", "[Steve] Colour: red {red}");
    }

    @Test
    void tagIsUpperCasedAndAtMostSixCharacters() throws Exception {
        Console console = dragons();
        // Tags are upper-cased on input; the seven-letter tag is refused and DRG stays in place.
        assertShows(console.run("as Steve /teams tag drg", "as Steve /teams tag sevenCh", "as Steve /teams info"),
                "[Steve] Team tag set to DRG.", "[Steve] Tags can be at most 6 characters. {red}", "[Steve] === [DRG] Dragons ===");
    }

    @Test
    void contributeTurnsHeldItemsIntoPointsAndLevels() throws Exception {
        // Only Alex holds diamonds, and he has no team, so his contribution fails on membership
        // before anything else.
        Console console = dragons("hold Alex diamond 5");
        // Worked: 30 diamonds at 16 points each give 480. From level 1 that pays 160 for level 2
        // and 200 for level 3, leaving 120, so the member limit rises to 6. A count of 0 is
        // rejected by the argument's minimum of 1.
        assertShows(console.run("as Alex /teams contribute", "as Steve /teams contribute", "hold Steve diamond 64",
                        "as Steve /teams contribute 0", "as Steve /teams contribute 30"),
                "[Alex] You are not in a team.", "[Steve] Hold the items to contribute in your main hand.",
                "[Steve] Integer must not be less than 1, found 0 {red}",
                "[Steve] Contributed 30 x diamond for 480 points.", "[Steve] Your team reached level 3! Member limit is now 6.");
        // Asking for 100 with only 34 held contributes just the 34, so 34 times 16 gives 544
        // points; the emptied hand then makes a bare contribute fail.
        assertShows(console.run("as Steve /teams contribute 100", "as Steve /teams contribute"),
                "[Steve] Contributed 34 x diamond for 544 points.", "[Steve] Hold the items");
    }

    @Test
    void levelShowsProgressThenTheMaxLevelLine() throws Exception {
        // Nine diamonds give 144 XP, which is 16 short of the 160 needed for level 2.
        Console console = dragons("hold Steve diamond 9", "as Steve /teams contribute");
        String out = console.run("as Steve /teams level", "as Alex /teams level");
        // 144 of 160 is 90 percent, drawn as nine filled cells out of ten.
        assertShows(out, "[Steve] Level: 1", "[Steve] Members: 1/5", "[Steve] Total XP: 144", "[Steve] Resources: 144",
                "[Steve] Play time: 0h 0m", "[Steve] XP: 144/160 (16 to the next level)", "[Steve] [#########-] 90.0% {green}",
                "[Alex] You are not in a team.");
        // 3000 netherite blocks give far more XP than level 50 needs, so the level stops at the
        // maximum, where the member limit is 29.
        out = console.run("hold Steve netherite_block 3000", "as Steve /teams contribute", "as Steve /teams level");
        assertShows(out, "[Steve] Level: 50", "[Steve] Members: 1/29", "[Steve] Maximum level reached!");
        // At the maximum level the max-level line replaces the progress line; the two are not
        // shown together.
        assertFalse(out.contains("to the next level"), out);
    }

    @Test
    void listShowsEveryTeamClickableWithATotal() throws Exception {
        Console console = dragons("as Alex /teams create Wolves");
        // Each list entry is clickable and runs /teams info for its own team.
        assertShows(console.run("as Alex /teams list"), "[Alex] === Teams ===",
                "[Alex] [DRAG] Dragons - level 1, 1/5 members {white} {click: run /teams info Dragons}",
                "[Alex] [WOLV] Wolves - level 1, 1/5 members {white} {click: run /teams info Wolves}", "[Alex] Total: 2 teams");
    }

    @Test
    void topRanksAtMostTenTeams() throws Exception {
        // One diamond gives Dragons 16 XP, so it outranks the ten teams created next, which have
        // none.
        Console console = dragons("hold Steve diamond 1", "as Steve /teams contribute");
        // Ten more teams make eleven in all, one more than top shows.
        for (int i = 1; i <= 10; i++) {
            console.run("join P" + i, "as P" + i + " /teams create Team" + i);
        }
        String out = console.run("as Alex /teams top");
        // The zero-XP teams tie on level, XP and members, so names decide, compared as text:
        // Team1, then Team10, then Team2 to Team8 fill places 2 to 10, and Team9 falls off.
        assertShows(out, "[Alex] #1 [DRAG] Dragons - level 1, 16 XP, 1/5 members", "[Alex] #2 [TEAM] Team1 - level 1, 0 XP",
                "[Alex] #3 [TEAM] Team10 ", "[Alex] #10 [TEAM] Team8 ");
        assertFalse(out.contains("Team9 "), out);
    }

    @Test
    void infoShowsMembersOnlineOrOfflineAndFailsWithoutATeam() throws Exception {
        // Alex quits after joining, so info lists him as offline; Bob has no team of his own.
        Console console = dragons("as Steve /teams invite Alex", "as Alex /teams join Dragons", "quit Alex", "join Bob");
        // Info with a team name works for outsiders; without a name it needs the sender's own
        // team.
        assertShows(console.run("as Bob /teams info Dragons", "as Bob /teams info", "as Bob /teams info Nope"),
                "[Bob] === [DRAG] Dragons === {white bold}", "[Bob] Owner: Steve", "[Bob] PvP: OFF {red}",
                "[Bob] XP: 0/160", "[Bob] Members: 2/5", "[Bob]  - Steve (Owner) {white}", "[Bob]  - Offline {gray}",
                "[Bob] You are not in a team.", "[Bob] No team with that name exists.");
    }

    @Test
    void chatReachesOnlyTheSendersTeam() throws Exception {
        Console console = dragons("join Bob", "as Steve /teams invite Alex", "as Alex /teams join Dragons");
        // Bob is online but outside the team, so he receives none of the team's chat, and his own
        // chat is refused.
        String out = console.run("as Alex /teams chat hello there", "as Bob /teams chat hi");
        assertShows(out, "[Steve] [Team] Alex >> hello there", "[Alex] [Team] Alex >> hello there",
                "[Bob] You are not in a team.");
        assertFalse(out.contains("[Bob] [Team]"), out);
    }

    @Test
    void pvpIsToggledByTheOwnerForEveryOnlineMember() throws Exception {
        Console console = dragons("as Steve /teams invite Alex", "as Alex /teams join Dragons");
        // Alex sees the ON notice caused by Steve's toggle, so the notice reaches members other
        // than the owner; the second toggle turns friendly fire back off.
        assertShows(console.run("as Alex /teams pvp", "as Steve /teams pvp", "as Steve /teams pvp"),
                "[Alex] Only the team owner can do that.", "[Alex] Friendly fire is now ON. {green}",
                "[Steve] Friendly fire is now OFF. {red}");
    }

    @Test
    void helpAndTheBareRootListClickableCommands() throws Exception {
        Console console = new Console(world);
        // The bare root command and the help subcommand, run through the /t alias, both print the
        // help header.
        String out = console.run("join Steve", "as Steve /teams", "as Steve /t help");
        // Splitting with a negative limit keeps trailing empty parts, so the number of parts minus
        // one counts the headers, which must be two.
        assertEquals(2, out.split("=== Teams Help ===", -1).length - 1, out);
        // Help lines put the command into the chat box when clicked instead of running it.
        assertShows(out, "[Steve]   /teams invite <player> - Invite a player (owner) {aqua gray} {click: suggest /teams invite <player>}");
    }

    @Test
    void aTeamComesBackAfterARestart() throws Exception {
        Console console = dragons();
        // Create without a name fails to parse, so nothing changes before the stop.
        assertShows(console.run("as Steve /teams create"), "[Steve] Unknown or incomplete command, see below for error {red}");
        // Stopping writes the data file, which is checked directly before a new Console loads the
        // same world.
        console.stop();
        assertTrue(Files.readString(world.resolve("teams_data.json")).contains("\"name\": \"Dragons\""));
        assertShows(new Console(world).run("join Steve", "as Steve /teams info"), "[Steve]  - Steve (Owner)");
    }
}
