/*
 * Keeps player teams in memory, saves them to a JSON file in the server's data folder, and mirrors
 * each team onto the server scoreboard and onto member display names. Each change follows the same
 * path: look up the team by its lower-cased name, change the Team object, update the scoreboard
 * team and names, then rewrite the whole file. A player-to-team index speeds up lookups; it is
 * repaired whenever it disagrees with the members stored on the teams. Team XP comes from item
 * contributions and from online playtime, and level-ups are announced to online members. load must
 * run first, because until then server and dataFile are null and the scoreboard, display-name and
 * file steps do nothing.
 */
package com.melmevio.manager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmevio.TeamsMod;
import com.melmevio.i18n.MessageService;
import com.melmevio.model.Team;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class TeamManager {

    /**
     * getScoreboardTeamName keeps every name within this length: "tm_", the cleaned name, "_" and
     * a hash of up to four characters.
     */
    private static final int SCOREBOARD_TEAM_NAME_MAX_LENGTH = 16;
    /**
     * Counted across members: two teammates online for 30 calls of processPlaytimeProgress make 60
     * member-seconds, which is one interval.
     */
    private static final int PLAYTIME_XP_INTERVAL_MEMBER_SECONDS = 60;
    private static final long PLAYTIME_XP_PER_INTERVAL = 1L;

    /**
     * Keyed by the lower-cased team name, while Team.getName keeps the original case, so "Red" and
     * "RED" are the same team.
     */
    private final Map<String, Team> teams = new ConcurrentHashMap<>();
    /**
     * An index derived from the members stored on the teams. It can be stale, so lookups go
     * through resolveTeamKeyForPlayer, which checks each entry and repairs it.
     */
    private final Map<UUID, String> playerTeams = new ConcurrentHashMap<>();
    /**
     * Member-seconds left over below one XP interval, per team key. They are never written to the
     * file and are cleared on load, so any partial interval is lost on restart.
     */
    private final Map<String, Integer> playtimeAccumulators = new ConcurrentHashMap<>();

    private MinecraftServer server;
    private Path dataFile;

    /**
     * The result of contributeToTeam: the team, the XP granted (equal to the contribution points)
     * and how many levels that XP produced.
     */
    public static class ProgressUpdate {
        private final Team team;
        private final long gainedXp;
        private final int levelsGained;

        public ProgressUpdate(Team team, long gainedXp, int levelsGained) {
            this.team = team;
            this.gainedXp = gainedXp;
            this.levelsGained = levelsGained;
        }

        public Team getTeam() {
            return team;
        }

        public long getGainedXp() {
            return gainedXp;
        }

        public int getLevelsGained() {
            return levelsGained;
        }
    }

    /**
     * The order matters: the file is read before syncing so the scoreboard reflects the loaded
     * teams. The resolved data path is stored for every later save.
     */
    public void load(MinecraftServer server) {
        this.server = server;
        this.dataFile = server.method_27050(class_5218.field_24188).resolve("teams_data.json");
        playtimeAccumulators.clear();
        loadFromFile();
        syncAllScoreboardTeams();
        TeamsMod.LOGGER.info("Loaded {} teams", teams.size());
    }

    public void save() {
        saveToFile();
    }

    /**
     * Fails when the lower-cased name is taken or the owner already belongs to a team. The Team
     * keeps the name as typed, and the owner is indexed right away so hasTeam sees them at once.
     */
    public boolean createTeam(String name, UUID owner) {
        String normalizedName = name.toLowerCase(Locale.ROOT);
        if (teams.containsKey(normalizedName)) return false;
        if (hasTeam(owner)) return false;
        Team team = new Team(name, owner);
        teams.put(normalizedName, team);
        playerTeams.put(owner, normalizedName);
        updateScoreboardTeam(team);
        saveToFile();
        return true;
    }

    /**
     * Unindexes each member and resets their scoreboard entry and display name. It then drops the
     * team's playtime remainder and its scoreboard team; getScoreboardTeamName lower-cases the raw
     * name, so it finds the same scoreboard team.
     */
    public boolean deleteTeam(String name) {
        String normalizedName = name.toLowerCase(Locale.ROOT);
        Team team = teams.remove(normalizedName);
        if (team == null) return false;
        for (UUID member : team.getMembers()) {
            playerTeams.remove(member);
            removePlayerFromScoreboard(member);
            resetPlayerDisplayName(member);
        }
        playtimeAccumulators.remove(normalizedName);
        removeScoreboardTeam(name);
        saveToFile();
        return true;
    }

    /**
     * Checks in order: the team exists, the player has no team, the team has room, and the player
     * holds an invite. The invite is used up on success, so joining again later needs a new one.
     */
    public boolean joinTeam(String name, UUID player) {
        Team team = teams.get(name.toLowerCase(Locale.ROOT));
        if (team == null || hasTeam(player)) return false;
        if (isTeamFull(team)) return false;
        // Allow join only with invite
        if (!team.hasInvite(player)) return false;
        team.addMember(player);
        playerTeams.put(player, team.getName().toLowerCase(Locale.ROOT));
        team.removeInvite(player);
        addPlayerToScoreboardTeam(team, player);
        updatePlayerDisplayName(player);
        saveToFile();
        return true;
    }

    /**
     * The lookup repairs the index first. If the index names a team that no longer exists, the
     * stale entry is dropped and false is returned.
     */
    public boolean leaveTeam(UUID player) {
        String teamKey = resolveTeamKeyForPlayer(player, true);
        if (teamKey == null) return false;
        Team team = teams.get(teamKey);
        if (team == null) {
            playerTeams.remove(player);
            return false;
        }

        // An owner who is the only member deletes the team (deleteTeam saves). Otherwise ownership
        // passes to the first other member returned by getMembers before the owner is removed.
        if (team.isOwner(player)) {
            if (team.getMemberCount() <= 1) {
                deleteTeam(teamKey);
                return true;
            }
            for (UUID member : team.getMembers()) {
                if (!member.equals(player)) {
                    team.setOwner(member);
                    break;
                }
            }
        }
        team.removeMember(player);
        playerTeams.remove(player);
        removePlayerFromScoreboard(player);
        resetPlayerDisplayName(player);
        saveToFile();
        return true;
    }

    /**
     * Needs only that the player is a member of the named team. Unlike leaveTeam, no new owner is
     * chosen, and an empty team is not deleted here.
     */
    public boolean kickPlayer(String teamName, UUID playerToKick) {
        Team team = teams.get(teamName.toLowerCase(Locale.ROOT));
        if (team == null) return false;
        if (!team.isMember(playerToKick)) return false;
        team.removeMember(playerToKick);
        playerTeams.remove(playerToKick);
        removePlayerFromScoreboard(playerToKick);
        resetPlayerDisplayName(playerToKick);
        saveToFile();
        return true;
    }

    /**
     * Refuses current members, players who already have any team, and full teams. The file is
     * rewritten only when addInvite reports a change.
     */
    public boolean invitePlayer(String teamName, UUID player) {
        Team team = teams.get(teamName.toLowerCase(Locale.ROOT));
        if (team == null) return false;
        if (team.isMember(player)) return false;
        if (hasTeam(player)) return false;
        if (isTeamFull(team)) return false;
        boolean invited = team.addInvite(player);
        if (invited) {
            saveToFile();
        }
        return invited;
    }

    public boolean hasInvite(String teamName, UUID player) {
        Team team = teams.get(teamName.toLowerCase(Locale.ROOT));
        return team != null && team.hasInvite(player);
    }

    public boolean setTeamColor(String teamName, class_124 color) {
        Team team = teams.get(teamName.toLowerCase(Locale.ROOT));
        if (team == null) return false;
        team.setColor(color);
        updateScoreboardTeam(team);
        updateAllMemberDisplayNames(team);
        saveToFile();
        return true;
    }

    public boolean setTeamTag(String teamName, String tag) {
        Team team = teams.get(teamName.toLowerCase(Locale.ROOT));
        if (team == null) return false;
        team.setTag(tag);
        updateScoreboardTeam(team);
        updateAllMemberDisplayNames(team);
        saveToFile();
        return true;
    }

    /**
     * Returns the new PvP state, so false means either "now disabled" or "no such team". The
     * scoreboard team is updated so it gets the new flag.
     */
    public boolean togglePvp(String teamName) {
        Team team = teams.get(teamName.toLowerCase(Locale.ROOT));
        if (team == null) return false;
        team.setPvpEnabled(!team.isPvpEnabled());
        updateScoreboardTeam(team);
        saveToFile();
        return team.isPvpEnabled();
    }

    /**
     * Both players must be in the same team, since newOwner is checked against currentOwner's
     * team. Display names are not touched, because they show only tag and color.
     */
    public boolean transferOwnership(UUID currentOwner, UUID newOwner) {
        if (currentOwner.equals(newOwner)) return false;
        Team team = getTeamByPlayer(currentOwner);
        if (team == null) return false;
        if (!team.isOwner(currentOwner)) return false;
        if (!team.isMember(newOwner)) return false;
        team.setOwner(newOwner);
        saveToFile();
        return true;
    }

    public Team getTeamByPlayer(UUID player) {
        String teamKey = resolveTeamKeyForPlayer(player, true);
        return teamKey != null ? teams.get(teamKey) : null;
    }

    public Team getTeamByName(String name) {
        if (name == null) return null;
        return teams.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Returns the map's live values view, so it reflects later changes and removals.
     */
    public Collection<Team> getAllTeams() {
        return teams.values();
    }

    public boolean hasTeam(UUID player) {
        return resolveTeamKeyForPlayer(player, true) != null;
    }

    /**
     * Full when the count reaches the maximum: with a maximum of 5, a team of 5 accepts no invites
     * or joins.
     */
    public boolean isTeamFull(Team team) {
        return team.getMemberCount() >= team.getMaxMembers();
    }

    public boolean isTeamFull(String teamName) {
        Team team = teams.get(teamName.toLowerCase(Locale.ROOT));
        return team != null && isTeamFull(team);
    }

    /**
     * Two players with no team both resolve to null, so they are not teammates.
     */
    public boolean areTeammates(UUID p1, UUID p2) {
        String t1 = resolveTeamKeyForPlayer(p1, true);
        String t2 = resolveTeamKeyForPlayer(p2, true);
        return t1 != null && t1.equals(t2);
    }

    /**
     * Trusts the index only when the mapped team still exists and still lists the player.
     * Otherwise, with repairIndex set, it drops the entry and scans every team, storing the first
     * match. For example, a player moved inside the Team objects alone is re-indexed on the next
     * lookup.
     */
    private String resolveTeamKeyForPlayer(UUID player, boolean repairIndex) {
        String mappedTeamKey = playerTeams.get(player);
        if (mappedTeamKey != null) {
            Team mappedTeam = teams.get(mappedTeamKey);
            if (mappedTeam != null && mappedTeam.isMember(player)) {
                return mappedTeamKey;
            }
            if (!repairIndex) {
                return null;
            }
            playerTeams.remove(player);
        }

        if (!repairIndex) {
            return null;
        }

        for (Map.Entry<String, Team> entry : teams.entrySet()) {
            if (entry.getValue().isMember(player)) {
                playerTeams.put(player, entry.getKey());
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Rebuilds the index from scratch; a player listed in several teams ends up mapped to
     * whichever team is visited last.
     */
    private void rebuildPlayerTeamIndex() {
        playerTeams.clear();
        for (Map.Entry<String, Team> entry : teams.entrySet()) {
            String teamKey = entry.getKey();
            for (UUID member : entry.getValue().getMembers()) {
                playerTeams.put(member, teamKey);
            }
        }
    }

    /**
     * Removes the player from every team's members and invites. Teams that become empty are
     * collected and deleted after the loop, together with their playtime remainder and scoreboard
     * team. Returns whether anything changed; it does not save, so the caller must.
     */
    private boolean detachPlayerFromAnyTeam(UUID player) {
        boolean changed = false;
        Set<String> teamsToRemove = new HashSet<>();

        for (Map.Entry<String, Team> entry : teams.entrySet()) {
            String teamKey = entry.getKey();
            Team team = entry.getValue();

            if (team.removeMember(player)) {
                changed = true;
                // Runs after removeMember, so a departing owner is handed to whichever member the
                // set's iterator gives first.
                if (team.isOwner(player) && !team.getMembers().isEmpty()) {
                    team.setOwner(team.getMembers().iterator().next());
                }
                if (team.getMembers().isEmpty()) {
                    teamsToRemove.add(teamKey);
                }
            }

            if (team.removeInvite(player)) {
                changed = true;
            }
        }

        for (String teamKey : teamsToRemove) {
            Team removed = teams.remove(teamKey);
            playtimeAccumulators.remove(teamKey);
            if (removed != null) {
                removeScoreboardTeam(removed.getName());
            }
        }

        playerTeams.remove(player);
        return changed;
    }

    /**
     * Repairs loaded data before anyone uses it. It drops nameless teams and re-adds missing
     * owners, and it makes each player belong to only one team. It also removes invites for
     * players who already have a team, and drops teams left empty. Returns true when anything
     * changed, so loadFromFile knows to rewrite the file.
     */
    private boolean normalizeTeamDataAfterLoad() {
        boolean changed = false;
        Map<UUID, String> canonicalMembership = new HashMap<>();
        Set<String> emptyOrInvalidTeams = new HashSet<>();

        for (Map.Entry<String, Team> entry : teams.entrySet()) {
            String teamKey = entry.getKey();
            Team team = entry.getValue();

            if (team == null || team.getName() == null || team.getName().isBlank()) {
                emptyOrInvalidTeams.add(teamKey);
                changed = true;
                continue;
            }

            // The owner is re-added before the duplicate check, so an owner already claimed by an
            // earlier team is removed again below and a new owner is picked further down.
            if (!team.isMember(team.getOwner())) {
                team.addMember(team.getOwner());
                changed = true;
                TeamsMod.LOGGER.warn("Repaired team {}: owner was missing from members list", team.getName());
            }

            // Iterates over copies, because the loop changes the team's own member and invite
            // collections.
            List<UUID> currentMembers = new ArrayList<>(team.getMembers());
            for (UUID member : currentMembers) {
                // Whichever team the map visits first keeps the player, and later teams lose them.
                String existing = canonicalMembership.putIfAbsent(member, teamKey);
                if (existing != null && !existing.equals(teamKey)) {
                    team.removeMember(member);
                    changed = true;
                    TeamsMod.LOGGER.warn("Repaired duplicated membership: player {} kept in team {} and removed from {}", member, existing, teamKey);
                }
            }

            // Only players recorded from this or earlier-visited teams count, so an invite to a
            // member of a team visited later stays.
            List<UUID> currentInvites = new ArrayList<>(team.getInvites());
            for (UUID invite : currentInvites) {
                if (canonicalMembership.containsKey(invite)) {
                    team.removeInvite(invite);
                    changed = true;
                }
            }

            if (team.getMembers().isEmpty()) {
                emptyOrInvalidTeams.add(teamKey);
                changed = true;
                continue;
            }

            if (!team.isMember(team.getOwner())) {
                team.setOwner(team.getMembers().iterator().next());
                changed = true;
            }
        }

        // Removal waits until after the scan, so every team is checked against the same set of
        // members.
        for (String teamKey : emptyOrInvalidTeams) {
            Team removed = teams.remove(teamKey);
            if (removed != null) {
                playtimeAccumulators.remove(teamKey);
                TeamsMod.LOGGER.warn("Removed invalid/empty team during load repair: {}", removed.getName());
            }
        }

        // Rebuilt after the repairs, so the index matches the cleaned member lists exactly.
        rebuildPlayerTeamIndex();
        return changed;
    }

    /**
     * Grows by 40 per level: level 0 needs 120, level 3 needs 240. At MAX_LEVEL it returns 0,
     * which callers treat as "no next level".
     */
    public long getRequiredXpForNextLevel(Team team) {
        if (team.getLevel() >= Team.MAX_LEVEL) {
            return 0L;
        }
        return 120L + (team.getLevel() * 40L);
    }

    /**
     * With 60 XP toward a 120 requirement it gives 50.0. The result is clamped to 0–100, and max
     * level reports 100.
     */
    public double getLevelProgressPercent(Team team) {
        long required = getRequiredXpForNextLevel(team);
        if (required <= 0L) {
            return 100.0D;
        }
        double ratio = (double) team.getExperience() / required;
        return Math.max(0.0D, Math.min(100.0D, ratio * 100.0D));
    }

    /**
     * Sorted by level, then lifetime XP, then member count, all highest first. Remaining ties go
     * by name, ignoring case.
     */
    public List<Team> getTeamsRanked() {
        return teams.values().stream()
                .sorted(Comparator
                        .comparingInt(Team::getLevel).reversed()
                        .thenComparing(Comparator.comparingLong(Team::getLifetimeExperience).reversed())
                        .thenComparing(Comparator.comparingInt(Team::getMemberCount).reversed())
                        .thenComparing(Team::getName, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    /**
     * Empty stacks and non-positive amounts give 0. Otherwise the per-item value is multiplied in
     * long arithmetic: 5 items whose path contains "diamond" give 80.
     */
    public long calculateContributionPoints(class_1799 stack, int amount) {
        if (stack == null || stack.method_7960() || amount <= 0) {
            return 0L;
        }

        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        int perItem = getPerItemContributionValue(path);
        return (long) perItem * amount;
    }

    /**
     * Only players with a team can contribute. The points count both as contribution points and,
     * one for one, as XP, and the file is saved after each contribution.
     */
    public ProgressUpdate contributeToTeam(UUID contributor, long contributionPoints) {
        if (contributionPoints <= 0L) {
            return null;
        }

        Team team = getTeamByPlayer(contributor);
        if (team == null) {
            return null;
        }

        team.addContributionPoints(contributionPoints);
        int levelsGained = applyExperience(team, contributionPoints);
        if (levelsGained > 0) {
            announceLevelUp(team, levelsGained);
        }

        saveToFile();
        return new ProgressUpdate(team, contributionPoints, levelsGained);
    }

    /**
     * Each call adds one second of playtime for every online team member, then turns the team's
     * accumulated member-seconds into XP. Example: a remainder of 58 plus 4 members online gives
     * 62, so one interval, remainder 2, and 1 XP plus the bonus 1 for 2 XP. Nothing is saved here.
     */
    public void processPlaytimeProgress() {
        if (server == null) {
            return;
        }

        Map<String, Integer> memberSecondsThisTick = new HashMap<>();
        for (class_3222 onlinePlayer : server.method_3760().method_14571()) {
            // Players without a team, or whose team vanished, add nothing.
            String teamKey = resolveTeamKeyForPlayer(onlinePlayer.method_5667(), true);
            if (teamKey == null) {
                continue;
            }
            Team team = teams.get(teamKey);
            if (team == null) {
                continue;
            }
            team.addPlaytimeSeconds(1L);
            memberSecondsThisTick.merge(teamKey, 1, Integer::sum);
        }

        for (Map.Entry<String, Integer> entry : memberSecondsThisTick.entrySet()) {
            String teamKey = entry.getKey();
            Team team = teams.get(teamKey);
            if (team == null) {
                continue;
            }

            int memberSeconds = playtimeAccumulators.getOrDefault(teamKey, 0) + entry.getValue();
            // Below one interval the total is only stored and carried to the next call.
            if (memberSeconds < PLAYTIME_XP_INTERVAL_MEMBER_SECONDS) {
                playtimeAccumulators.put(teamKey, memberSeconds);
                continue;
            }

            int intervals = memberSeconds / PLAYTIME_XP_INTERVAL_MEMBER_SECONDS;
            playtimeAccumulators.put(teamKey, memberSeconds % PLAYTIME_XP_INTERVAL_MEMBER_SECONDS);

            long gainedXp = intervals * PLAYTIME_XP_PER_INTERVAL;
            // The bonus depends on members online in this call, not on the accumulated total, and
            // adds one XP per interval earned.
            if (entry.getValue() >= 3) {
                // Small active bonus when at least 3 members are online at the same time.
                gainedXp += intervals;
            }

            int levelsGained = applyExperience(team, gainedXp);
            if (levelsGained > 0) {
                announceLevelUp(team, levelsGained);
            }
        }
    }

    /**
     * Adds the XP, then levels up while the pooled experience covers the next requirement,
     * subtracting each cost. Example: level 0 with 100 XP gains 150 to reach 250. It pays 120 to
     * reach level 1, and the remaining 130 is below 160, so it returns 1.
     */
    private int applyExperience(Team team, long gainedXp) {
        long safeXp = Math.max(0L, gainedXp);
        if (safeXp == 0L) {
            return 0;
        }

        team.addExperience(safeXp);

        int levelsGained = 0;
        while (team.getLevel() < Team.MAX_LEVEL) {
            long required = getRequiredXpForNextLevel(team);
            if (required <= 0L || team.getExperience() < required) {
                break;
            }
            if (!team.consumeExperience(required)) {
                break;
            }
            team.levelUp();
            levelsGained++;
        }
        return levelsGained;
    }

    /**
     * The first matching substring wins, so the order matters: "raw_iron" gives 6 and
     * "deepslate_diamond_ore" gives 16. Anything else is worth 1.
     */
    private int getPerItemContributionValue(String path) {
        String idPath = path.toLowerCase(Locale.ROOT);

        if (idPath.contains("netherite")) return 24;
        if (idPath.contains("diamond")) return 16;
        if (idPath.contains("emerald")) return 14;
        if (idPath.contains("gold")) return 8;
        if (idPath.contains("iron")) return 6;
        if (idPath.contains("copper")) return 4;
        if (idPath.contains("lapis") || idPath.contains("redstone") || idPath.contains("quartz")) return 3;
        if (idPath.contains("coal")) return 2;

        return 1;
    }

    /**
     * Only members online at the moment get the message; offline members are skipped, and no
     * message is stored for them.
     */
    private void announceLevelUp(Team team, int levelsGained) {
        if (server == null || levelsGained <= 0) {
            return;
        }

        for (UUID memberId : team.getMembers()) {
            class_3222 member = server.method_3760().method_14602(memberId);
            if (member != null) {
                member.method_43496(MessageService.forPlayer(member, "teams.progress.level_up", team.getTag(), team.getName(), team.getLevel(), team.getMaxMembers())
                    .method_27692(class_124.field_1065));
            }
        }

        TeamsMod.LOGGER.info("Team {} reached level {} (+{})", team.getName(), team.getLevel(), levelsGained);
    }

    // ========== Display Names ==========

    public void updatePlayerDisplayName(UUID playerId) {
        // Without a running server, an online player, or a team, nothing changes, so offline
        // players get their prefix from a later call.
        if (server == null) return;
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player == null) return;

        Team team = getTeamByPlayer(playerId);
        if (team != null) {
            // Builds "[tag] name" with only the bracketed tag in the team color, shown through the
            // player's custom name.
            class_2561 displayName = class_2561.method_43470("")
                    .method_10852(class_2561.method_43470("[" + team.getTag() + "] ").method_27692(team.getColor()))
                    .method_10852(class_2561.method_43470(player.method_5477().getString()));
            player.method_5665(displayName);
            player.method_5880(true);
        }
    }

    public void resetPlayerDisplayName(UUID playerId) {
        if (server == null) return;
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player == null) return;
        // Clears the custom name set by updatePlayerDisplayName.
        player.method_5665(null);
        player.method_5880(false);
    }

    /**
     * Members who are offline are skipped inside updatePlayerDisplayName.
     */
    private void updateAllMemberDisplayNames(Team team) {
        for (UUID member : team.getMembers()) {
            updatePlayerDisplayName(member);
        }
    }

    /**
     * Covers only online players with a team; players without a team keep whatever name they have.
     */
    public void updateAllPlayerDisplayNames() {
        if (server == null) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (getTeamByPlayer(player.method_5667()) != null) {
                updatePlayerDisplayName(player.method_5667());
            }
        }
    }

    // ========== Scoreboard ==========

    private String getScoreboardTeamName(String teamName) {
        // Example: "Red Team!" is cleaned to "redteam". "tm__" reserves room for both fixed parts,
        // so with a four-character hash up to eight name characters fit, giving at most 16. The
        // hash comes from the lower-cased name, before characters are stripped, so names that
        // clean to the same text usually still differ.
        String normalized = teamName.toLowerCase(Locale.ROOT);
        String clean = normalized.replaceAll("[^a-z0-9_]", "");
        // Names made only of stripped characters fall back to "team" and are then told apart only
        // by the hash.
        if (clean.isBlank()) {
            clean = "team";
        }

        String hash = Integer.toUnsignedString(normalized.hashCode(), 36);
        if (hash.length() > 4) {
            hash = hash.substring(0, 4);
        }

        int maxPrefixLength = SCOREBOARD_TEAM_NAME_MAX_LENGTH - "tm__".length() - hash.length();
        if (maxPrefixLength < 1) {
            maxPrefixLength = 1;
        }
        if (clean.length() > maxPrefixLength) {
            clean = clean.substring(0, maxPrefixLength);
        }

        return "tm_" + clean + "_" + hash;
    }

    /**
     * Gets or creates the scoreboard team under the derived name, then copies color, tag prefix
     * and PvP flag. Members are added by their current player name, but only those online now and
     * not already listed.
     */
    private void updateScoreboardTeam(Team team) {
        if (server == null) return;
        class_269 scoreboard = server.method_3845();
        String sbName = getScoreboardTeamName(team.getName());

        class_268 sbTeam = scoreboard.method_1153(sbName);
        if (sbTeam == null) {
            sbTeam = scoreboard.method_1171(sbName);
        }

        sbTeam.method_1141(team.getColor());
        sbTeam.method_1138(class_2561.method_43470("[" + team.getTag() + "] ").method_27692(team.getColor()));
        sbTeam.method_1135(team.isPvpEnabled());

        for (UUID memberId : team.getMembers()) {
            class_3222 player = server.method_3760().method_14602(memberId);
            if (player != null) {
                String playerName = player.method_5477().getString();
                if (!sbTeam.method_1204().contains(playerName)) {
                    scoreboard.method_1172(playerName, sbTeam);
                }
            }
        }
    }

    /**
     * If the scoreboard team is missing, the full update is run instead; it creates the team and
     * adds every online member, this player included.
     */
    private void addPlayerToScoreboardTeam(Team team, UUID playerId) {
        if (server == null) return;
        class_269 scoreboard = server.method_3845();
        String sbName = getScoreboardTeamName(team.getName());
        class_268 sbTeam = scoreboard.method_1153(sbName);
        if (sbTeam == null) {
            updateScoreboardTeam(team);
            return;
        }
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player != null) {
            scoreboard.method_1172(player.method_5477().getString(), sbTeam);
        }
    }

    /**
     * Removes the player's name from whatever scoreboard team holds it, not only the one managed
     * here; offline players are left untouched.
     */
    private void removePlayerFromScoreboard(UUID playerId) {
        if (server == null) return;
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player != null) {
            server.method_3845().method_1195(player.method_5477().getString());
        }
    }

    private void removeScoreboardTeam(String teamName) {
        if (server == null) return;
        class_269 scoreboard = server.method_3845();
        String sbName = getScoreboardTeamName(teamName);
        class_268 sbTeam = scoreboard.method_1153(sbName);
        if (sbTeam != null) {
            scoreboard.method_1191(sbTeam);
        }
    }

    /**
     * Offline members are not added, so they are added when they later join a team or the team is
     * updated.
     */
    private void syncAllScoreboardTeams() {
        for (Team team : teams.values()) {
            updateScoreboardTeam(team);
        }
    }

    // ========== Persistence ==========

    private void saveToFile() {
        // Rewrites the whole file from the teams alone: the index is rebuilt on load and playtime
        // remainders are not stored. Write errors are logged and swallowed, so callers still
        // return success.
        if (dataFile == null) return;
        try {
            JsonObject root = new JsonObject();
            JsonArray arr = new JsonArray();
            for (Team team : teams.values()) {
                arr.add(team.toJson());
            }
            root.add("teams", arr);
            Files.createDirectories(dataFile.getParent());
            try (Writer w = new OutputStreamWriter(new FileOutputStream(dataFile.toFile()), StandardCharsets.UTF_8)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(root, w);
            }
        } catch (IOException e) {
            TeamsMod.LOGGER.error("Failed to save teams data", e);
        }
    }

    private void loadFromFile() {
        if (dataFile == null) return;
        if (!Files.exists(dataFile)) return;
        // The maps are cleared only after the file parses as a JSON object, so a broken file
        // leaves the current teams in memory. A file without a "teams" array leaves everything
        // empty.
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile.toFile()), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            teams.clear();
            playerTeams.clear();
            playtimeAccumulators.clear();
            if (!root.has("teams") || !root.get("teams").isJsonArray()) {
                return;
            }

            int loadedTeams = 0;
            int skippedTeams = 0;
            int duplicateNameTeams = 0;
            int index = 0;

            for (JsonElement el : root.getAsJsonArray("teams")) {
                try {
                    // Each entry is parsed on its own, so one bad entry is counted and skipped
                    // without losing the rest.
                    Team team = Team.fromJson(el.getAsJsonObject());
                    String teamKey = team.getName().toLowerCase(Locale.ROOT);
                    if (teams.containsKey(teamKey)) {
                        duplicateNameTeams++;
                        TeamsMod.LOGGER.warn("Skipped duplicated team name in data file: {}", team.getName());
                        // Incremented here because continue skips the increment at the end of the
                        // loop.
                        index++;
                        continue;
                    }
                    teams.put(teamKey, team);
                    loadedTeams++;
                } catch (Exception entryError) {
                    skippedTeams++;
                    TeamsMod.LOGGER.warn("Skipped invalid team entry #{}: {}", index, entryError.toString());
                }
                index++;
            }

            // The file is rewritten only when repairs changed something, so later loads start from
            // cleaned data.
            boolean repaired = normalizeTeamDataAfterLoad();
            TeamsMod.LOGGER.info(
                    "Teams data loaded: {} teams (skipped {}, duplicate names {}, repaired={})",
                    loadedTeams,
                    skippedTeams,
                    duplicateNameTeams,
                    repaired
            );

            if (repaired) {
                saveToFile();
            }
        } catch (Exception e) {
            TeamsMod.LOGGER.error("Failed to load teams data", e);
        }
    }

    // ========== Admin helpers ==========

    public boolean forceAddPlayer(UUID player, String teamName) {
        // The target team is checked before detaching, so a false return leaves the player where
        // they were. A member of the target team is not detached from it, so the team and its
        // owner stay.
        Team team = teams.get(teamName.toLowerCase(Locale.ROOT));
        if (team == null) return false;
        // The full check comes first, so even a player already in the target team is refused when
        // it is at capacity.
        if (isTeamFull(team)) return false;
        if (!team.isMember(player)) detachPlayerFromAnyTeam(player);
        team.addMember(player);
        // Indexed under the lower-cased stored name, which matches the map key.
        playerTeams.put(player, team.getName().toLowerCase(Locale.ROOT));
        addPlayerToScoreboardTeam(team, player);
        updatePlayerDisplayName(player);
        saveToFile();
        return true;
    }

    public boolean forceRemovePlayer(UUID player) {
        // Same rules as a voluntary leave: a lone owner deletes the team, and otherwise ownership
        // moves.
        return leaveTeam(player);
    }

    /**
     * Scoreboard teams are cleared using the names held before loading, so teams missing from the
     * file lose theirs. Sync and display updates then rebuild from the new data, and saving writes
     * the repaired result back.
     */
    public void reload() {
        clearManagedScoreboardTeams();
        loadFromFile();
        syncAllScoreboardTeams();
        updateAllPlayerDisplayNames();
        saveToFile();
    }

    /**
     * Only scoreboard teams whose names derive from current teams are removed; other scoreboard
     * teams on the server stay.
     */
    private void clearManagedScoreboardTeams() {
        if (server == null) return;
        class_269 scoreboard = server.method_3845();
        Set<String> managedScoreboardNames = new HashSet<>();
        for (Team team : teams.values()) {
            managedScoreboardNames.add(getScoreboardTeamName(team.getName()));
        }

        for (String teamName : managedScoreboardNames) {
            class_268 sbTeam = scoreboard.method_1153(teamName);
            if (sbTeam != null) {
                scoreboard.method_1191(sbTeam);
            }
        }
    }
}
