// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: parses a command line
// along the registered trees, runs the node it ends on and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Registering a name a second time adds another sibling here, and match tries it only when
        // the first one fails or is refused; Brigadier merges children that share a name.
        root.then(command);
        return command;
    }

    /** The input comes without its leading slash. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) {
                expectSeparator(reader);
            }
            node = match(node, reader, source, arguments);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last word of the input, from the nodes the source may use. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        SuggestionsBuilder builder;
        try {
            while (true) {
                if (node != root) {
                    expectSeparator(reader);
                }
                if (reader.getRemaining().indexOf(' ') < 0) {
                    break;
                }
                node = match(node, reader, source, arguments);
            }
            builder = new SuggestionsBuilder(reader.getRemaining());
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (child.getRequirement().test(source)) {
                    child.listSuggestions(new CommandContext<>(source, arguments), builder);
                }
            }
        } catch (CommandSyntaxException e) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        return builder.buildFuture();
    }

    private void expectSeparator(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        }
        reader.skip();
    }

    /** A node whose requirement fails is unknown to that source. */
    private ArgumentBuilder<S, ?> match(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        // Children are tried in registration order, and the first one that parses wins. Brigadier
        // tries all relevant children and prefers a literal that matches the next word.
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) {
                continue;
            }
            int start = reader.getCursor();
            try {
                if (child.parse(reader, arguments)) {
                    if (!reader.canRead() || reader.peek() == ' ') {
                        return child;
                    }
                    error = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                error = e;
            }
            reader.setCursor(start);
        }
        throw error != null ? error : new CommandSyntaxException(UNKNOWN);
    }
}
