// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.recipe;

// The ingredients the player looked up.
public interface IFocusGroup {
}
