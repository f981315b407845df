/*
 * Tests TeamManager directly: loading and repairing the data file, experience and levels, ranking,
 * and the value of contributed items. load writes the given JSON into a temporary world and loads
 * a fresh manager from it. team builds one team entry with a fixed tag, colour and pvp setting.
 * Tests that never touch the file use a manager with no server.
 */
package com.melmevio.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melmevio.model.Team;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamManagerTest {
    /**
     * Player ids are random but fixed for the whole class, so every test can refer to them by
     * name.
     */
    private static final UUID A = UUID.randomUUID();
    private static final UUID B = UUID.randomUUID();
    private static final UUID C = UUID.randomUUID();
    private static final UUID D = UUID.randomUUID();
    private static final UUID E = UUID.randomUUID();
    private static final UUID G = UUID.randomUUID();

    @TempDir
    Path world;

    private TeamManager load(String data) throws Exception {
        Files.writeString(world.resolve("teams_data.json"), data);
        TeamManager manager = new TeamManager();
        manager.load(new MinecraftServer(world, System.out));
        return manager;
    }

    /**
     * The owner and the member list are written separately, so an entry can leave the owner out or
     * share a member with another team.
     */
    private static String team(String name, UUID owner, UUID... members) {
        StringBuilder list = new StringBuilder();
        for (UUID member : members) {
            list.append(list.length() == 0 ? "" : ",").append('"').append(member).append('"');
        }
        return "{\"name\":\"" + name + "\",\"tag\":\"T\",\"color\":\"red\",\"owner\":\"" + owner + "\",\"pvpEnabled\":false,"
                + "\"members\":[" + list + "]}";
    }

    @Test
    void loadRepairsMembershipDropsBadEntriesAndWritesTheRepairBack() throws Exception {
        // Alpha leaves out its owner A; B is in both Alpha and Solo; C is in both Beta and Gamma;
        // BETA repeats Beta's name in other case; Broken lacks required fields.
        TeamManager manager = load("{\"teams\":[" + String.join(",", team("Alpha", A, B), team("Solo", B, B),
                team("Beta", E, E, C), team("Gamma", D, D, C), team("BETA", G, G), "{\"name\":\"Broken\"}") + "]}");

        assertTrue(manager.getTeamByName("Alpha").isMember(A), "owner put back among the members");
        // Name lookup ignores case, and the later BETA is dropped, so G ends up with no team.
        assertEquals(E, manager.getTeamByName("beta").getOwner(), "the first of two equal names wins");
        assertNull(manager.getTeamByPlayer(G));
        assertNull(manager.getTeamByName("Broken"));
        for (UUID player : List.of(B, C)) {
            assertEquals(1, manager.getAllTeams().stream().filter(team -> team.isMember(player)).count(), "kept in one team");
        }
        // Every kept team contains its owner and has at least one member.
        for (Team team : manager.getAllTeams()) {
            assertTrue(team.isMember(team.getOwner()) && team.getMemberCount() > 0, team.getName());
        }
        // The repaired data is saved, so loading the rewritten file yields the same number of
        // teams.
        assertEquals(manager.getAllTeams().size(), load(Files.readString(world.resolve("teams_data.json"))).getAllTeams().size());
    }

    @Test
    void aFileThatDoesNotParseLoadsNothingAndIsLeftAsItIs() throws Exception {
        TeamManager manager = load("{ not json");
        assertTrue(manager.getAllTeams().isEmpty());
        // A parse failure leaves the manager empty and does not overwrite the file.
        assertEquals("{ not json", Files.readString(world.resolve("teams_data.json")));
    }

    @Test
    void experienceRaisesSeveralLevelsAtOnceAndStopsAtFifty() {
        TeamManager manager = new TeamManager();
        manager.createTeam("Dragons", A);
        // 480 XP pays 160 for level 2 and 200 for level 3, leaving 120 toward the 240 that level 3
        // needs, exactly half.
        TeamManager.ProgressUpdate update = manager.contributeToTeam(A, 480);
        Team team = update.getTeam();
        assertEquals(2, update.getLevelsGained());
        assertEquals(3, team.getLevel());
        assertEquals(120, team.getExperience());
        assertEquals(240, manager.getRequiredXpForNextLevel(team));
        assertEquals(50.0, manager.getLevelProgressPercent(team));

        // A huge contribution stops at the maximum level, where the next requirement is 0 and
        // progress reads full, while lifetime XP keeps the whole 10,000,480.
        manager.contributeToTeam(A, 10_000_000);
        assertEquals(Team.MAX_LEVEL, team.getLevel());
        assertEquals(0, manager.getRequiredXpForNextLevel(team));
        assertEquals(100.0, manager.getLevelProgressPercent(team));
        assertEquals(10_000_480, team.getLifetimeExperience());
        // B belongs to no team, so there is nothing to credit and the result is null.
        assertNull(manager.contributeToTeam(B, 5));
    }

    @Test
    void rankingOrdersByLevelLifetimeXpMembersThenNameIgnoringCase() {
        TeamManager manager = new TeamManager();
        String[] names = {"Foxtrot", "echo", "Alpha", "bravo", "charlie", "Delta"};
        // Delta's 200 points pass the 160 needed for level 2, so it ranks first on level alone;
        // charlie leads the rest on XP.
        long[] points = {0, 0, 50, 50, 100, 200};
        for (int i = 0; i < names.length; i++) {
            UUID owner = UUID.randomUUID();
            manager.createTeam(names[i], owner);
            manager.contributeToTeam(owner, points[i]);
        }
        // A joins bravo, giving it two members, which puts it ahead of Alpha at equal XP; echo
        // beats Foxtrot on name, ignoring case.
        manager.forceAddPlayer(A, "bravo");
        assertEquals(List.of("Delta", "charlie", "bravo", "Alpha", "echo", "Foxtrot"),
                manager.getTeamsRanked().stream().map(Team::getName).toList());
    }

    @Test
    void contributionValueDependsOnTheItemId() {
        TeamManager manager = new TeamManager();
        Map<String, Integer> perItem = Map.ofEntries(Map.entry("netherite_sword", 24), Map.entry("diamond", 16),
                Map.entry("emerald_block", 14), Map.entry("golden_apple", 8), Map.entry("iron_ingot", 6),
                Map.entry("deepslate_copper_ore", 4), Map.entry("lapis_lazuli", 3), Map.entry("redstone", 3),
                Map.entry("quartz", 3), Map.entry("coal", 2), Map.entry("dirt", 1));
        // Points are the per-item value times the count argument, 3 here, not the stack size of
        // 64.
        perItem.forEach((id, value) -> assertEquals(value * 3L,
                manager.calculateContributionPoints(new class_1799(new class_1792(new class_2960(id)), 64), 3), id));
        // An empty stack is worth nothing.
        assertEquals(0, manager.calculateContributionPoints(new class_1799(null, 0), 3));
    }
}
