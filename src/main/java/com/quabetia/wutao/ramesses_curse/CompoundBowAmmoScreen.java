/*
 * Draws the compound bow ammo menu with flat colour fills instead of a texture. renderBg paints
 * the panel, a gold-framed ammo slot and a 4 by 9 grid of slot frames placed to match the menu's
 * slot positions. renderLabels draws the title and inventory label, and render draws item tooltips
 * last.
 */
package com.quabetia.wutao.ramesses_curse;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Draws the ammo GUI from solid fills, like the inscription bag: one ammo slot above the 36
 * player slots.
 */
public class CompoundBowAmmoScreen extends AbstractContainerScreen<CompoundBowAmmoMenu> {
    private static final int PANEL_COLOR = 0xFF241A2B;
    private static final int INNER_COLOR = 0xFF120E18;
    private static final int GOLD = 0xFFC99A43;

    public CompoundBowAmmoScreen(CompoundBowAmmoMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // A height of 133 ends 7 pixels below the hotbar frames, which reach y 126.
        this.imageHeight = 133;
        // The label at y 40 sits above the first row of frames, which starts at y 50.
        this.inventoryLabelY = 40;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;
        graphics.fill(left, top, left + this.imageWidth, top + this.imageHeight, PANEL_COLOR);
        graphics.fill(left + 78, top + 18, left + 98, top + 38, GOLD);
        // The dark fill from 79 to 97 leaves a one-pixel gold border around the ammo item, which
        // covers 80 to 96.
        graphics.fill(left + 79, top + 19, left + 97, top + 37, INNER_COLOR);
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 9; column++) {
                // Row 3 is the hotbar and drops 4 pixels, so frames start at y 50, 68, 86 and 108,
                // one pixel above and left of the menu's slots at 51, 69, 87 and 109.
                int y = top + 50 + row * 18 + (row == 3 ? 4 : 0);
                graphics.fill(left + 7 + column * 18, y, left + 25 + column * 18, y + 18, 0xFF6B596E);
                graphics.fill(left + 8 + column * 18, y + 1, left + 24 + column * 18, y + 17, 0xFF1B151E);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The last argument false draws the text without a shadow.
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xE6BE6A, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xBDAFC2, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Tooltips come after super.render so they are drawn over the slots and items.
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
