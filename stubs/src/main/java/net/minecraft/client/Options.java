// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, 69, "key.categories.inventory");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    // The hotbar keys 1 to 9 pick the selected hotbar slot.
    public final KeyMapping[] keyHotbarSlots = java.util.stream.IntStream.range(0, 9)
        .mapToObj(i -> new KeyMapping("key.hotbar." + (i + 1), com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, 49 + i, "key.categories.inventory")).toArray(KeyMapping[]::new);
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);

    public OptionInstance<GraphicsStatus> graphicsMode() { return graphicsMode; }
}
