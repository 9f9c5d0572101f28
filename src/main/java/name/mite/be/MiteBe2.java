package name.mite.be;

import name.mite.be.event.CommandsDisabled;
import name.mite.be.event.DragonKillUnlock;
import name.mite.be.event.Peaceful;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

/** The mod's entrypoint, named in fabric.mod.json: sets each part going once. */
public final class MiteBe2 implements ModInitializer {
    /** The mod id: its identifiers' namespace and its loggers' prefix. */
    public static final String MOD_ID = "mite-be-2";

    @Override
    public void onInitialize() {
        Peaceful.initialize();
        CommandsDisabled.initialize();
        DragonKillUnlock.initialize();
    }

    /**
     * Builds an identifier in this mod's namespace, e.g. id("dragon_killed") gives
     * mite-be-2:dragon_killed.
     */
    public static Identifier id(String path) {
        return new Identifier(MOD_ID, path);
    }
}
