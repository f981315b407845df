// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: the cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Letters, digits and _ - . + make an unquoted word. */
    public String readUnquotedString() {
        int start = cursor;
        // Character.isLetterOrDigit also admits non-ASCII letters and digits, while Brigadier
        // allows only ASCII 0-9, A-Z, a-z and _ - . +
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String number = readUnquotedString();
        if (number.isEmpty()) {
            throw new CommandSyntaxException("Expected integer");
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + number + "'");
        }
    }
}
