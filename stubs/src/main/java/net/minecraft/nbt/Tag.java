// Stand-in for Minecraft 1.21.1 (not the real game): a named-binary-tag value, with the game's type ids.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    /** A plain value (number, string, int array) held as a tag. */
    record Value(byte getId, Object value) implements Tag {
        @Override public Tag copy() {
            return value instanceof int[] a ? new Value(getId, a.clone()) : this;
        }
    }
}
