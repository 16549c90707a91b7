// Stand-in for Minecraft's Inventory: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /**
     * Merging here walks the 36 main slots in order, whereas the real inventory first tries the
     * selected slot and the offhand.
     */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack s = items.get(i);
                if (pass == 0 && !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                    int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                    if (n > 0) {
                        s.grow(n);
                        stack.shrink(n);
                    }
                } else if (pass == 1 && s.isEmpty()) {
                    items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
                }
            }
        }
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.drop(stack, false);
    }

    public int countItem(Item item) {
        int n = 0;
        for (List<ItemStack> list : compartments) for (ItemStack s : list) if (s.is(item)) n += s.getCount();
        return n;
    }

    /**
     * Unlike the real inventory, the stack the player carries in the open menu is neither counted
     * nor cleared here.
     */
    public int clearOrCountMatchingItems(Predicate<ItemStack> filter, int max, Container craft) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) n += take(getItem(i), filter, max, n);
        for (int i = 0; i < craft.getContainerSize(); i++) n += take(craft.getItem(i), filter, max, n);
        return n;
    }

    private static int take(ItemStack s, Predicate<ItemStack> filter, int max, int done) {
        if (s.isEmpty() || !filter.test(s)) return 0;
        int n = max < 0 ? s.getCount() : Math.min(max - done, s.getCount());
        if (max != 0) s.shrink(n);
        return max == 0 ? s.getCount() : n;
    }

    private NonNullList<ItemStack> list(int[] slot) {
        for (NonNullList<ItemStack> l : compartments) {
            if (slot[0] < l.size()) return l;
            slot[0] -= l.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (List<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] i = {slot};
        NonNullList<ItemStack> l = list(i);
        return l == null ? ItemStack.EMPTY : l.get(i[0]);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        return s.isEmpty() || count <= 0 ? ItemStack.EMPTY : s.split(count);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] i = {slot};
        NonNullList<ItemStack> l = list(i);
        if (l != null) l.set(i[0], stack);
    }

    /**
     * Empty in this stub; the real inventory bumps its change counter here.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player p) {
        return p == player && player.isAlive();
    }

    @Override
    public void clearContent() {
        for (List<ItemStack> list : compartments) list.replaceAll(s -> ItemStack.EMPTY);
    }
}
