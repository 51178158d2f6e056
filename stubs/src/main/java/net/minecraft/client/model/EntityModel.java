// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {

    protected EntityModel() { this(RenderType::entityCutoutNoCull); }
    protected EntityModel(Function<ResourceLocation, RenderType> renderType) { super(renderType); }
    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);
    public void prepareMobModel(T entity, float limbSwing, float limbSwingAmount, float partialTick) {}
}
