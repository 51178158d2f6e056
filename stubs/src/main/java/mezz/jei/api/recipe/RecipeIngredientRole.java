// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole { INPUT, OUTPUT, CATALYST, RENDER_ONLY }
