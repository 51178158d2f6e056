// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api;

public interface IEntityComponentProvider extends IComponentProvider<EntityAccessor> {
}
