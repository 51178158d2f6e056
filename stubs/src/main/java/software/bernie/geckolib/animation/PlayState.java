// Stand-in for the GeckoLib API: only the members this mod calls, with plain behaviour.
package software.bernie.geckolib.animation;

public enum PlayState { CONTINUE, STOP }
