// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    protected InputEvent() {}

    // Cancelled: the scroll does not reach the game (hotbar selection, spectator speed).
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaX, scrollDeltaY, mouseX, mouseY;
        private final boolean leftDown, middleDown, rightDown;

        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, double mouseX, double mouseY, boolean leftDown, boolean middleDown, boolean rightDown) {
            this.scrollDeltaX = scrollDeltaX; this.scrollDeltaY = scrollDeltaY; this.mouseX = mouseX; this.mouseY = mouseY;
            this.leftDown = leftDown; this.middleDown = middleDown; this.rightDown = rightDown;
        }
        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
    }

    // Fired when the attack, use or pick-block key mapping is triggered; cancelled, the action does
    // not happen, and the hand swings only if shouldSwingHand() is still true.
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) { this.button = button; this.keyMapping = keyMapping; this.hand = hand; }
        public void setSwingHand(boolean value) { handSwing = value; }
        public boolean shouldSwingHand() { return handSwing; }
        public InteractionHand getHand() { return hand; }
        public boolean isAttack() { return button == 0; }
    }
}
