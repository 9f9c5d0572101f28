// Stand-in for Brigadier's dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("");

    public CommandNode<S> getRoot() {
        return root;
    }

    public void register(CommandNode<S> command) {
        root.getChildren().add(command);
    }

    public int execute(String input, S source) {
        for (CommandNode<S> node : root.getChildren()) {
            // A command whose requirement fails is unknown to that source, as in the game.
            if (node.getName().equals(input) && node.getRequirement().test(source)) {
                return node.run(source);
            }
        }
        // Throws IllegalArgumentException, where Brigadier throws CommandSyntaxException.
        throw new IllegalArgumentException("Unknown command: " + input);
    }
}
