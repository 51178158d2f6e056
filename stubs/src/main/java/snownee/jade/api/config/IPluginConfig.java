// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api.config;

public interface IPluginConfig {
}
