// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api;

public interface IWailaPlugin {
  default void register(IWailaCommonRegistration registration) {}

  default void registerClient(IWailaClientRegistration registration) {}
}
