// Stand-in for brigadier's Message: a text shown to the command's sender.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
