// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.fml.config;

import java.util.Map;
import org.jetbrains.annotations.Nullable;

public interface IConfigSpec {
    void acceptConfig(@Nullable Map<String, Object> config);
}
