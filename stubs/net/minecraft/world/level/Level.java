// Stand-in for the game's level; only a ServerLevel is server-side.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

public class Level {
    public static final Identifier OVERWORLD = new Identifier("minecraft", "overworld");
    public static final Identifier END = new Identifier("minecraft", "the_end");

    private final Identifier dimension;

    public Level(Identifier dimension) {
        this.dimension = dimension;
    }

    public Identifier dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return !(this instanceof ServerLevel);
    }
}
