// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final int KEY_RETURN = 257, KEY_BACKSPACE = 259, KEY_DOWN = 264, KEY_UP = 265, KEY_NUMPADENTER = 335,
        KEY_LSHIFT = 340, KEY_LCONTROL = 341, KEY_LALT = 342, KEY_RSHIFT = 344, KEY_RCONTROL = 345, KEY_RALT = 346, KEY_ESCAPE = 256;
    // The keys held down, as the platform's keyboard callback reports them ("window:key").
    private static final Set<String> DOWN = new HashSet<>();

    public static boolean isKeyDown(long window, int key) { return DOWN.contains(window + ":" + key); }
    /** The platform's part of a key event (GLFW keeps each key's state for glfwGetKey): pressed or held it is down, let go (GLFW_RELEASE) it is up. */
    public static void keyEvent(long window, int key, int action) { if (action == 0) DOWN.remove(window + ":" + key); else DOWN.add(window + ":" + key); }
    /** A key event's key: by its key code, or by its scan code when the platform knows no key code (-1). */
    public static Key getKey(int keyCode, int scanCode) { return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode); }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    public record Key(Type type, int value) {}
}
