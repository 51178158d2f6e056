// Stand-in for Minecraft 1.21.1's DamageEffects: the hurt sound a damage type plays ("effects" in its file).
package net.minecraft.world.damagesource;

public enum DamageEffects {
    HURT("hurt"), THORNS("thorns"), DROWNING("drowning"), BURNING("burning"), POKING("poking"), FREEZING("freezing");
    private final String id;
    DamageEffects(String id) { this.id = id; }
    public String getSerializedName() { return id; }
    public static DamageEffects byName(String id) { for (DamageEffects e : values()) if (e.id.equals(id)) return e; throw new IllegalArgumentException("Unknown damage effects: " + id); }
}
