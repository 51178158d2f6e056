// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IComponentProvider<T extends Accessor<?>> extends IJadeProvider {
  void appendTooltip(ITooltip tooltip, T accessor, IPluginConfig config);
}
