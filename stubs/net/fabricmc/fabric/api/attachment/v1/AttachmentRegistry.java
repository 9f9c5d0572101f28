// Stand-in for Fabric API's attachment registry.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private AttachmentRegistry() {
    }

    /**
     * Ignores the id and the builder's settings; Fabric API registers the type under the id.
     */
    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> initializer) {
        initializer.accept(new Builder<>());
        return new AttachmentType<>();
    }

    public static final class Builder<A> {
        public Builder<A> persistent(Codec<A> codec) {
            return this;
        }
    }
}
