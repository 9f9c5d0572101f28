// Stand-in for the game's server; its levels, kept in memory, are the save.
package net.minecraft.server;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final boolean dedicated;
    private final boolean published;
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final ServerLevel end = new ServerLevel(this, Level.END);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(boolean dedicated, boolean published) {
        this.dedicated = dedicated;
        this.published = published;
    }

    public MinecraftServer start() {
        fire(ServerLifecycleEvents.SERVER_STARTING);
        // Saved entities load before the server has started.
        getAllLevels().forEach(ServerLevel::load);
        fire(ServerLifecycleEvents.SERVER_STARTED);
        return this;
    }

    /**
     * Only fires END_SERVER_TICK; the game's tick also fires START_SERVER_TICK and ticks every
     * level.
     */
    public void tick() {
        tickCount++;
        fire(ServerTickEvents.END_SERVER_TICK);
    }

    /**
     * Only fires SERVER_STOPPED; the game first fires SERVER_STOPPING and saves and closes its
     * levels.
     */
    public void stop() {
        fire(ServerLifecycleEvents.SERVER_STOPPED);
    }

    private void fire(Event<Consumer<MinecraftServer>> event) {
        event.listeners().forEach(listener -> listener.accept(this));
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    public boolean isPublished() {
        return published;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel end() {
        return end;
    }

    public List<ServerLevel> getAllLevels() {
        return List.of(overworld, end);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }
}
