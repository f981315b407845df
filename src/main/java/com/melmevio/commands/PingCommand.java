/*
 * Handles /ping for the sender and for a named player. It reads a latency value from the player's
 * connection and classifies it with one shared set of thresholds: below 50, 100, 150, 250 and 400,
 * then everything above. Each class picks a text color, a translation key for the quality word and
 * a five-slot bar string. Every text is resolved in the language of the player who ran the
 * command.
 */
package com.melmevio.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.melmevio.i18n.MessageService;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Player Ping Command
 * Shows player ping/latency
 */
public class PingCommand {

    /**
     * "/ping" shows the sender's own ping and "/ping <player>" shows another player's.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("ping")
                .executes(PingCommand::showOwnPing)
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(PingCommand::showPlayerPing)));
    }

    private static int showOwnPing(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        // Sources without a player, such as the console, get 0 and no output.
        if (player == null) return 0;

        int ping = player.field_13987.method_52405();
        class_124 pingColor = getPingColor(ping);
        // The quality word is fetched as a raw localized string so it can be inserted as an
        // argument into the quality_label message.
        String pingQuality = MessageService.rawForPlayer(player, getPingQualityKey(ping));
        String pingBars = getPingBars(ping);

        // The header line is sent three times, framing the title and closing the block under the
        // bars.
        player.method_43496(MessageService.forPlayer(player, "teams.ping.header")
                .method_27692(class_124.field_1065));
        player.method_43496(MessageService.forPlayer(player, "teams.ping.self.title")
                .method_27695(class_124.field_1065, class_124.field_1067));
        player.method_43496(MessageService.forPlayer(player, "teams.ping.header")
                .method_27692(class_124.field_1065));
        player.method_43496(MessageService.forPlayer(player, "teams.ping.ping_label", ping)
                .method_27695(pingColor, class_124.field_1067));
        player.method_43496(MessageService.forPlayer(player, "teams.ping.quality_label", pingQuality)
                .method_27692(pingColor));
        player.method_43496(class_2561.method_43470("  " + pingBars)
                .method_27692(pingColor));
        player.method_43496(MessageService.forPlayer(player, "teams.ping.header")
                .method_27692(class_124.field_1065));

        return 1;
    }

    private static int showPlayerPing(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 sender = context.getSource().method_44023();
        // The target argument is resolved before the sender check, so an invalid selector throws a
        // syntax exception even when the console runs the command.
        class_3222 target = class_2186.method_9315(context, "player");
        if (sender == null) return 0;

        int ping = target.field_13987.method_52405();
        class_124 pingColor = getPingColor(ping);
        // Quality and all other text follow the sender's language, not the target's.
        String pingQuality = MessageService.rawForPlayer(sender, getPingQualityKey(ping));

        sender.method_43496(MessageService.forPlayer(sender, "teams.ping.other",
            target.method_5477().getString(), ping, getPingBars(ping), pingQuality)
                .method_27692(pingColor));

        return 1;
    }

    /**
     * Each check is a strict less-than on a rising bound. For example, ping 120 fails the checks
     * for 50 and 100 and matches 150, giving the third color, the "good" key and "[|||--]".
     * Exactly 50 falls into the second band.
     */
    private static class_124 getPingColor(int ping) {
        if (ping < 50) return class_124.field_1060;
        if (ping < 100) return class_124.field_1077;
        if (ping < 150) return class_124.field_1054;
        if (ping < 250) return class_124.field_1065;
        if (ping < 400) return class_124.field_1061;
        return class_124.field_1079;
    }

    private static String getPingQualityKey(int ping) {
        if (ping < 50) return "teams.ping.quality.excellent";
        if (ping < 100) return "teams.ping.quality.very_good";
        if (ping < 150) return "teams.ping.quality.good";
        if (ping < 250) return "teams.ping.quality.average";
        if (ping < 400) return "teams.ping.quality.poor";
        return "teams.ping.quality.very_bad";
    }

    /**
     * The bars have only five levels, so anything at 250 or above shows "[|----]", and the poor
     * and very bad bands look the same here.
     */
    private static String getPingBars(int ping) {
        if (ping < 50) return "[|||||]";
        if (ping < 100) return "[||||-]";
        if (ping < 150) return "[|||--]";
        if (ping < 250) return "[||---]";
        return "[|----]";
    }
}
