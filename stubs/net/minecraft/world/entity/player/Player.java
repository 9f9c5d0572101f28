// Stand-in for the game's player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final boolean creative;

    public Player(Level level, boolean creative) {
        super(MobCategory.MISC, level);
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }
}
