// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;
    private int respawnRequests;
    private boolean flashOnSetHealth;

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, BlockPos.ZERO, 0.0F, profile); }
    // The client moves its own player.
    @Override public boolean isControlledByLocalInstance() { return true; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    // Asks the server to respawn this player (the client command PERFORM_RESPAWN); the requests are counted.
    public void respawn() { respawnRequests++; net.neoforged.neoforge.network.registration.NetworkRegistry.performRespawn(); }
    // The chat listener's handling of a system message: the action bar or a chat line.
    @Override public void displayClientMessage(net.minecraft.network.chat.Component message, boolean actionBar) {
        net.minecraft.client.gui.Gui gui = net.minecraft.client.Minecraft.getInstance().gui;
        if (actionBar) gui.setOverlayMessage(message, false); else gui.getChat().addMessage(message);
    }
    // Closing the open menu: ServerboundContainerClosePacket (the server's menu closes too), then the client drops its menu and screen.
    @Override public void closeContainer() { net.neoforged.neoforge.network.registration.NetworkRegistry.containerClose(); clientSideCloseContainer(); }
    public void clientSideCloseContainer() { super.closeContainer(); net.minecraft.client.Minecraft.getInstance().setScreen(null); }
    // The health the server sent: after the first, a loss flashes the hearts as a hurt does, a gain gives the short invulnerability.
    public void hurtTo(float health) {
        if (!flashOnSetHealth) { setHealth(health); flashOnSetHealth = true; return; }
        float lost = getHealth() - health;
        setHealth(health);
        if (lost < 0.0F) invulnerableTime = 10;
        else if (lost > 0.0F) { lastHurt = lost; invulnerableTime = 20; hurtDuration = 10; hurtTime = hurtDuration; }
    }
    public void setExperienceValues(float progress, int total, int level) { experienceProgress = progress; totalExperience = total; experienceLevel = level; }
    public int getRespawnRequests() { return respawnRequests; }
    @Override public void playSound(SoundEvent sound, float volume, float pitch) { level().playLocalSound(getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch, false); }
}
