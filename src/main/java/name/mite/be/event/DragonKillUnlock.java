package name.mite.be.event;

import com.mojang.serialization.Codec;

import name.mite.be.MiteBe2;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** Makes a save a dev world for {@link CommandsDisabled} once its ender dragon has been killed. */
public final class DragonKillUnlock {
    /** The unlock, saved on the overworld. */
    public static final AttachmentType<Boolean> UNLOCKED = AttachmentRegistry.create(
        MiteBe2.id("dragon_killed"),
        builder -> builder.persistent(Codec.BOOL));

    /** Volatile because command requirements may read it off the server thread. */
    private static volatile boolean unlocked;

    private DragonKillUnlock() {
    }

    public static void initialize() {
        // Read when the save starts, so a dragon killed in an earlier session keeps it unlocked;
        // no attachment means locked.
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
            unlocked = server.overworld().getAttachedOrElse(UNLOCKED, false));
        // Cleared so the next save doesn't inherit the unlock.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> unlocked = false);

        // The dragon's death, like /kill, removes it as KILLED without passing AFTER_DEATH.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            // Only KILLED counts: a dragon removed as DISCARDED leaves the save locked.
            if (entity instanceof EnderDragon && entity.getRemovalReason() == Entity.RemovalReason.KILLED) {
                unlocked = true;
                // Stored on the overworld, whatever level the dragon died in, because
                // SERVER_STARTED reads it back from there.
                level.getServer().overworld().setAttached(UNLOCKED, true);
            }
        });
    }

    public static boolean isUnlocked() {
        return unlocked;
    }
}
