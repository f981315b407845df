/*
 * Mutable team record holding name, tag, colour, owner, member and invite UUID sets, the PvP flag
 * and progression counters, with a JSON round trip through toJson and fromJson. Its mutators clamp
 * counters to zero or more and the level to 1..MAX_LEVEL, and member capacity grows with level.
 * Member and invite sets leave the class only as unmodifiable views, so changes must go through
 * the add and remove methods.
 */
package com.melmevio.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;

public class Team {
	public static final int BASE_MAX_MEMBERS = 5;
	public static final int LEVELS_PER_EXTRA_SLOT = 2;
	public static final int MAX_LEVEL = 50;

	private String name;
	private String tag;
	private class_124 color;
	private UUID owner;
	/**
	 * Seeded with the owner by the constructor, and by fromJson when the saved list is empty.
	 */
	private final Set<UUID> members;
	private final Set<UUID> invites;
	private boolean pvpEnabled;
	private long createdAt;
	private int level;
	/**
	 * addExperience raises both this and lifetimeExperience, while consumeExperience lowers only
	 * this one.
	 */
	private long experience;
	private long lifetimeExperience;
	private long totalPlaySeconds;
	private long totalContributionPoints;
	
	public Team(String name, UUID owner) {
		this.name = name;
		// The default tag is at most four characters, upper-cased with the default locale, e.g.
		// "dragons" gives "DRAG" and "ox" gives "OX".
		this.tag = name.length() > 4 ? name.substring(0, 4).toUpperCase() : name.toUpperCase();
		this.color = class_124.field_1068;
		this.owner = owner;
		this.members = new HashSet<>();
		this.members.add(owner);
		this.invites = new HashSet<>();
		this.pvpEnabled = false;
		this.createdAt = System.currentTimeMillis();
		this.level = 1;
		this.experience = 0L;
		this.lifetimeExperience = 0L;
		this.totalPlaySeconds = 0L;
		this.totalContributionPoints = 0L;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTag() {
		return tag;
	}
	
	public class_124 getColor() {
		return color;
	}
	
	public UUID getOwner() {
		return owner;
	}
	
	public Set<UUID> getMembers() {
		return Collections.unmodifiableSet(members);
	}
	
	public Set<UUID> getInvites() {
		return Collections.unmodifiableSet(invites);
	}
	
	public boolean isPvpEnabled() {
		return pvpEnabled;
	}
	
	public long getCreatedAt() {
		return createdAt;
	}
	
	public int getMemberCount() {
		return members.size();
	}

	public int getLevel() {
		return level;
	}

	public long getExperience() {
		return experience;
	}

	public long getLifetimeExperience() {
		return lifetimeExperience;
	}

	public long getTotalPlaySeconds() {
		return totalPlaySeconds;
	}

	public long getTotalContributionPoints() {
		return totalContributionPoints;
	}

	/**
	 * One extra slot per LEVELS_PER_EXTRA_SLOT levels above 1: level 1 or 2 gives 5, level 3 gives
	 * 6, and level 50 gives 5 + 49 / 2 = 29.
	 */
	public int getMaxMembers() {
		return BASE_MAX_MEMBERS + Math.max(0, (level - 1) / LEVELS_PER_EXTRA_SLOT);
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setColor(class_124 color) {
		this.color = color;
	}

	public void setOwner(UUID owner) {
		this.owner = owner;
	}
	
	public void setPvpEnabled(boolean pvpEnabled) {
		this.pvpEnabled = pvpEnabled;
	}

	/**
	 * Clamps each input instead of rejecting it, e.g. level 0 becomes 1, level 80 becomes 50, and
	 * experience -5 becomes 0.
	 */
	public void setProgress(int level, long experience, long lifetimeExperience, long totalPlaySeconds, long totalContributionPoints) {
		this.level = Math.max(1, Math.min(MAX_LEVEL, level));
		this.experience = Math.max(0L, experience);
		this.lifetimeExperience = Math.max(0L, lifetimeExperience);
		this.totalPlaySeconds = Math.max(0L, totalPlaySeconds);
		this.totalContributionPoints = Math.max(0L, totalContributionPoints);
	}
	
	public boolean addMember(UUID player) {
		return members.add(player);
	}
	
	public boolean removeMember(UUID player) {
		return members.remove(player);
	}
	
	public boolean isMember(UUID player) {
		return members.contains(player);
	}
	
	public boolean isOwner(UUID player) {
		return owner.equals(player);
	}
	
	public boolean addInvite(UUID player) {
		return invites.add(player);
	}
	
	public boolean removeInvite(UUID player) {
		return invites.remove(player);
	}
	
	public boolean hasInvite(UUID player) {
		return invites.contains(player);
	}

	public void addPlaytimeSeconds(long seconds) {
		// Negative input counts as 0, and a sum that overflows long wraps negative and is then
		// stored as 0 by the outer Math.max.
		this.totalPlaySeconds = Math.max(0L, this.totalPlaySeconds + Math.max(0L, seconds));
	}

	public void addContributionPoints(long points) {
		this.totalContributionPoints = Math.max(0L, this.totalContributionPoints + Math.max(0L, points));
	}

	public void addExperience(long points) {
		long safe = Math.max(0L, points);
		this.experience = Math.max(0L, this.experience + safe);
		this.lifetimeExperience = Math.max(0L, this.lifetimeExperience + safe);
	}

	/**
	 * All or nothing: when experience is below the amount it returns false and changes nothing; a
	 * negative amount counts as 0 and always succeeds.
	 */
	public boolean consumeExperience(long points) {
		long safe = Math.max(0L, points);
		if (this.experience < safe) {
			return false;
		}
		this.experience -= safe;
		return true;
	}

	/**
	 * Has no experience requirement of its own; at MAX_LEVEL it does nothing.
	 */
	public void levelUp() {
		if (this.level < MAX_LEVEL) {
			this.level++;
		}
	}
	
	public String getFormattedTag() {
		// Builds a plain String from the string forms of the colour and class_124.field_1070
		// around the bracketed tag.
		return color + "[" + tag + "]" + class_124.field_1070;
	}
	
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("name", name);
		json.addProperty("tag", tag);
		// Written with method_537() and read back in fromJson through class_124.method_533.
		json.addProperty("color", color.method_537());
		json.addProperty("owner", owner.toString());
		json.addProperty("pvpEnabled", pvpEnabled);
		json.addProperty("createdAt", createdAt);
		json.addProperty("level", level);
		json.addProperty("experience", experience);
		json.addProperty("lifetimeExperience", lifetimeExperience);
		json.addProperty("totalPlaySeconds", totalPlaySeconds);
		json.addProperty("totalContributionPoints", totalContributionPoints);
		
		JsonArray membersArray = new JsonArray();
		for (UUID member : members) {
			membersArray.add(member.toString());
		}
		json.add("members", membersArray);

		JsonArray invitesArray = new JsonArray();
		for (UUID invite : invites) {
			invitesArray.add(invite.toString());
		}
		json.add("invites", invitesArray);
		
		return json;
	}
	
	/**
	 * name, owner, tag, pvpEnabled, color and members must be present, or get returns null and the
	 * read throws; the other fields take defaults, with lifetimeExperience defaulting to the
	 * loaded experience.
	 */
	public static Team fromJson(JsonObject json) {
		String name = json.get("name").getAsString();
		UUID owner = UUID.fromString(json.get("owner").getAsString());
		// The constructor seeds members with the owner and a generated tag; the lines below
		// overwrite both.
		Team team = new Team(name, owner);
		
		team.tag = json.get("tag").getAsString();
		team.pvpEnabled = json.get("pvpEnabled").getAsBoolean();
		team.createdAt = json.has("createdAt") ? json.get("createdAt").getAsLong() : System.currentTimeMillis();
		team.level = Math.max(1, Math.min(MAX_LEVEL, json.has("level") ? json.get("level").getAsInt() : 1));
		team.experience = Math.max(0L, json.has("experience") ? json.get("experience").getAsLong() : 0L);
		team.lifetimeExperience = Math.max(0L, json.has("lifetimeExperience") ? json.get("lifetimeExperience").getAsLong() : team.experience);
		team.totalPlaySeconds = Math.max(0L, json.has("totalPlaySeconds") ? json.get("totalPlaySeconds").getAsLong() : 0L);
		team.totalContributionPoints = Math.max(0L, json.has("totalContributionPoints") ? json.get("totalContributionPoints").getAsLong() : 0L);
		
		String colorName = json.get("color").getAsString();
		class_124 format = class_124.method_533(colorName);
		// An unknown colour name falls back to class_124.field_1068, the same default the
		// constructor uses.
		team.color = format != null ? format : class_124.field_1068;
		
		team.members.clear();
		for (JsonElement el : json.getAsJsonArray("members")) {
			team.members.add(UUID.fromString(el.getAsString()));
		}

		// Only an empty saved list brings the owner back as sole member; a non-empty list is kept
		// even if it lacks the owner.
		if (team.members.isEmpty()) {
			team.members.add(owner);
		}

		team.invites.clear();
		if (json.has("invites")) {
			for (JsonElement el : json.getAsJsonArray("invites")) {
				team.invites.add(UUID.fromString(el.getAsString()));
			}
		}
		
		return team;
	}
}
