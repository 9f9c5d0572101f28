// Stand-in for the game's hostile-mob marker.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
