// Stand-in for Minecraft's Scoreboard (intermediary class_269), which no registry here serves: its teams
// and which team each name is on.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the teams by name and the team each score holder is on; adding a holder first takes it off
 * any earlier team, and removing a team frees its holders.
 */
public class class_269 {
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> teamsByScoreHolder = new HashMap<>();

    /** getTeam */
    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    /** addTeam */
    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    /** addScoreHolderToTeam */
    public boolean method_1172(String scoreHolderName, class_268 team) {
        method_1195(scoreHolderName);
        teamsByScoreHolder.put(scoreHolderName, team);
        team.players.add(scoreHolderName);
        return true;
    }

    /** clearTeam */
    public boolean method_1195(String scoreHolderName) {
        class_268 team = teamsByScoreHolder.remove(scoreHolderName);
        if (team == null) {
            return false;
        }
        team.players.remove(scoreHolderName);
        return true;
    }

    /** removeTeam */
    public void method_1191(class_268 team) {
        teams.remove(team.name);
        team.players.forEach(teamsByScoreHolder::remove);
    }

    /** getScoreHolderTeam */
    public class_268 method_1164(String scoreHolderName) {
        return teamsByScoreHolder.get(scoreHolderName);
    }
}
