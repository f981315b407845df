/*
 * Registers /teamadmin, an admin-only command tree for managing any team. Under it are disband,
 * forceadd, forceremove, reload and list. Every handler reaches the shared TeamManager through
 * TeamsMod.getInstance(). Each returns 1 on success and 0 on failure. Feedback to the command
 * source is localized for that source through msg. Success feedback passes true as the second
 * argument and error feedback passes false. Messages sent to an affected player are localized for
 * that player.
 */
package com.melmevio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.melmevio.TeamsMod;
import com.melmevio.compat.MinecraftCompat;
import com.melmevio.i18n.MessageService;
import com.melmevio.manager.TeamManager;
import com.melmevio.model.Team;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/**
 * Admin Commands
 * /teamadmin - Admin commands
 */
public class TeamAdminCommand {

    /**
     * Suggestions are rebuilt from the current team list on each request, so newly created or
     * disbanded teams show up without restarting.
     */
    private static final SuggestionProvider<class_2168> TEAM_SUGGESTIONS = (context, builder) -> {
        for (Team team : TeamsMod.getInstance().getTeamManager().getAllTeams()) {
            builder.suggest(team.getName());
        }
        return builder.buildFuture();
    };

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("teamadmin")
                .requires(source -> hasAdminPermission(source))
                .then(class_2170.method_9247("disband")
                    .then(class_2170.method_9244("team", StringArgumentType.word())
                        .suggests(TEAM_SUGGESTIONS)
                        .executes(TeamAdminCommand::disbandTeam)))
                .then(class_2170.method_9247("forceadd")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                            .suggests(TEAM_SUGGESTIONS)
                            .executes(TeamAdminCommand::forceAdd))))
                .then(class_2170.method_9247("forceremove")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(TeamAdminCommand::forceRemove)))
                .then(class_2170.method_9247("reload")
                    .executes(TeamAdminCommand::reload))
                .then(class_2170.method_9247("list")
                    .executes(TeamAdminCommand::adminList)));
    }

    private static boolean hasAdminPermission(class_2168 source) {
        return MinecraftCompat.hasAdminPermission(source);
    }

    private static int disbandTeam(CommandContext<class_2168> context) {
        String teamName = StringArgumentType.getString(context, "team");
        // Any false result from deleteTeam is reported as team not found; no other cause is told
        // apart here.
        if (TeamsMod.getInstance().getTeamManager().deleteTeam(teamName)) {
            context.getSource().method_9226(() ->
                msg(context.getSource(), "teams.admin.disband.success", teamName)
                        .method_27692(class_124.field_1060), true);
            return 1;
        } else {
            context.getSource().method_9226(() ->
                msg(context.getSource(), "teams.error.team_not_found")
                        .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    private static int forceAdd(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, "player");
        String teamName = StringArgumentType.getString(context, "team");

        TeamManager manager = TeamsMod.getInstance().getTeamManager();
        Team team = manager.getTeamByName(teamName);

        if (team == null) {
            context.getSource().method_9226(() ->
                msg(context.getSource(), "teams.error.team_not_found")
                        .method_27692(class_124.field_1061), false);
            return 0;
        }

        // Capacity is checked here so the admin sees current and maximum member counts. The later
        // false result from forceAddPlayer is reported only as a generic failure.
        if (manager.isTeamFull(team)) {
            context.getSource().method_9226(() ->
                msg(context.getSource(), "teams.error.team_full", team.getMemberCount(), team.getMaxMembers())
                        .method_27692(class_124.field_1061), false);
            return 0;
        }

        // The player is identified by the value from method_5667, while the feedback names them
        // through method_5477.
        if (manager.forceAddPlayer(target.method_5667(), teamName)) {
            context.getSource().method_9226(() ->
                msg(context.getSource(), "teams.admin.forceadd.success", target.method_5477().getString(), teamName)
                        .method_27692(class_124.field_1060), true);
            // The target is told in their own language, separately from the admin's feedback.
            target.method_43496(MessageService.forPlayer(target, "teams.admin.forceadd.target", teamName)
                    .method_27692(class_124.field_1054));
            return 1;
        } else {
            context.getSource().method_9226(() ->
                msg(context.getSource(), "teams.error.action_failed")
                        .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    private static int forceRemove(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, "player");
        // A false result is reported as the player not being in a team.
        if (TeamsMod.getInstance().getTeamManager().forceRemovePlayer(target.method_5667())) {
            context.getSource().method_9226(() ->
                msg(context.getSource(), "teams.admin.forceremove.success", target.method_5477().getString())
                        .method_27692(class_124.field_1060), true);
            target.method_43496(MessageService.forPlayer(target, "teams.admin.forceremove.target")
                    .method_27692(class_124.field_1061));
            return 1;
        } else {
            context.getSource().method_9226(() ->
                msg(context.getSource(), "teams.error.not_in_team")
                        .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    private static int reload(CommandContext<class_2168> context) {
        // Success feedback is sent whatever reload did, because it returns no result to check.
        TeamsMod.getInstance().getTeamManager().reload();
        context.getSource().method_9226(() ->
            msg(context.getSource(), "teams.admin.reload.success")
                    .method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int adminList(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        // Listing requires a player source; the console passes the permission check but gets 0 and
        // no output.
        if (player == null) return 0;

        TeamManager manager = TeamsMod.getInstance().getTeamManager();
        player.method_43496(MessageService.forPlayer(player, "teams.admin.list.header")
                .method_27695(class_124.field_1065, class_124.field_1067));
        int count = 0;
        // Each entry is shown in its team's color. The PvP flag is inserted as literal "ON" or
        // "OFF" rather than a translated word.
        for (Team team : manager.getAllTeams()) {
            player.method_43496(MessageService.forPlayer(player, "teams.admin.list.entry",
                team.getTag(), team.getName(), team.getLevel(), team.getMemberCount(),
                team.getMaxMembers(), team.getLifetimeExperience(),
                team.isPvpEnabled() ? "ON" : "OFF")
                    .method_27692(team.getColor()));
            // The counter is raised once per entry sent, so the total always matches the lines
            // above it.
            count++;
        }
        player.method_43496(MessageService.forPlayer(player, "teams.admin.list.total", count)
                .method_27692(class_124.field_1054));

        return 1;
    }

    /**
     * Shortens repeated MessageService.forSource calls so that admin feedback is localized for
     * whoever ran the command.
     */
    private static class_5250 msg(class_2168 source, String key, Object... args) {
        return MessageService.forSource(source, key, args);
    }
}
