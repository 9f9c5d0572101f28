// Stand-in for the game's mob brain.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    /**
     * Stores any type, whereas the game's brain ignores memory types it was not built with.
     */
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        memories.put(type, value);
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
    }
}
