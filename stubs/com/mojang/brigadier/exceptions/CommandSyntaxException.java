// Stand-in for Brigadier (com.mojang:brigadier), which no registry here serves: a command the game refuses,
// with the line it shows.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
