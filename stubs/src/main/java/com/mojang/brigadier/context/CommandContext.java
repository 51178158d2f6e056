// Stand-in for Brigadier (Minecraft 1.21.1's command library): only the members this mod calls, with plain behaviour.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) { this.source = source; this.input = input; }
    public S getSource() { return source; }
}
