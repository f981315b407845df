// Stand-in for Minecraft's Style (intermediary class_2583), which no registry here serves: here each text
// part owns one style, changed in place.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2583 {
    final List<class_124> formattings = new ArrayList<>();
    class_2558 clickEvent;

    /** withClickEvent */
    public class_2583 method_10958(class_2558 clickEvent) {
        this.clickEvent = clickEvent;
        return this;
    }

    /** withHoverEvent: the stand-in console shows no hover text. */
    public class_2583 method_10949(class_2568 hoverEvent) {
        return this;
    }
}
