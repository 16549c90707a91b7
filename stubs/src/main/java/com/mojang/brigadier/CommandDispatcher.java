// Stand-in for Brigadier's CommandDispatcher: plain behaviour for this mod's code, not the real class.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks the command tree one argument at a time, taking a matching literal child first and
 * otherwise trying each usable child, and reports the failure that got furthest. Unlike Brigadier,
 * it never follows redirects or forks and has no result consumers.
 */
public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = walk(root, input, 0, source, new HashMap<>());
        return match.command().run(new CommandContext<>(source, input, match.args()));
    }

    private record Match<S>(Command<S> command, Map<String, Object> args) {
    }

    private Match<S> walk(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        if (cursor >= input.length()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command", input, cursor);
            }
            return new Match<>(node.getCommand(), args);
        }
        if (node != root) {
            if (input.charAt(cursor) != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, cursor);
            }
            cursor++;
        }
        List<CommandNode<S>> usable = node.getChildren().stream().filter(c -> c.canUse(source)).toList();
        for (CommandNode<S> child : usable) {
            if (child instanceof LiteralCommandNode<S> && matches(child, input, cursor)) {
                usable = List.of(child);
                break;
            }
        }
        CommandSyntaxException best = new CommandSyntaxException("Unknown or incomplete command", input, cursor);
        for (CommandNode<S> child : usable) {
            StringReader reader = new StringReader(input, cursor);
            try {
                Object value = child.parse(reader);
                Map<String, Object> next = new HashMap<>(args);
                if (value != null) {
                    next.put(child.getName(), value);
                }
                return walk(child, input, reader.getCursor(), source, next);
            } catch (CommandSyntaxException e) {
                if ((!(child instanceof LiteralCommandNode) || e.getCursor() > cursor) && e.getCursor() >= best.getCursor()) {
                    best = e;
                }
            }
        }
        throw best;
    }

    private boolean matches(CommandNode<S> literal, String input, int cursor) {
        try {
            literal.parse(new StringReader(input, cursor));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
