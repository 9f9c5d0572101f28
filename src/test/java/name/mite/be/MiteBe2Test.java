/*
 * Drives the mod's features through an in-memory server and levels. Example's static block runs
 * the entrypoint named in fabric.mod.json before the first server is built, so the listeners the
 * mod registers are in place when each server's command dispatcher is created. Tests toggle
 * peaceful from the console, tick the server to run end-of-tick work, and stop and restart servers
 * to see what a save keeps. Access is probed through the dispatcher, where a requirement that
 * fails surfaces as IllegalArgumentException. The hook after each test fires the stop listeners,
 * which clear static state such as the dragon unlock, so tests do not leak into one another.
 */
package name.mite.be;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import name.mite.be.event.CommandsDisabled;
import name.mite.be.event.Peaceful;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MiteBe2Test {
    /**
     * Not final: tests that restart, or switch to a dedicated or published server, reassign it, so
     * the after-each hook stops whichever server is current. The arguments false and false give a
     * private singleplayer world.
     */
    private MinecraftServer server = Example.start(false, false);
    /**
     * The fixtures below belong to the End but are not added to it; a test calls load when the
     * entity must be present and the load listeners must run.
     */
    private final ServerLevel end = server.end();
    private final Player player = new Player(end, false);
    private final Mob zombie = new Mob(MobCategory.MONSTER, end);
    private final Mob cow = new Mob(MobCategory.CREATURE, end);

    /** A neutral Enemy outside the MONSTER category. */
    private static final class Angry extends Mob implements Enemy, NeutralMob {
        /**
         * Starts angry; the calming test sets it back to true directly to see which tick calms it
         * again.
         */
        private boolean angry = true;

        Angry(Level level) {
            super(MobCategory.CREATURE, level);
        }

        @Override
        public boolean isAngry() {
            return angry;
        }

        @Override
        public void stopBeingAngry() {
            angry = false;
        }
    }

    /**
     * Fires the stop listeners, which clear flags such as the dragon unlock that would otherwise
     * carry over to the next test.
     */
    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * The player stands in the overworld; permission 2 meets LEVEL_GAMEMASTERS, and 0 meets none.
     */
    private CommandSourceStack source(boolean creative, int permissions) {
        return new CommandSourceStack(server, new Player(server.overworld(), creative), permissions);
    }

    /**
     * Runs as the console, with no player and permission 0. It returns the command's result, which
     * peacefulTogglesAndBroadcasts expects to be 1 when turning on and 0 when turning off.
     */
    private int togglePeaceful() {
        return Example.run(new CommandSourceStack(server, null, 0), "peaceful");
    }

    private static void allowed(CommandSourceStack source, String command) {
        assertEquals(1, Example.run(source, command));
    }

    /**
     * The dispatcher throws the same exception for a failed requirement as for an unknown name, so
     * this covers both.
     */
    private static void refused(CommandSourceStack source, String command) {
        assertThrows(IllegalArgumentException.class, () -> Example.run(source, command));
    }

    /**
     * Adding fires ENTITY_LOAD. The entity is returned so calls can be chained.
     */
    private static <E extends Entity> E load(ServerLevel level, E entity) {
        level.addFreshEntity(entity);
        return entity;
    }

    private static Mob mob(ServerLevel level, MobCategory category) {
        return load(level, new Mob(category, level));
    }

    /**
     * Passes only if the static entrypoint run registered its command listener before this
     * server's Commands was built.
     */
    @Test
    void startsFromFabricModJsonAndRegistersPeaceful() {
        allowed(source(false, 2), "peaceful");
    }

    @Test
    void peacefulTogglesAndBroadcasts() {
        // The first call turns peaceful on and returns 1; the second turns it off and returns 0.
        // Each broadcasts a coloured message.
        assertEquals(1, togglePeaceful());
        assertEquals(0, togglePeaceful());
        assertEquals(List.of(new Component("Peaceful mode ON", ChatFormatting.GREEN),
            new Component("Peaceful mode OFF", ChatFormatting.RED)), server.getPlayerList().getMessages());
        server.stop();
        server = Example.start(true, false);
        // On a dedicated server, creative mode with permission 0 is refused while a survival
        // gamemaster is allowed.
        refused(source(true, 0), "peaceful");
        allowed(source(false, 2), "peaceful");
    }

    @Test
    void peacefulPersistsWithTheSaveButItsQueueDoesNot() {
        togglePeaceful();
        var saved = mob(server.overworld(), MobCategory.MONSTER);
        server.stop();
        // Stopping clears the flag in memory, even though the restart below shows the save still
        // holds it.
        assertFalse(Peaceful.isEnabled());
        var first = server;
        server = Example.start(false, false);
        togglePeaceful();
        server.tick();
        server.stop();
        // The second server's tick leaves the first save's monster alone, so pending removals are
        // not shared between servers.
        assertFalse(saved.isRemoved());
        // It loads again before the flag is restored.
        server = first.start();
        // The monster, added after peaceful was turned on but never ticked, is removed on the
        // first tick after the reload.
        server.tick();
        assertTrue(Peaceful.isEnabled());
        assertTrue(saved.isRemoved());
    }

    @Test
    void peacefulDiscardsOverworldHostilesAtTheEndOfTheTick() {
        var overworld = server.overworld();
        mob(overworld, MobCategory.MONSTER);
        togglePeaceful();
        var loaded = mob(overworld, MobCategory.MONSTER);
        var creature = mob(overworld, MobCategory.CREATURE);
        var inEnd = mob(end, MobCategory.MONSTER);
        // Removal waits for the end of the tick.
        assertFalse(loaded.isRemoved());
        server.tick();
        // Both overworld monsters are gone, including the one loaded before the toggle; the
        // creature stays, and the End monster is untouched.
        assertEquals(List.of(creature), overworld.getAllEntities());
        assertEquals(List.of(inEnd), end.getAllEntities());

        var late = mob(overworld, MobCategory.MONSTER);
        togglePeaceful();
        // Turning peaceful off before the tick spares the monster added in between.
        server.tick();
        assertFalse(late.isRemoved());
    }

    @Test
    void hostilesCannotHurtPlayersInPeaceful() {
        assertTrue(player.hurt(new DamageSource(zombie, zombie), 1));
        togglePeaceful();
        // The direct entity is the cow and the attacker is the zombie; the hostile attacker alone
        // blocks the hit. A hostile direct entity with no attacker is blocked too, while cow
        // damage and hits on non-players go through.
        assertFalse(player.hurt(new DamageSource(cow, zombie), 1));
        assertFalse(player.hurt(new DamageSource(zombie, null), 1));
        assertTrue(player.hurt(new DamageSource(cow, cow), 1));
        assertTrue(cow.hurt(new DamageSource(zombie, zombie), 1));
    }

    @Test
    void peacefulCalmsHostilesOnTogglingAndEveryTenTicks() {
        // The zombie targets a cow, not a player, and is expected to keep that target after the
        // toggle.
        load(end, zombie).setTarget(cow);
        var angry = load(end, new Angry(end));
        angry.setTarget(player);
        var brain = angry.getBrain();
        brain.setMemory(MemoryModuleType.ATTACK_TARGET, player);
        brain.setMemory(MemoryModuleType.ANGRY_AT, UUID.randomUUID());
        togglePeaceful();
        assertFalse(angry.isAngry());
        assertNull(angry.getTarget());
        assertFalse(brain.hasMemoryValue(MemoryModuleType.ATTACK_TARGET));
        assertFalse(brain.hasMemoryValue(MemoryModuleType.ANGRY_AT));
        assertEquals(cow, zombie.getTarget());

        angry.angry = true;
        // Nine ticks after the toggle leave the reset anger in place; the tenth tick calms it
        // again.
        for (int tick = 1; tick < 10; tick++) {
            server.tick();
        }
        assertTrue(angry.isAngry());
        server.tick();
        assertFalse(angry.isAngry());
    }

    @Test
    void peacefulChecksDifferWhereTheirRulesDo() {
        togglePeaceful();
        // A plain Entity in the MONSTER category does not count as hostile; the End blocks no
        // spawns, and a mob on a level that is not a ServerLevel blocks no targeting.
        assertFalse(Peaceful.isHostile(new Entity(MobCategory.MONSTER, end)));
        assertFalse(Peaceful.blocksSpawn(end, zombie));
        assertTrue(Peaceful.blocksTargeting(zombie, player));
        assertFalse(Peaceful.blocksTargeting(new Mob(MobCategory.MONSTER, new Level(Level.OVERWORLD)), player));
        assertTrue(Peaceful.blocksBreaking(zombie));
        assertFalse(Peaceful.blocksBreaking(null));
    }

    @Test
    void commandsAreGatedByWorldPlayerAndDevMode() {
        allowed(new CommandSourceStack(server, null, 4), "time");
        allowed(source(true, 2), "time");
        // Creative passes the gate, not the command's own requirement.
        refused(source(true, 0), "time");
        // Set only inside the try and cleared in finally, so a failed assertion does not leave dev
        // mode on for later tests.
        System.setProperty("mitebe2.devMode", "TRUE");
        try {
            allowed(source(false, 2), "time");
            assertTrue(CommandsDisabled.canUseDebugCommands(source(false, 0)));
        } finally {
            System.clearProperty("mitebe2.devMode");
        }
        // With no server running, gamemasters pass as in a shared world.
        server.stop();
        // The source still points at the stopped server.
        allowed(source(false, 2), "time");
        server = Example.start(false, true);
        allowed(source(false, 2), "time");
    }

    @Test
    void killedDragonMakesTheSaveADevWorld() {
        // Discarding gives the removal reason DISCARDED, which does not unlock; only the KILLED
        // removal below does.
        load(end, new EnderDragon(end)).discard();
        refused(source(false, 2), "time");
        load(end, new EnderDragon(end)).remove(Entity.RemovalReason.KILLED);
        allowed(source(false, 2), "time");
        server.stop();
        // The same server restarts; SERVER_STARTED reads the unlock back from the overworld
        // attachment written on the kill.
        server.start();
        allowed(source(false, 2), "time");
    }

    @Test
    void debugCommandsNeedADevWorldOrGamemaster() {
        // In private singleplayer, the console qualifies, but a creative gamemaster player does
        // not. On a dedicated server, permission 2 decides and creative mode does not.
        assertTrue(CommandsDisabled.canUseDebugCommands(new CommandSourceStack(server, null, 0)));
        assertFalse(CommandsDisabled.canUseDebugCommands(source(true, 2)));
        server.stop();
        server = Example.start(true, false);
        assertFalse(CommandsDisabled.canUseDebugCommands(source(true, 0)));
        assertTrue(CommandsDisabled.canUseDebugCommands(source(false, 2)));
    }
}
