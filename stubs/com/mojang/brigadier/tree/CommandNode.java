// Stand-in for Brigadier's command node, also its literal builder.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class CommandNode<S> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final String name;
    private Predicate<S> requirement = source -> true;
    private ToIntFunction<CommandContext<S>> command;

    public CommandNode(String name) {
        this.name = name;
    }

    public CommandNode<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public CommandNode<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    /**
     * The context carries only the source, unlike Brigadier's, which also holds the input, parsed
     * arguments and nodes.
     */
    public int run(S source) {
        return command.applyAsInt(new CommandContext<>(source));
    }
}
