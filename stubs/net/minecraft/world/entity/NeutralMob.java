// Stand-in for the game's neutral mob.
package net.minecraft.world.entity;

public interface NeutralMob {
    boolean isAngry();

    void stopBeingAngry();
}
