// Stand-in for Brigadier's LiteralCommandNode: plain behaviour for this mod's code, not the real class.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        String input = reader.getString();
        int start = reader.getCursor();
        int end = start + getName().length();
        if (input.startsWith(getName(), start) && (end == input.length() || input.charAt(end) == ' ')) {
            reader.setCursor(end);
            return null;
        }
        // Brigadier reports "Expected literal" followed by the literal's name for this case.
        throw new CommandSyntaxException("Incorrect argument for command", input, start);
    }
}
