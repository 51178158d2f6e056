// Stand-in for NeoForge FML's Mixin service bootstrap: names the service the library should boot.
package net.neoforged.fml.loading.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class FMLMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "FML stand-in"; }
    @Override public String getServiceClassName() { return FMLMixinService.class.getName(); }
    @Override public void bootstrap() { }
}
