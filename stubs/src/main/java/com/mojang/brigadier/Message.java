// Stand-in for Mojang's Brigadier (not the real library): the text of a command error.
package com.mojang.brigadier;

/** A message shown for a command error. */
public interface Message {
    String getString();
}
