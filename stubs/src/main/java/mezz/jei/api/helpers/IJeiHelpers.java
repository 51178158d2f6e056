// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
  IGuiHelper getGuiHelper();
}
