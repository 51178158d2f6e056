// Stand-in for the GeckoLib API: the error GeckoLib raises for a missing or broken model or animation file.
package software.bernie.geckolib;

import net.minecraft.resources.ResourceLocation;

public class GeckoLibException extends RuntimeException {
  public GeckoLibException(ResourceLocation fileLocation, String message) { super(fileLocation + ": " + message); }

  public GeckoLibException(ResourceLocation fileLocation, String message, Throwable cause) { super(fileLocation + ": " + message, cause); }
}
