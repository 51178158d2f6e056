// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.util.function.IntSupplier;
import net.minecraft.server.packs.resources.ResourceProvider;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;
    public final RenderTarget inTarget, outTarget;
    private final boolean useLinearFilter;
    private int timesProcessed;

    public PostPass(ResourceProvider provider, String name, RenderTarget inTarget, RenderTarget outTarget, boolean useLinearFilter) throws IOException {
        this.effect = new EffectInstance(provider, name); this.inTarget = inTarget; this.outTarget = outTarget; this.useLinearFilter = useLinearFilter;
    }
    public void addAuxAsset(String name, IntSupplier textureId, int width, int height) { effect.setSampler(name, textureId); }
    // Nothing is drawn; the output target is bound and the run counted.
    public void process(float partialTick) { outTarget.bindWrite(false); timesProcessed++; }
    public EffectInstance getEffect() { return effect; }
    @Override public void close() { effect.close(); }
}
