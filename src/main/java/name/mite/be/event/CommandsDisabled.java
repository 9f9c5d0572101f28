package name.mite.be.event;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gates every command except the mod's own behind an extra requirement. Non-player sources
 * (functions, command blocks, the server console) are never gated. In a shared world (dedicated
 * server or published singleplayer) players need gamemaster permission.
 *
 * <p>In a private singleplayer world commands are only allowed when:
 * <ul>
 *   <li>the player is in creative mode, or</li>
 *   <li>this is a dev world ({@code -Dmitebe2.devMode=true}, or {@link DragonKillUnlock} is
 *       unlocked).</li>
 * </ul>
 * The command's original requirement still applies on top of this.
 */
public final class CommandsDisabled {
    private static final String DEV_MODE_PROPERTY = "mitebe2.devMode";
    private static final Logger LOGGER = LoggerFactory.getLogger("mite-be-2/commands-disabled");

    /** Mite Be 2's own commands, which are left ungated. */
    private static final Set<String> OUR_COMMANDS = Set.of("sleepdebt", "stats", "xp", "structures", "torch", "peaceful");

    /** Reflective handle on {@code CommandNode.requirement}, looked up lazily. */
    private static Field requirementField;
    /** The running server, tracked so the requirement predicate can tell singleplayer from shared. */
    private static volatile MinecraftServer currentServer;

    private CommandsDisabled() {
    }

    /** Call once from mod init. */
    public static void initialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            gateOtherCommands(dispatcher));
        // Tracked from SERVER_STARTING so the predicate already sees the server when commands are
        // first checked; cleared on stop so a later world doesn't read a stale instance.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> currentServer = server);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> currentServer = null);
    }

    private static void gateOtherCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only top-level literals are wrapped. Brigadier checks a parent's requirement before
        // descending, so gating the root child covers every subcommand and redirect beneath it.
        for (CommandNode<CommandSourceStack> node : dispatcher.getRoot().getChildren()) {
            if (OUR_COMMANDS.contains(node.getName())) {
                continue;
            }
            wrapRequirement(node);
        }
    }

    private static void wrapRequirement(CommandNode<CommandSourceStack> node) {
        Predicate<CommandSourceStack> original = node.getRequirement();
        // The wrapper checks the mod's gate first, so the original requirement only runs once the
        // gate passes; both must hold. Capturing the original before replacing it keeps vanilla
        // permission rules in force.
        Predicate<CommandSourceStack> gated = source -> commandsAllowed(source) && original.test(source);
        try {
            // CommandNode exposes no setter for its requirement, so the field is overwritten
            // reflectively. If that fails the command stays ungated rather than breaking
            // registration.
            requirementField().set(node, gated);
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("mite-be-2: couldn't gate command '{}' - leaving it as-is", node.getName(), e);
        }
    }

    private static Field requirementField() throws NoSuchFieldException {
        if (requirementField == null) {
            Field field = CommandNode.class.getDeclaredField("requirement");
            field.setAccessible(true);
            requirementField = field;
        }
        return requirementField;
    }

    private static boolean commandsAllowed(CommandSourceStack source) {
        var player = source.getPlayer();
        if (player == null) {
            // Console, command blocks and functions have no player, so they pass here and only the
            // command's own requirement applies.
            return true; // non-player source: never gate
        }

        if (!isPrivateSingleplayer()) {
            return Commands.LEVEL_GAMEMASTERS.check(source.permissions()); // shared world: vanilla rules
        }

        // Private singleplayer: commands stay off unless this is a dev world or the player
        // is in creative.
        return isDevMode() || player.isCreative();
    }

    /**
     * Dev mode: the {@code -Dmitebe2.devMode=true} system property, or {@link DragonKillUnlock}
     * is unlocked.
     */
    public static boolean isDevMode() {
        // Boolean.getBoolean reads a system property and is false unless it equals "true",
        // ignoring case.
        return Boolean.getBoolean(DEV_MODE_PROPERTY) || DragonKillUnlock.isUnlocked();
    }

    /**
     * Whether {@code source} may use the mod's debugging commands: non-player sources always may,
     * players in a shared world need gamemaster permission, and in private singleplayer only dev
     * mode allows them.
     */
    public static boolean canUseDebugCommands(CommandSourceStack source) {
        if (source.getPlayer() == null) {
            return true; // non-player source: allowed
        }
        if (!isPrivateSingleplayer()) {
            return Commands.LEVEL_GAMEMASTERS.check(source.permissions()); // shared world: vanilla rules
        }
        return isDevMode(); // private singleplayer: dev worlds only
    }

    private static boolean isPrivateSingleplayer() {
        // Read once into a local because the volatile field can be cleared on another thread
        // between the null check and the calls. With no server it counts as shared, falling back
        // to gamemaster permission.
        MinecraftServer server = currentServer;
        return server != null && !server.isDedicatedServer() && !server.isPublished();
    }
}
