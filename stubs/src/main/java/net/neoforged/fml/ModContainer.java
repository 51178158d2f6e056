// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.fml;

import java.util.*;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) { this.modId = modId; ModList.get().mods.put(modId, this); }
    public String getModId() { return modId; }
    public List<ModConfig> getConfigs() { return configs; }
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) { registerConfig(type, spec, String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension())); }
    /**
     * Only listed here; NeoForge also hands it to its config tracker to load.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) { configs.add(new ModConfig(type, spec, fileName)); }
}
