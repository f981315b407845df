// Stand-in for Minecraft's MutableText (intermediary class_5250), which no registry here serves: a text
// part with its style and appended parts. toString() is how the stand-in console shows it: the plain
// text, then the formats and click actions found in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    private final class_2583 style = new class_2583();
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content) {
        this.content = content;
    }

    /** append */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** formatted */
    public class_5250 method_27692(class_124 formatting) {
        style.formattings.add(formatting);
        return this;
    }

    /** formatted */
    public class_5250 method_27695(class_124... formattings) {
        style.formattings.addAll(List.of(formattings));
        return this;
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        styleUpdater.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(content);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public String toString() {
        Set<String> formats = new LinkedHashSet<>();
        List<String> clicks = new ArrayList<>();
        collect(formats, clicks);
        StringBuilder shown = new StringBuilder(getString());
        if (!formats.isEmpty()) {
            shown.append(" {").append(String.join(" ", formats)).append('}');
        }
        clicks.forEach(click -> shown.append(" {click: ").append(click).append('}'));
        return shown.toString();
    }

    private void collect(Set<String> formats, List<String> clicks) {
        style.formattings.forEach(formatting -> formats.add(formatting.method_537()));
        if (style.clickEvent != null) {
            clicks.add(style.clickEvent.toString());
        }
        siblings.forEach(sibling -> ((class_5250) sibling).collect(formats, clicks));
    }
}
