// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.vertex;

/**
 * Formats here carry only element names, with no sizes or offsets.
 */
public class DefaultVertexFormat {
    public static final VertexFormat POSITION = new VertexFormat("Position");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("Position", "Color", "UV0", "UV2");
    public static final VertexFormat PARTICLE = new VertexFormat("Position", "UV0", "Color", "UV2");
    public static final VertexFormat BLOCK = new VertexFormat("Position", "Color", "UV0", "UV2", "Normal");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
}
