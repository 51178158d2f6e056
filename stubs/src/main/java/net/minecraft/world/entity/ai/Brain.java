// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public <U> void eraseMemory(MemoryModuleType<U> type) { setMemory(type, Optional.empty()); }
    public <U> void setMemory(MemoryModuleType<U> type, U value) { setMemory(type, Optional.ofNullable(value)); }
    /**
     * Stores any memory type once given a value, whereas the game ignores types the brain was not
     * built with.
     */
    public <U> void setMemory(MemoryModuleType<U> type, Optional<? extends U> value) { if (memories.containsKey(type) || value.isPresent()) memories.put(type, value); }
    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { Optional<?> o = memories.get(type); return o == null ? Optional.empty() : (Optional<U>) o; }
}
