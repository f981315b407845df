// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /**
     * A word that is not this literal gives false in this stub, where Brigadier's literal node
     * throws a syntax exception.
     */
    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String remaining = reader.getRemaining();
        if (!remaining.startsWith(literal) || (remaining.length() > literal.length() && remaining.charAt(literal.length()) != ' ')) {
            return false;
        }
        reader.setCursor(reader.getCursor() + literal.length());
        return true;
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        builder.suggest(literal);
    }
}
