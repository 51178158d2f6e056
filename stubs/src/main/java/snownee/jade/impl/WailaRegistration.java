// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElement;

// Keeps what the @WailaPlugin plugins registered and builds the tooltip for a looked-at entity:
// the server data providers fill a tag, then the client components read it.
public class WailaRegistration implements IWailaCommonRegistration, IWailaClientRegistration {
  /**
   * Runs every matching data provider into a fresh tag and then every matching component, in one
   * call, in registration order, with an empty config, where Jade sends that data from the server
   * and sorts providers by priority.
   */
  public final List<Map.Entry<Class<? extends Entity>, IServerDataProvider<EntityAccessor>>> entityDataProviders = new ArrayList<>();
  public final List<Map.Entry<Class<? extends Entity>, IEntityComponentProvider>> entityComponents = new ArrayList<>();

  @Override public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> dataProvider, Class<? extends Entity> entityClass) { entityDataProviders.add(Map.entry(entityClass, dataProvider)); }
  @Override public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass) { entityComponents.add(Map.entry(entityClass, provider)); }

  public Tooltip entityTooltip(Player player, Entity entity) {
    Accessor accessor = new Accessor(player, entity, new CompoundTag());
    for (var e : entityDataProviders) if (e.getKey().isInstance(entity)) e.getValue().appendServerData(accessor.getServerData(), accessor);
    Tooltip tooltip = new Tooltip();
    for (var e : entityComponents) if (e.getKey().isInstance(entity)) e.getValue().appendTooltip(tooltip, accessor, new IPluginConfig() {});
    return tooltip;
  }

  public record Accessor(Player getPlayer, Entity getEntity, CompoundTag getServerData) implements EntityAccessor {}

  public static class Tooltip implements ITooltip {
    public final List<List<IElement>> lines = new ArrayList<>();

    @Override public void add(List<IElement> elements) { lines.add(List.copyOf(elements)); }
  }
}
