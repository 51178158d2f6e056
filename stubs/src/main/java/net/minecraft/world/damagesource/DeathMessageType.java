// Stand-in for Minecraft 1.21.1's DeathMessageType: how a damage type's death message is built ("death_message_type" in its file).
package net.minecraft.world.damagesource;

public enum DeathMessageType {
    DEFAULT("default"), FALL_VARIANTS("fall_variants"), INTENTIONAL_GAME_DESIGN("intentional_game_design");
    private final String id;
    DeathMessageType(String id) { this.id = id; }
    public String getSerializedName() { return id; }
    public static DeathMessageType byName(String id) { for (DeathMessageType t : values()) if (t.id.equals(id)) return t; throw new IllegalArgumentException("Unknown death message type: " + id); }
}
