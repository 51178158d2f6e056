// Stand-in for Minecraft 1.21.1's VibrationSystem: a listener (the warden) hears game events within its radius; the vibration travels one block a tick, then its user receives it.
package net.minecraft.world.level.gameevent.vibrations;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public interface VibrationSystem {
    Data getVibrationData();
    User getVibrationUser();

    interface User {
        int getListenerRadius();
        boolean canReceiveVibration(ServerLevel level, BlockPos pos, Holder<GameEvent> event, GameEvent.Context context);
        void onReceiveVibration(ServerLevel level, BlockPos pos, Holder<GameEvent> event, @Nullable Entity source, @Nullable Entity projectileOwner, float distance);
    }

    /** A vibration on its way: the event, where it came from, its source (and the owner of a projectile source), and the ticks left. */
    record VibrationInfo(Holder<GameEvent> event, float distance, Vec3 pos, @Nullable Entity entity, @Nullable Entity projectileOwner) {}

    /** The one vibration a listener carries at a time. */
    final class Data {
        @Nullable VibrationInfo currentVibration;
        int travelTimeInTicks;
    }

    final class Listener {
        private Listener() {}
        /** True when the listener takes the vibration: in range, none already travelling to it, and its user willing. */
        public static boolean handleGameEvent(ServerLevel level, VibrationSystem system, Holder<GameEvent> event, GameEvent.Context context, Vec3 pos, Vec3 listenerPos) {
            Data data = system.getVibrationData(); User user = system.getVibrationUser();
            double distance = pos.distanceTo(listenerPos);
            if (data.currentVibration != null || distance > Math.min(event.value().notificationRadius(), user.getListenerRadius())) return false;
            if (!user.canReceiveVibration(level, BlockPos.containing(pos), event, context)) return false;
            Entity source = context.sourceEntity();
            data.currentVibration = new VibrationInfo(event, (float) distance, pos, source, source instanceof Projectile p ? p.getOwner() : null);
            data.travelTimeInTicks = (int) Math.floor(distance);
            return true;
        }
    }

    final class Ticker {
        private Ticker() {}
        /** Each tick of the listener: the travelling vibration comes one block nearer, and is received on arrival. */
        public static void tick(ServerLevel level, Data data, User user) {
            VibrationInfo info = data.currentVibration;
            if (info == null || --data.travelTimeInTicks > 0) return;
            data.currentVibration = null;
            user.onReceiveVibration(level, BlockPos.containing(info.pos()), info.event(), info.entity(), info.projectileOwner(), info.distance());
        }
    }
}
