// Stand-in for Mojang's Brigadier (not the real library): the root of the command tree.
package com.mojang.brigadier.tree;

/** Nameless, without a command, usable by every source; its children are the top-level commands. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
