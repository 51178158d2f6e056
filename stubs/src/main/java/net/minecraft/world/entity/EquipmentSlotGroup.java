// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public enum EquipmentSlotGroup implements Predicate<EquipmentSlot> {
    ANY("any", null), MAINHAND("mainhand", EquipmentSlot.MAINHAND), OFFHAND("offhand", EquipmentSlot.OFFHAND), HAND("hand", null), FEET("feet", EquipmentSlot.FEET),
    LEGS("legs", EquipmentSlot.LEGS), CHEST("chest", EquipmentSlot.CHEST), HEAD("head", EquipmentSlot.HEAD), ARMOR("armor", null), BODY("body", EquipmentSlot.BODY);
    private final String name; private final EquipmentSlot slot;
    EquipmentSlotGroup(String name, EquipmentSlot slot) { this.name = name; this.slot = slot; }
    @Override public boolean test(EquipmentSlot s) { return switch (this) { case ANY -> true; case HAND -> s.getType() == EquipmentSlot.Type.HAND; case ARMOR -> s.isArmor(); default -> s == slot; }; }
    public String getSerializedName() { return name; }
}
