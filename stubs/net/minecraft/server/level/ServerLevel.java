// Stand-in for the game's server level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public ServerLevel(MinecraftServer server, Identifier dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Returns nothing and always adds, even a duplicate; the game's addFreshEntity returns a
     * boolean and can refuse the entity.
     */
    public void addFreshEntity(Entity entity) {
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.listeners().forEach(listener -> listener.accept(entity, this));
    }

    public void load() {
        List<Entity> saved = List.copyOf(entities);
        entities.clear();
        saved.forEach(this::addFreshEntity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        ServerEntityEvents.ENTITY_UNLOAD.listeners().forEach(listener -> listener.accept(entity, this));
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        return (A) attachments.getOrDefault(type, defaultValue);
    }

    public <A> void setAttached(AttachmentType<A> type, A value) {
        attachments.put(type, value);
    }
}
