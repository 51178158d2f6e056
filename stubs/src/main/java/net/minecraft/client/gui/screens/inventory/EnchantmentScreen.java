// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;

// The book and the runic names are not drawn; the three level-cost labels are, as vanilla places and colours them.
public class EnchantmentScreen extends AbstractContainerScreen<EnchantmentMenu> {
    public EnchantmentScreen(EnchantmentMenu menu, Inventory playerInventory, Component title) { super(menu, playerInventory, title); }

    // The screen, then the hovered slot's tooltip, as the game's screen draws it.
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) { super.render(g, mouseX, mouseY, partialTick); renderTooltip(g, mouseX, mouseY); }
    // A click on one of the three option rows: the client's menu checks it, then the button click goes to the server's menu.
    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int i = (width - imageWidth) / 2, j = (height - imageHeight) / 2;
        for (int k = 0; k < 3; k++) {
            double dx = mouseX - (i + 60), dy = mouseY - (j + 14 + 19 * k);
            if (dx >= 0.0 && dy >= 0.0 && dx < 108.0 && dy < 19.0 && menu.clickMenuButton(minecraft.player, k)) { minecraft.gameMode.handleInventoryButtonClick(menu.containerId, k); return true; }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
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
