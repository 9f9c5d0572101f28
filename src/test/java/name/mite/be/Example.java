package name.mite.be;

import java.io.IOException;
import java.io.InputStream;

import net.fabricmc.api.ModInitializer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;

/** Runs the mod in the stand-in host, as a survival player in private singleplayer. */
public final class Example {
    // As the loader does, once: starts the main entrypoint that fabric.mod.json names.
    static {
        try (InputStream json = Example.class.getResourceAsStream("/fabric.mod.json")) {
            // Takes the second quoted piece after the first "main" key, e.g. "main":
            // "name.mite.be.MiteBe2" gives name.mite.be.MiteBe2.
            String main = new String(json.readAllBytes()).split("\"main\"")[1].split("\"")[1];
            ((ModInitializer) Class.forName(main).getConstructor().newInstance()).onInitialize();
        } catch (IOException | ReflectiveOperationException e) {
            // Rethrown unchecked because a static initializer cannot throw checked exceptions; the
            // class then fails to load.
            throw new IllegalStateException(e);
        }
    }

    private Example() {
    }

    /**
     * start(false, false) is a private singleplayer world, as in main.
     */
    public static MinecraftServer start(boolean dedicated, boolean published) {
        return new MinecraftServer(dedicated, published).start();
    }

    /** Runs a typed command; throws where the source may not run it. */
    public static int run(CommandSourceStack source, String command) {
        return source.getServer().getCommands().getDispatcher().execute(command, source);
    }

    public static void main(String[] args) {
        var server = start(false, false);
        // Level 2 is gamemaster level, Commands.LEVEL_GAMEMASTERS.
        var player = new CommandSourceStack(server, new Player(server.overworld(), false), 2);
        System.out.println("/peaceful: " + run(player, "peaceful"));
        var zombie = new Mob(MobCategory.MONSTER, server.overworld());
        server.overworld().addFreshEntity(zombie);
        // Hostiles go at the end of a tick, so the zombie is still there until this runs.
        server.tick();
        System.out.println("hostile after a tick: " + zombie.getRemovalReason());
        server.stop();
    }
}
