/*
 * Mod entry point that creates one TeamManager and hooks it into the server's events. It registers
 * three command trees and a friendly-fire handler. Team data is loaded when the server has started
 * and saved on shutdown, on every player disconnect and every 6000 ticks. A per-tick callback
 * keeps two separate counters: every 20th tick it advances playtime progress, and every 6000th
 * tick it refreshes all display names and saves. Command classes reach the manager through the
 * static getInstance().getTeamManager().
 */
package com.melmevio;

import com.melmevio.commands.PingCommand;
import com.melmevio.commands.TeamAdminCommand;
import com.melmevio.commands.TeamCommand;
import com.melmevio.features.FriendlyFireHandler;
import com.melmevio.manager.TeamManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeamsMod implements ModInitializer {

    public static final String MOD_ID = "teams";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set at the start of onInitialize and null before it; command handlers and suggestion
     * providers read the manager through it.
     */
    private static TeamsMod instance;
    private TeamManager teamManager;
    /**
     * Both counters are read and written only inside the end-of-tick callback and are reset to 0
     * once they reach their thresholds.
     */
    private int tickCounter = 0;
    private int secondCounter = 0;

    @Override
    public void onInitialize() {
        instance = this;
        
        LOGGER.info("Teams Mod is loading...");

        // Initialize managers
        teamManager = new TeamManager();

        // Register commands using Fabric API
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            TeamCommand.register(dispatcher);
            TeamAdminCommand.register(dispatcher);
            PingCommand.register(dispatcher);
        });

        // Register event handlers
        FriendlyFireHandler.register();

        // Server lifecycle events
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Loading waits for the started server, so the count logged next reflects the teams
            // that were just loaded.
            teamManager.load(server);
            LOGGER.info("Teams Mod loaded! {} teams active", teamManager.getAllTeams().size());
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            teamManager.save();
            LOGGER.info("Teams data saved!");
        });

        // Player join event - update display names
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The display-name refresh for the joining player is queued as a task on the server
            // instead of running inline in the join callback.
            server.execute(() -> {
                teamManager.updatePlayerDisplayName(handler.field_14140.method_5667());
            });
        });

        // Player disconnect event - save data
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Saves all team data on every disconnect, in addition to the periodic and shutdown
            // saves.
            teamManager.save();
        });

        // Server tick - handle player playtime progress and periodic saves
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // At 20 ticks per second, 6000 ticks is 300 seconds, or five minutes; for example, the
            // 6000th tick triggers both branches and resets both counters to 0.
            tickCounter++;
            secondCounter++;

            // Every second (20 ticks), process playtime progress
            if (secondCounter >= 20) {
                secondCounter = 0;
                teamManager.processPlaytimeProgress();
            }

            // Every 5 minutes (6000 ticks), save and update display names
            if (tickCounter >= 6000) {
                tickCounter = 0;
                teamManager.updateAllPlayerDisplayNames();
                teamManager.save();
            }
        });

        LOGGER.info("Teams Mod initialized!");
    }

    public static TeamsMod getInstance() {
        return instance;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }
}
