// Stand-in for the game's entity.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType type;
    private final Level level;
    private RemovalReason removalReason;

    public Entity(MobCategory category, Level level) {
        this.type = new EntityType(category);
        this.level = level;
    }

    public EntityType getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        removalReason = reason;
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.removeEntity(this);
        }
    }

    /**
     * Only two reasons; the game also has UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER and
     * CHANGED_DIMENSION.
     */
    public enum RemovalReason {
        KILLED, DISCARDED
    }
}
