// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;

// The book and the runic names are not drawn; the three level-cost labels are, as vanilla places and colours them.
public class EnchantmentScreen extends AbstractContainerScreen<EnchantmentMenu> {
    public EnchantmentScreen(EnchantmentMenu menu, Inventory playerInventory, Component title) { super(menu, playerInventory, title); }

    @Override protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int i = (width - imageWidth) / 2, j = (height - imageHeight) / 2, lapis = menu.getGoldCount();
        for (int l = 0; l < 3; l++) {
            int cost = menu.costs[l];
            if (cost == 0) continue;
            String s = cost + "";
            boolean locked = (lapis < l + 1 || minecraft.player.experienceLevel < cost) && !minecraft.player.getAbilities().instabuild || menu.enchantClue[l] == -1;
            g.drawString(font, s, i + 80 + 86 - font.width(s), j + 16 + 19 * l + 7, locked ? 4226832 : 8453920);
        }
    }
}
