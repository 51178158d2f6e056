package com.quabetia.wutao.ramesses_curse;

import net.minecraft.world.item.Item;

/**
 * One of the 26 inscription fragments; the index (1 to 26) picks its bonus in the inscription bag.
 */
public class InscriptionFragmentItem extends Item {
    private final int fragmentIndex;

    public InscriptionFragmentItem(Item.Properties properties, int fragmentIndex) {
        super(properties);
        this.fragmentIndex = fragmentIndex;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }
}
