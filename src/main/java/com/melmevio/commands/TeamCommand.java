/*
 * Builds the team command tree and handles each of its subcommands as a static method. Each
 * handler reads its Brigadier arguments and gets the caller's team from the TeamManager held by
 * TeamsMod. It then runs its checks in a fixed order, changes state through the manager, and sends
 * messages built by msg. Handlers return 1 when they finish and 0 when a check stops them; when
 * the command source has no player they return 0 and send nothing. Messages are built per
 * receiving player, so broadcasts and team notices go through MessageService separately for each
 * recipient. Small helpers at the end format durations, progress bars and clickable help lines.
 */
package com.melmevio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.melmevio.TeamsMod;
import com.melmevio.compat.MinecraftCompat;
import com.melmevio.features.TeamChatManager;
import com.melmevio.i18n.MessageService;
import com.melmevio.manager.TeamManager;
import com.melmevio.model.Team;
import com.melmevio.model.TeamColor;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public class TeamCommand {
    
    /**
     * Asks the manager for every team each time completion is requested, so teams created or
     * deleted since startup show up without registering again. It feeds the name arguments of
     * join, accept and info.
     */
    private static final SuggestionProvider<class_2168> TEAM_SUGGESTIONS = (context, builder) -> {
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        for (Team team : teamManager.getAllTeams()) {
            builder.suggest(team.getName());
        }
        return builder.buildFuture();
    };
    
    /**
     * Offers the names from TeamColor.getColorNames. A typed name that is not offered still
     * reaches setColor, which rejects it when TeamColor.fromName returns null.
     */
    private static final SuggestionProvider<class_2168> COLOR_SUGGESTIONS = (context, builder) -> {
        for (String colorName : TeamColor.getColorNames()) {
            builder.suggest(colorName);
        }
        return builder.buildFuture();
    };
    
    /**
     * Registers the same tree under three roots, so /team, /teams and /t take the same
     * subcommands. The help text and clickable messages always use the /teams form.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(buildRoot("team"));
        dispatcher.register(buildRoot("teams"));
        dispatcher.register(buildRoot("t"));
    }

    /**
     * create/add and join/accept are pairs of literals that share one handler. Arguments built
     * with word() take a single token, so team names and tags cannot contain spaces; this also
     * keeps the "/teams join <name>" and "/teams info <name>" strings built from team names
     * runnable. contribute and info each run with or without their argument. chat uses
     * greedyString, so the rest of the line is the message. Running the bare root prints help.
     */
    private static LiteralArgumentBuilder<class_2168> buildRoot(String literal) {
        return class_2170.method_9247(literal)
            .then(class_2170.method_9247("create")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                    .executes(TeamCommand::createTeam)))
            .then(class_2170.method_9247("add")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                    .executes(TeamCommand::createTeam)))
            .then(class_2170.method_9247("delete")
                .executes(TeamCommand::deleteTeam))
            .then(class_2170.method_9247("join")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                    .suggests(TEAM_SUGGESTIONS)
                    .executes(TeamCommand::joinTeam)))
            .then(class_2170.method_9247("accept")
                .then(class_2170.method_9244("name", StringArgumentType.word())
                    .suggests(TEAM_SUGGESTIONS)
                    .executes(TeamCommand::joinTeam)))
            .then(class_2170.method_9247("leave")
                .executes(TeamCommand::leaveTeam))
            .then(class_2170.method_9247("invite")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(TeamCommand::invitePlayer)))
            .then(class_2170.method_9247("kick")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(TeamCommand::kickPlayer)))
            .then(class_2170.method_9247("transfer")
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(TeamCommand::transferOwnership)))
            .then(class_2170.method_9247("color")
                .then(class_2170.method_9244("color", StringArgumentType.word())
                    .suggests(COLOR_SUGGESTIONS)
                    .executes(TeamCommand::setColor)))
            .then(class_2170.method_9247("tag")
                .then(class_2170.method_9244("tag", StringArgumentType.word())
                    .executes(TeamCommand::setTag)))
            .then(class_2170.method_9247("contribute")
                .executes(TeamCommand::contributeAllFromHand)
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                    .executes(TeamCommand::contributeFromHand)))
            .then(class_2170.method_9247("level")
                .executes(TeamCommand::showLevelProgress))
            .then(class_2170.method_9247("list")
                .executes(TeamCommand::listTeams))
            .then(class_2170.method_9247("top")
                .executes(TeamCommand::showTopTeams))
            .then(class_2170.method_9247("info")
                .executes(TeamCommand::teamInfoSelf)
                .then(class_2170.method_9244("name", StringArgumentType.word())
                    .suggests(TEAM_SUGGESTIONS)
                    .executes(TeamCommand::teamInfo)))
            .then(class_2170.method_9247("chat")
                .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                    .executes(TeamCommand::teamChat)))
            .then(class_2170.method_9247("pvp")
                .executes(TeamCommand::togglePvp))
            .then(class_2170.method_9247("help")
                .executes(TeamCommand::showHelp))
            .executes(TeamCommand::showHelp);
    }
    
    /**
     * Checks run in order (name length, caller already in a team, name free), and each failure
     * stops the command before anything changes.
     */
    private static int createTeam(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        String teamName = StringArgumentType.getString(context, "name");
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();

        // The limit is inclusive: a 16-character name passes and a 17-character name is rejected.
        if (teamName.length() > 16) {
            player.method_43496(msg(player, "teams.error.name_too_long").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (teamManager.hasTeam(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.already_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        // Every false result from createTeam is reported as a taken name, whatever made the
        // manager refuse.
        if (!teamManager.createTeam(teamName, player.method_5667())) {
            player.method_43496(msg(player, "teams.error.team_name_taken").method_27692(class_124.field_1061));
            return 0;
        }

        // Every online player gets the announcement, each built with that receiver's own msg call.
        for (class_3222 onlinePlayer : context.getSource().method_9211().method_3760().method_14571()) {
            onlinePlayer.method_43496(msg(onlinePlayer, "teams.command.create.broadcast", player.method_5477().getString(), teamName).method_27692(class_124.field_1060));
        }
        return 1;
    }
    
    /**
     * Only the team owner may delete; other members get not_owner.
     */
    private static int deleteTeam(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (!team.isOwner(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.not_owner").method_27692(class_124.field_1061));
            return 0;
        }
        
        // The name is read before deleteTeam so the broadcast that follows can still show it after
        // the team is gone.
        String teamName = team.getName();
        teamManager.deleteTeam(teamName);

        for (class_3222 onlinePlayer : context.getSource().method_9211().method_3760().method_14571()) {
            onlinePlayer.method_43496(msg(onlinePlayer, "teams.command.delete.broadcast", teamName).method_27692(class_124.field_1061));
        }
        return 1;
    }
    
    /**
     * A join needs four things in order: the caller is teamless, the team exists, it has room and
     * an invite exists. Because the full check comes first, an uninvited player asking to join a
     * full team sees team_full, not need_invite.
     */
    private static int joinTeam(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        String teamName = StringArgumentType.getString(context, "name");
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        
        if (teamManager.hasTeam(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.already_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        Team team = teamManager.getTeamByName(teamName);
        if (team == null) {
            player.method_43496(msg(player, "teams.error.team_not_found").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (teamManager.isTeamFull(team)) {
            player.method_43496(msg(player, "teams.error.team_full", team.getMemberCount(), team.getMaxMembers()).method_27692(class_124.field_1061));
            return 0;
        }
        
        // Without a stored invite for this exact name and player UUID, joining is refused, so a
        // known team name alone is not enough.
        if (!teamManager.hasInvite(teamName, player.method_5667())) {
            player.method_43496(msg(player, "teams.error.need_invite").method_27692(class_124.field_1061));
            return 0;
        }
        
        // Members are looked up by UUID among online players; a null result means that member is
        // offline and is skipped.
        if (teamManager.joinTeam(teamName, player.method_5667())) {
            for (UUID memberId : team.getMembers()) {
                class_3222 member = context.getSource().method_9211().method_3760().method_14602(memberId);
                if (member != null) {
                    member.method_43496(msg(member, "teams.command.join.notify_member", player.method_5477().getString()).method_27692(class_124.field_1060));
                }
            }
            return 1;
        } else {
            player.method_43496(msg(player, "teams.error.action_failed").method_27692(class_124.field_1061));
            return 0;
        }
    }
    
    /**
     * Any other effect of leaving, such as what happens when the owner leaves, is left to
     * TeamManager.leaveTeam.
     */
    private static int leaveTeam(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        // The name is kept before leaveTeam runs so the confirmation can name the team after the
        // player's membership is removed.
        String teamName = team.getName();
        teamManager.leaveTeam(player.method_5667());

        player.method_43496(msg(player, "teams.command.leave.success", teamName).method_27692(class_124.field_1054));
        return 1;
    }
    
    /**
     * Resolving the player argument can throw CommandSyntaxException, which leaves the handler
     * through its throws clause.
     */
    private static int invitePlayer(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        // The target is resolved before the team checks, so a bad player argument fails before any
        // team check runs.
        class_3222 target = class_2186.method_9315(context, "player");
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());

        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (!team.isOwner(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.not_owner").method_27692(class_124.field_1061));
            return 0;
        }
        
        // A target who is in any team is refused, including the inviter's own team.
        if (teamManager.hasTeam(target.method_5667())) {
            player.method_43496(msg(player, "teams.error.player_in_another_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        // Fullness is checked at invite time too; joinTeam checks it again because the team can
        // fill between invite and accept.
        if (teamManager.isTeamFull(team)) {
            player.method_43496(msg(player, "teams.error.team_full", team.getMemberCount(), team.getMaxMembers()).method_27692(class_124.field_1061));
            return 0;
        }
        
        if (teamManager.invitePlayer(team.getName(), target.method_5667())) {
            player.method_43496(msg(player, "teams.command.invite.success", target.method_5477().getString()).method_27692(class_124.field_1060));
            
            // The invite text is built in the target's language. Its accept part runs "/teams join
            // <team name>" when clicked and shows a hover text, so the target can accept without
            // typing.
            class_5250 inviteMessage = msg(target, "teams.command.invite.received", team.getTag(), team.getName())
                .method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("\n"))
                .method_10852(msg(target, "teams.command.invite.accept_button").method_27695(class_124.field_1060, class_124.field_1067)
                    .method_27694(style -> style
                        .method_10958(MinecraftCompat.runCommand("/teams join " + team.getName()))
                        .method_10949(MinecraftCompat.showText(msg(target, "teams.command.invite.accept_hover")))));
            
            target.method_43496(inviteMessage);
            return 1;
        } else {
            player.method_43496(msg(player, "teams.error.action_failed").method_27692(class_124.field_1061));
            return 0;
        }
    }
    
    /**
     * Only the owner may kick, and the owner cannot kick themselves. Both rules are checked here
     * before the manager is called.
     */
    private static int kickPlayer(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        class_3222 target = class_2186.method_9315(context, "player");
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (!team.isOwner(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.not_owner").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (target.method_5667().equals(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.cannot_kick_self").method_27692(class_124.field_1061));
            return 0;
        }
        
        // Every false result from kickPlayer is reported as the target not being in the team.
        if (teamManager.kickPlayer(team.getName(), target.method_5667())) {
            player.method_43496(msg(player, "teams.command.kick.success", target.method_5477().getString()).method_27692(class_124.field_1060));
            // The kicked player is told by name which team removed them, in their own language.
            target.method_43496(msg(target, "teams.command.kick.kicked", team.getName()).method_27692(class_124.field_1061));
            return 1;
        } else {
            player.method_43496(msg(player, "teams.error.target_not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
    }
    
    /**
     * Ownership moves only to another current member. The self and membership checks run here so
     * the manager gets a valid pair, and any later false result is reported as transfer_failed.
     */
    private static int transferOwnership(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        class_3222 target = class_2186.method_9315(context, "player");
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (!team.isOwner(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.not_owner").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (target.method_5667().equals(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.transfer_self").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (!team.isMember(target.method_5667())) {
            player.method_43496(msg(player, "teams.error.target_not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        // The manager is keyed by the two player UUIDs, not the team name.
        if (teamManager.transferOwnership(player.method_5667(), target.method_5667())) {
            // After the transfer, every online member, including the old owner, is told who the
            // new owner is.
            for (UUID memberId : team.getMembers()) {
                class_3222 member = context.getSource().method_9211().method_3760().method_14602(memberId);
                if (member != null) {
                    member.method_43496(msg(member, "teams.command.transfer.broadcast", target.method_5477().getString()).method_27692(class_124.field_1065));
                }
            }
            return 1;
        } else {
            player.method_43496(msg(player, "teams.error.transfer_failed").method_27692(class_124.field_1061));
            return 0;
        }
    }
    
    /**
     * Owner-only. The colour argument is resolved through TeamColor.fromName, and a null result
     * means the name is unknown.
     */
    private static int setColor(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        String colorName = StringArgumentType.getString(context, "color");
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (!team.isOwner(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.not_owner").method_27692(class_124.field_1061));
            return 0;
        }
        
        class_124 color = TeamColor.fromName(colorName);
        if (color == null) {
            player.method_43496(msg(player, "teams.error.invalid_color").method_27692(class_124.field_1061));
            return 0;
        }
        
        teamManager.setTeamColor(team.getName(), color);

        // The confirmation is styled with the colour just chosen, so the owner sees it at once.
        player.method_43496(msg(player, "teams.command.color.success", colorName).method_27692(color));
        return 1;
    }
    
    /**
     * Owner-only. Tags longer than six characters are rejected; shorter tags are stored in upper
     * case.
     */
    private static int setTag(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        String tag = StringArgumentType.getString(context, "tag");
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (!team.isOwner(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.not_owner").method_27692(class_124.field_1061));
            return 0;
        }
        
        // Inclusive limit: "ABCDEF" (6) passes and "ABCDEFG" (7) is rejected.
        if (tag.length() > 6) {
            player.method_43496(msg(player, "teams.error.tag_too_long").method_27692(class_124.field_1061));
            return 0;
        }
        
        // Locale.ROOT keeps upper-casing the same whatever the server's default locale is; "abc"
        // becomes "ABC".
        String normalizedTag = tag.toUpperCase(Locale.ROOT);
        teamManager.setTeamTag(team.getName(), normalizedTag);

        player.method_43496(msg(player, "teams.command.tag.success", normalizedTag).method_27692(team.getColor()));
        return 1;
    }

    /**
     * -1 means "the whole held stack"; contributeFromHandInternal takes any value of zero or less
     * as that request.
     */
    private static int contributeAllFromHand(CommandContext<class_2168> context) {
        return contributeFromHandInternal(context, -1);
    }

    /**
     * The argument type already makes amount at least 1, so this path never uses the whole-stack
     * meaning.
     */
    private static int contributeFromHand(CommandContext<class_2168> context) {
        return contributeFromHandInternal(context, IntegerArgumentType.getInteger(context, "amount"));
    }

    /**
     * Turns held items into team contribution points. The order matters: compute the amount, price
     * it, record it with the manager, and only then remove the items. A failed record leaves the
     * player's items untouched.
     */
    private static int contributeFromHandInternal(CommandContext<class_2168> context, int requestedAmount) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());

        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }

        // This stack is the one that is priced and later shrunk, so both steps refer to the same
        // held items.
        class_1799 stack = player.method_6047();
        if (stack.method_7960()) {
            player.method_43496(msg(player, "teams.error.hold_item").method_27692(class_124.field_1061));
            return 0;
        }

        // Zero or less takes the full stack count; otherwise the request is capped at what is
        // held. Holding 20 items, "/teams contribute 64" uses 20 and a bare "/teams contribute"
        // also uses 20.
        int amount = requestedAmount <= 0 ? stack.method_7947() : Math.min(requestedAmount, stack.method_7947());
        // Only reached when the stack's count is itself zero or less.
        if (amount <= 0) {
            player.method_43496(msg(player, "teams.error.invalid_amount").method_27692(class_124.field_1061));
            return 0;
        }

        // Points are worked out for the chosen amount before anything is removed; zero or less
        // means this item earns nothing and the command stops with the stack intact.
        long points = teamManager.calculateContributionPoints(stack, amount);
        if (points <= 0L) {
            player.method_43496(msg(player, "teams.error.item_no_points").method_27692(class_124.field_1061));
            return 0;
        }

        // The display name is read before the stack is shrunk, so the message still names the item
        // when the whole stack is used up.
        String itemName = stack.method_7964().getString();

        // A null result means the contribution was not recorded, and the player gets the failure
        // message and keeps the items.
        TeamManager.ProgressUpdate progress = teamManager.contributeToTeam(player.method_5667(), points);
        if (progress == null) {
            player.method_43496(msg(player, "teams.error.contribution_failed").method_27692(class_124.field_1061));
            return 0;
        }
        // Items are removed only after the manager has returned a result, so a recorded
        // contribution is always paid for and a failed one costs nothing.
        stack.method_7934(amount);

        player.method_43496(msg(player, "teams.command.contribute.success", amount, itemName, points).method_27692(class_124.field_1060));

        // A level-up line appears only when at least one level was gained. It takes level and
        // member cap from the team held in the progress result.
        if (progress.getLevelsGained() > 0) {
            Team updated = progress.getTeam();
            player.method_43496(msg(player, "teams.command.contribute.levelup", updated.getLevel(), updated.getMaxMembers()).method_27692(class_124.field_1065));
        }

        return 1;
    }

    /**
     * Prints the caller's team stats. When a next level exists it adds the XP still needed and a
     * ten-segment bar; otherwise it prints the max-level line.
     */
    private static int showLevelProgress(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());

        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }

        long required = teamManager.getRequiredXpForNextLevel(team);
        long currentXp = team.getExperience();
        // The remainder is clamped at zero; with 500 required and 320 held it is 180, and with 320
        // required and 500 held it is 0, not -180.
        long remaining = Math.max(0, required - currentXp);
        double percent = teamManager.getLevelProgressPercent(team);

        player.method_43496(msg(player, "teams.level.header").method_27695(team.getColor(), class_124.field_1067));
        player.method_43496(msg(player, "teams.level.level", team.getLevel()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "teams.level.members", team.getMemberCount(), team.getMaxMembers()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "teams.level.xp_total", team.getLifetimeExperience()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "teams.level.resources", team.getTotalContributionPoints()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "teams.level.playtime", formatDuration(team.getTotalPlaySeconds())).method_27692(class_124.field_1054));

        // A required value of zero or less is taken to mean there is no next level.
        if (required > 0) {
            player.method_43496(msg(player, "teams.level.xp_next", currentXp, required, remaining).method_27692(class_124.field_1075));
            player.method_43496(class_2561.method_43470(buildProgressBar(percent)).method_27692(class_124.field_1060));
        } else {
            player.method_43496(msg(player, "teams.level.max").method_27695(class_124.field_1065, class_124.field_1067));
        }

        return 1;
    }

    /**
     * Shows at most the first ten teams in the order the manager ranks them, with ranks counted
     * from 1.
     */
    private static int showTopTeams(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        List<Team> top = teamManager.getTeamsRanked();

        // An empty ranking is not an error, so the command still returns 1 after saying there are
        // no teams.
        if (top.isEmpty()) {
            player.method_43496(msg(player, "teams.error.no_teams").method_27692(class_124.field_1080));
            return 1;
        }

        player.method_43496(msg(player, "teams.top.header").method_27695(class_124.field_1065, class_124.field_1067));
        int limit = Math.min(10, top.size());
        for (int i = 0; i < limit; i++) {
            Team team = top.get(i);
            player.method_43496(msg(player, "teams.top.entry", i + 1, team.getTag(), team.getName(), team.getLevel(), team.getLifetimeExperience(),
                team.getMemberCount(), team.getMaxMembers())
                .method_27692(team.getColor()));
        }

        return 1;
    }
    
    /**
     * Lists every team in the order the manager's collection gives them. Each line runs "/teams
     * info <name>" when clicked, followed by a total count.
     */
    private static int listTeams(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Collection<Team> allTeams = teamManager.getAllTeams();
        
        // As in showTopTeams, having no teams counts as success.
        if (allTeams.isEmpty()) {
            player.method_43496(msg(player, "teams.error.no_teams").method_27692(class_124.field_1080));
            return 1;
        }
        
        player.method_43496(msg(player, "teams.list.header").method_27695(class_124.field_1065, class_124.field_1067));
        
        for (Team team : allTeams) {
            class_5250 teamLine = msg(player, "teams.list.entry", team.getTag(), team.getName(), team.getLevel(), team.getMemberCount(), team.getMaxMembers())
                .method_27692(team.getColor())
                .method_27694(style -> style
                    .method_10958(MinecraftCompat.runCommand("/teams info " + team.getName()))
                    .method_10949(MinecraftCompat.showText(msg(player, "teams.list.hover"))));
            
            player.method_43496(teamLine);
        }
        
        player.method_43496(msg(player, "teams.list.total", allTeams.size()).method_27692(class_124.field_1054));
        return 1;
    }
    
    /**
     * Info for the caller's own team; returns 0 with not_in_team when the caller has none.
     */
    private static int teamInfoSelf(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        showTeamInfo(player, team, context);
        return 1;
    }
    
    /**
     * Info for a named team that any player may look up; an unknown name gives team_not_found.
     */
    private static int teamInfo(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        String teamName = StringArgumentType.getString(context, "name");
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByName(teamName);
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.team_not_found").method_27692(class_124.field_1061));
            return 0;
        }
        
        showTeamInfo(player, team, context);
        return 1;
    }
    
    /**
     * Shared by both info commands. It prints the header, owner, colour, PvP state, level, XP
     * progress, members, resources and playtime, then one line per member.
     */
    private static void showTeamInfo(class_3222 player, Team team, CommandContext<class_2168> context) {
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        long required = teamManager.getRequiredXpForNextLevel(team);
        // Progress reads "current/required", such as "320/500", or the literal "MAX" when there is
        // no next level.
        String levelProgress = required > 0 ? team.getExperience() + "/" + required : "MAX";

        player.method_43496(msg(player, "teams.info.header", team.getTag(), team.getName()).method_27695(team.getColor(), class_124.field_1067));

        class_3222 owner = context.getSource().method_9211().method_3760().method_14602(team.getOwner());
        // Only online players can be named, so an offline owner is shown as the unlocalized word
        // "Offline".
        player.method_43496(msg(player, "teams.info.owner", owner != null ? owner.method_5477().getString() : "Offline").method_27692(class_124.field_1054));

        player.method_43496(msg(player, "teams.info.color", team.getColor().method_537()).method_27692(team.getColor()));
        // The ON/OFF words are fixed English strings placed into the localized line, and the
        // line's style depends on the PvP flag.
        player.method_43496(msg(player, "teams.info.pvp", team.isPvpEnabled() ? "ON" : "OFF")
            .method_27692(team.isPvpEnabled() ? class_124.field_1060 : class_124.field_1061));
        player.method_43496(msg(player, "teams.info.level", team.getLevel()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "teams.info.progress", levelProgress).method_27692(class_124.field_1075));
        player.method_43496(msg(player, "teams.info.members", team.getMemberCount(), team.getMaxMembers()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "teams.info.resources", team.getTotalContributionPoints()).method_27692(class_124.field_1054));
        player.method_43496(msg(player, "teams.info.playtime", formatDuration(team.getTotalPlaySeconds())).method_27692(class_124.field_1054));

        player.method_43496(msg(player, "teams.info.members_list").method_27692(class_124.field_1065));
        // Offline members are shown as "Offline" in a separate style, and the owner's line gets "
        // (Owner)" added.
        for (UUID memberId : team.getMembers()) {
            class_3222 member = context.getSource().method_9211().method_3760().method_14602(memberId);
            boolean online = member != null;
            String name = online ? member.method_5477().getString() : "Offline";
            String role = team.isOwner(memberId) ? " (Owner)" : "";

            player.method_43496(class_2561.method_43470(" - " + name + role)
                .method_27692(online ? team.getColor() : class_124.field_1080));
        }
    }
    
    /**
     * Passes the rest of the line to TeamChatManager and always returns 1; checks such as whether
     * the sender has a team are up to that class.
     */
    private static int teamChat(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        String message = StringArgumentType.getString(context, "message");
        TeamChatManager.sendTeamMessage(player, message);
        return 1;
    }
    
    /**
     * Owner-only. The manager flips the flag and returns the new state, and each online member is
     * told the result.
     */
    private static int togglePvp(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        TeamManager teamManager = TeamsMod.getInstance().getTeamManager();
        Team team = teamManager.getTeamByPlayer(player.method_5667());
        
        if (team == null) {
            player.method_43496(msg(player, "teams.error.not_in_team").method_27692(class_124.field_1061));
            return 0;
        }
        
        if (!team.isOwner(player.method_5667())) {
            player.method_43496(msg(player, "teams.error.not_owner").method_27692(class_124.field_1061));
            return 0;
        }
        
        boolean newState = teamManager.togglePvp(team.getName());
        for (UUID memberId : team.getMembers()) {
            class_3222 member = context.getSource().method_9211().method_3760().method_14602(memberId);
            if (member != null) {
                // The on/off word is fetched as raw text in each member's own language and placed
                // into that member's status message.
                String status = newState ? MessageService.rawForPlayer(member, "teams.pvp.on") : MessageService.rawForPlayer(member, "teams.pvp.off");

                member.method_43496(msg(member, "teams.command.pvp.status", status)
                    .method_27692(newState ? class_124.field_1060 : class_124.field_1061));
            }
        }
        
        return 1;
    }

    /**
     * Prints one clickable line per subcommand. The entries use the /teams form, plus lines for
     * the /t shortcut and /ping.
     */
    private static int showHelp(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        player.method_43496(msg(player, "teams.help.header").method_27695(class_124.field_1065, class_124.field_1067));
        player.method_43496(msg(player, "teams.help.recommended").method_27692(class_124.field_1080));
        helpLine(player, "/teams create <name>", "teams.help.create");
        helpLine(player, "/teams add <name>", "teams.help.add_alias");
        helpLine(player, "/teams delete", "teams.help.delete");
        helpLine(player, "/teams join <name>", "teams.help.join");
        helpLine(player, "/teams accept <name>", "teams.help.accept_alias");
        helpLine(player, "/teams leave", "teams.help.leave");
        helpLine(player, "/teams invite <player>", "teams.help.invite");
        helpLine(player, "/teams kick <player>", "teams.help.kick");
        helpLine(player, "/teams transfer <player>", "teams.help.transfer");
        helpLine(player, "/teams color <color>", "teams.help.color");
        helpLine(player, "/teams tag <tag>", "teams.help.tag");
        helpLine(player, "/teams contribute [amount]", "teams.help.contribute");
        helpLine(player, "/teams level", "teams.help.level");
        helpLine(player, "/teams list", "teams.help.list");
        helpLine(player, "/teams top", "teams.help.top");
        helpLine(player, "/teams info [name]", "teams.help.info");
        helpLine(player, "/teams chat <msg>", "teams.help.chat");
        helpLine(player, "/teams pvp", "teams.help.pvp");
        helpLine(player, "/t ...", "teams.help.short_alias");
        helpLine(player, "/ping", "teams.help.ping");
        return 1;
    }

    /**
     * Clamps the percent to 0..100, maps it to ten segments and rounds; 37.5 gives 3.75, which
     * rounds to 4 and yields "[####------] 37.5%". The printed number is the unclamped input, so
     * 120 fills all ten segments but still reads "120.0%".
     */
    private static String buildProgressBar(double percent) {
        int bars = 10;
        int filled = (int) Math.round((Math.max(0.0, Math.min(100.0, percent)) / 100.0) * bars);
        String filledPart = "#".repeat(Math.max(0, filled));
        String emptyPart = "-".repeat(Math.max(0, bars - filled));
        return "[" + filledPart + emptyPart + "] " + String.format(Locale.ROOT, "%.1f%%", percent);
    }

    /**
     * Negative input counts as zero, and leftover seconds are dropped: 3725 seconds gives "1h 2m".
     */
    private static String formatDuration(long seconds) {
        long total = Math.max(0, seconds);
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        return hours + "h " + minutes + "m";
    }

    /**
     * The command text is styled and given a click action from MinecraftCompat.suggestCommand with
     * the same text, plus a hover hint. The localized description follows after a dash.
     */
    private static void helpLine(class_3222 player, String cmd, String descriptionKey) {
        player.method_43496(class_2561.method_43470("  ")
            .method_10852(class_2561.method_43470(cmd)
                .method_27692(class_124.field_1075)
                .method_27694(style -> style
                    .method_10958(MinecraftCompat.suggestCommand(cmd))
                    .method_10949(MinecraftCompat.showText(msg(player, "teams.help.click")))))
            .method_10852(class_2561.method_43470(" - "))
            .method_10852(msg(player, descriptionKey).method_27692(class_124.field_1080)));
    }

    /**
     * Every player-facing text in this class is built here, keyed by the receiving player, so each
     * broadcast is localized separately for each recipient.
     */
    private static class_5250 msg(class_3222 player, String key, Object... args) {
        return MessageService.forPlayer(player, key, args);
    }
}
