// Stand-in for Brigadier (Minecraft 1.21.1's command library): only the members this mod calls, with plain behaviour.
package com.mojang.brigadier.exceptions;

/** Thrown when the input names no command the source may run. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
