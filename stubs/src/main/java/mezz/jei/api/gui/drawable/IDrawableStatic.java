// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.gui.drawable;

public interface IDrawableStatic extends IDrawable {
}
