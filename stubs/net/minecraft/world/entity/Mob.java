// Stand-in for the game's mob.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final Brain<Mob> brain = new Brain<>();
    private LivingEntity target;

    public Mob(MobCategory category, Level level) {
        super(category, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public Brain<Mob> getBrain() {
        return brain;
    }
}
