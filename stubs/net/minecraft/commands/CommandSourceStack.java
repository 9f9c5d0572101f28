// Stand-in for the game's command source; the console has no player.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public record CommandSourceStack(MinecraftServer getServer, Player getPlayer, int permissions) {
}
