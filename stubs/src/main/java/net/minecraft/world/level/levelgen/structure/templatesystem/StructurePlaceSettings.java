// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE; private Rotation rotation = Rotation.NONE; private boolean ignoreEntities; private BoundingBox boundingBox;
    public StructurePlaceSettings setMirror(Mirror m) { mirror = m; return this; }
    public StructurePlaceSettings setRotation(Rotation r) { rotation = r; return this; }
    public StructurePlaceSettings setIgnoreEntities(boolean b) { ignoreEntities = b; return this; }
    public StructurePlaceSettings setBoundingBox(BoundingBox b) { boundingBox = b; return this; }
    public BoundingBox getBoundingBox() { return boundingBox; }
}
