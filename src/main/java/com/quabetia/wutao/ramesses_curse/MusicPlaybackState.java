package com.quabetia.wutao.ramesses_curse;

import net.minecraft.core.BlockPos;

/**
 * A music disc tracked in a jukebox: key names the jukebox, startTick is the game time the disc
 * started, requiredTicks how long it must play to awaken a music relic.
 */
public record MusicPlaybackState(String key, long startTick, long requiredTicks, BlockPos pos) {
}
