// Stand-in for Brigadier (Minecraft 1.21.1's command library): only the members this mod calls, with plain behaviour.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** One word of a command; children are keyed by their literal. */
public class LiteralCommandNode<S> {
    private final String literal;
    private Command<S> command;
    private Predicate<S> requirement;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        this.literal = literal; this.command = command; this.requirement = requirement;
    }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }
    public Collection<LiteralCommandNode<S>> getChildren() { return children.values(); }
    /** Registering a literal that is already there merges the two, as Brigadier does. */
    public void addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> existing = children.get(node.literal);
        if (existing == null) { children.put(node.literal, node); return; }
        if (node.command != null) existing.command = node.command;
        for (LiteralCommandNode<S> child : node.getChildren()) existing.addChild(child);
    }
}
