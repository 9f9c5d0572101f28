// Stand-in for the game's living entity.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(MobCategory category, Level level) {
        super(category, level);
    }

    /**
     * Only asks the ALLOW_DAMAGE listeners; no health is lost.
     */
    public boolean hurt(DamageSource source, float amount) {
        return ServerLivingEntityEvents.ALLOW_DAMAGE.listeners().stream()
            .allMatch(listener -> listener.allowDamage(this, source, amount));
    }
}
