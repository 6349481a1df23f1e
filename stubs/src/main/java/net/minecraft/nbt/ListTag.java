// Stand-in for Minecraft 1.21.1 (not the real game): a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag l = new ListTag();
        list.forEach(t -> l.list.add(t.copy()));
        return l;
    }

    public int getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }
    public boolean isEmpty() { return list.isEmpty(); }
    public int size() { return list.size(); }

    /** Refuses a tag of another type than the list holds, as the game does. */
    public boolean add(Tag t) {
        if (!list.isEmpty() && t.getId() != getElementType()) return false;
        return list.add(t);
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public String toString() { return list.toString(); }
}
