/*
 * Tests Team's JSON form: a full round trip, required fields that must throw when absent, optional
 * fields that default or are clamped, repair of empty member lists and unknown colours, and the
 * member cap by level. saved builds a team with every field set and serialises it, giving each
 * test a fresh object to change.
 */
package com.melmevio.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;

import org.junit.jupiter.api.Test;

class TeamTest {
    private static final UUID OWNER = UUID.randomUUID();
    private static final UUID MEMBER = UUID.randomUUID();

    /** A team as the data file holds it. */
    private static JsonObject saved() {
        Team team = new Team("Dragons", OWNER);
        team.addMember(MEMBER);
        team.addInvite(UUID.randomUUID());
        // The colour is stored by name, and the round-trip test checks that the name is gold.
        team.setColor(class_124.field_1065);
        team.setPvpEnabled(true);
        team.setProgress(7, 30, 900, 3600, 500);
        return team.toJson();
    }

    @Test
    void jsonRoundTripKeepsEveryField() {
        JsonObject json = saved();
        // Reading the JSON back and writing it again gives an equal object.
        assertEquals(json, Team.fromJson(json).toJson());
        assertEquals("gold", json.get("color").getAsString());
    }

    @Test
    void requiredFieldsThrowWhenMissing() {
        for (String field : List.of("name", "owner", "tag", "pvpEnabled", "color", "members")) {
            // Each case starts from a fresh copy, so only one field is missing at a time.
            JsonObject json = saved();
            json.remove(field);
            assertThrows(RuntimeException.class, () -> Team.fromJson(json), field);
        }
    }

    @Test
    void optionalFieldsDefaultAndOutOfRangeValuesAreClamped() {
        JsonObject json = saved();
        for (String field : List.of("createdAt", "level", "lifetimeExperience", "totalPlaySeconds", "invites")) {
            json.remove(field);
        }
        Team team = Team.fromJson(json);
        assertEquals(1, team.getLevel());
        // With lifetimeExperience removed it comes back as 30, the second number passed to
        // setProgress.
        assertEquals(30, team.getLifetimeExperience());
        assertEquals(0, team.getTotalPlaySeconds());
        assertTrue(team.getInvites().isEmpty());

        // Level 99 is clamped to MAX_LEVEL, negative experience to 0, and a negative level to 1.
        json.addProperty("level", 99);
        json.addProperty("experience", -5);
        team = Team.fromJson(json);
        assertEquals(Team.MAX_LEVEL, team.getLevel());
        assertEquals(0, team.getExperience());
        json.addProperty("level", -3);
        assertEquals(1, Team.fromJson(json).getLevel());
    }

    @Test
    void emptyMembersRestoreTheOwnerAndAnUnknownColourIsWhite() {
        JsonObject json = saved();
        json.add("members", new JsonArray());
        json.addProperty("color", "pink");
        Team team = Team.fromJson(json);
        // With an empty member list the owner alone is restored.
        assertEquals(Set.of(OWNER), team.getMembers());
        assertEquals(class_124.field_1068, team.getColor());
    }

    @Test
    void memberCapGrowsOneSlotEveryTwoLevels() {
        Team team = new Team("Dragons", OWNER);
        // Worked: the cap is 5 at levels 1 and 2, 6 at level 3 and 29 at level 50, one extra slot
        // for every two levels.
        int[][] levelAndCap = {{1, 5}, {2, 5}, {3, 6}, {50, 29}};
        for (int[] pair : levelAndCap) {
            team.setProgress(pair[0], 0, 0, 0, 0);
            assertEquals(pair[1], team.getMaxMembers(), "level " + pair[0]);
        }
    }
}
