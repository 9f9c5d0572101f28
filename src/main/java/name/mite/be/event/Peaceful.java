package name.mite.be.event;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import name.mite.be.MiteBe2;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A persistent "peaceful" toggle, flipped by {@code /peaceful}. When enabled:
 * <ul>
 *   <li>Hostile mobs loading into the overworld ({@link ServerEntityEvents#ENTITY_LOAD}) are
 *       discarded on the next tick, as are the overworld's hostiles when the mode is switched
 *       on.</li>
 *   <li>Hostiles can't deal damage to a player, directly or indirectly
 *       ({@link ServerLivingEntityEvents#ALLOW_DAMAGE}).</li>
 *   <li>Hostiles ({@code Enemy} plus any {@code MobCategory.MONSTER}) are calmed
 *       ({@code setTarget(null)}, angry-at/attack-target memory erased,
 *       {@code NeutralMob.stopBeingAngry}) every {@link #CALM_INTERVAL} ticks in every level.</li>
 * </ul>
 */
public final class Peaceful {
    /** How often to re-calm already-provoked hostiles, in ticks. */
    private static final int CALM_INTERVAL = 10;

    /** Whether peaceful mode is on in this save; persists as an overworld attachment. */
    public static final AttachmentType<Boolean> ENABLED = AttachmentRegistry.create(
        MiteBe2.id("peaceful"),
        builder -> builder.persistent(Codec.BOOL));

    /**
     * Volatile because the requirement and targeting checks may read it off the server thread, as
     * on a client-side level.
     */
    private static volatile boolean enabled;
    /** Entities awaiting discard, processed at the next END_SERVER_TICK. */
    private static final List<Entity> PENDING_REMOVAL = new ArrayList<>();

    private Peaceful() {
    }

    public static void initialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(Commands.literal("peaceful")
                .requires(Peaceful::canToggle)
                .executes(context -> {
                    toggle(context.getSource().getServer());
                    return enabled ? 1 : 0;
                })));

        // Restore the saved state from the overworld attachment.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            enabled = server.overworld().getAttachedOrElse(ENABLED, false);
            // Hostiles loaded during startup met the flag off; queue them.
            if (enabled) {
                for (Entity entity : server.overworld().getAllEntities()) {
                    if (isHostile(entity)) {
                        PENDING_REMOVAL.add(entity);
                    }
                }
            }
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            enabled = false;
            // Cleared so entities from a stopped world aren't kept alive or discarded when the
            // next world starts.
            PENDING_REMOVAL.clear();
        });

        // Defer the actual discard to END_SERVER_TICK rather than discarding here directly.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (enabled && blocksSpawn(level, entity)) {
                // Discarding during ENTITY_LOAD would remove an entity while the level is still
                // adding it, so it is queued and discarded at the end of the tick.
                PENDING_REMOVAL.add(entity);
            }
        });

        // Stop hostiles from damaging players at all, whether they are the attacker or the
        // direct source (e.g. a projectile).
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
            !enabled || !(entity instanceof Player) || (!isHostile(source.getEntity()) && !isHostile(source.getDirectEntity())));

        ServerTickEvents.END_SERVER_TICK.register(Peaceful::tick);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Hostile-category mob: the named threat classes peaceful mode pacifies. */
    public static boolean isHostile(Entity entity) {
        // Requiring Mob excludes non-mob entities even when their category is MONSTER; Enemy
        // catches hostiles registered in other categories.
        return entity instanceof Mob
            && (entity instanceof Enemy || entity.getType().getCategory() == MobCategory.MONSTER);
    }

    /**
     * Whether peaceful mode must stop {@code attacker} from targeting {@code target} - i.e.
     * the target is a player and the attacker is a server-side hostile.
     */
    public static boolean blocksTargeting(Entity attacker, Entity target) {
        return enabled && target instanceof Player && !attacker.level().isClientSide() && isHostile(attacker);
    }

    /**
     * Whether a hostile entity loading into {@code level} should be discarded because peaceful
     * mode is on. Only applies to the overworld.
     */
    public static boolean blocksSpawn(Level level, Entity entity) {
        return enabled && level.dimension() == Level.OVERWORLD && isHostile(entity);
    }

    /**
     * Whether a destructive action by {@code breaker} should be suppressed because peaceful mode
     * is on and the breaker is a server-side hostile.
     */
    public static boolean blocksBreaking(Entity breaker) {
        return enabled && breaker != null && !breaker.level().isClientSide() && isHostile(breaker);
    }

    /**
     * Whether {@code source} may flip peaceful mode: non-player sources and private singleplayer
     * always may, players in a shared world need gamemaster permission.
     */
    private static boolean canToggle(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        // Private singleplayer is always allowed, unlike other commands, so a survival player can
        // toggle without dev mode.
        if (source.getPlayer() == null || (!server.isDedicatedServer() && !server.isPublished())) {
            return true;
        }
        return Commands.LEVEL_GAMEMASTERS.check(source.permissions());
    }

    private static void toggle(MinecraftServer server) {
        enabled = !enabled;
        // Saved on the overworld so the state persists with the save and is restored at
        // SERVER_STARTED.
        server.overworld().setAttached(ENABLED, enabled);
        if (enabled) {
            // Flag every hostile already loaded in the overworld for discard next tick.
            for (Entity entity : server.overworld().getAllEntities()) {
                if (isHostile(entity)) {
                    PENDING_REMOVAL.add(entity);
                }
            }
            // Calm any hostile already loaded in every level.
            calmAll(server);
        }
        server.getPlayerList().broadcastSystemMessage(
            Component.literal("Peaceful mode " + (enabled ? "ON" : "OFF"))
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED), false);
    }

    private static void tick(MinecraftServer server) {
        // Discard entities deferred by ENTITY_LOAD or the toggle.
        if (!PENDING_REMOVAL.isEmpty()) {
            // The queue is copied and cleared first so discards that trigger further loads can add
            // to PENDING_REMOVAL without changing the list being walked.
            List<Entity> removal = new ArrayList<>(PENDING_REMOVAL);
            PENDING_REMOVAL.clear();
            // If peaceful was switched off before this tick, queued entities are dropped without
            // being discarded.
            if (enabled) {
                for (Entity entity : removal) {
                    // An entity can be queued twice, by load and by toggle, or removed in the
                    // meantime; this skips ones already gone.
                    if (!entity.isRemoved()) {
                        entity.discard();
                    }
                }
            }
        }
        // With CALM_INTERVAL 10, calming runs at tick counts 0, 10, 20, about twice a second, so
        // hostiles that re-target between passes lose their target again within half a second.
        if (enabled && server.getTickCount() % CALM_INTERVAL == 0) {
            calmAll(server);
        }
    }

    private static void calmAll(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof Mob mob && isHostile(mob)) {
                    calm(mob, level);
                }
            }
        }
    }

    private static void calm(Mob mob, ServerLevel level) {
        // Only player targets are cleared; a mob fighting another mob keeps its target.
        if (mob.getTarget() instanceof Player) {
            mob.setTarget(null);
        }
        Brain<?> brain = mob.getBrain();
        if (brain.hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) {
            // Only erase the attack-target memory when it points at a player, so fights
            // between mobs are left alone.
            LivingEntity target = brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
            if (target instanceof Player) {
                brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }
        }
        if (brain.hasMemoryValue(MemoryModuleType.ANGRY_AT)) {
            // ANGRY_AT is erased whoever it points at, unlike ATTACK_TARGET above.
            brain.eraseMemory(MemoryModuleType.ANGRY_AT);
        }
        if (mob instanceof NeutralMob neutral && neutral.isAngry()) {
            neutral.stopBeingAngry();
        }
    }
}
