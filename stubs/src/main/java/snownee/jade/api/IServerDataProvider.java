// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {
  void appendServerData(CompoundTag data, T accessor);
}
