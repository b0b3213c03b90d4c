/*
 * Wraps a SlotList of at least four entries and exposes positions 0 to 3 as tab views. A read
 * turns a stored SlotList into a SlotView and turns anything else into null. A write stores the
 * view's slot, or the shared EmptySlot when given null. getSlots returns the backing list itself,
 * so changes made through it and through the setters affect the same entries.
 */
package unnamed;

public class TabSet implements HasProperties {

    private final SlotList store;

    public TabSet() {
        store = new SlotList();
        store.add(EmptySlot.INSTANCE);
        store.add(EmptySlot.INSTANCE);
        store.add(EmptySlot.INSTANCE);
        store.add(EmptySlot.INSTANCE);
    }

    /**
     * Yields null for any slot that is not a SlotList, and otherwise wraps it in a new SlotView on
     * each call.
     */
    private SlotView loadTab(int index) {
        final Slot slot = store.get(index);

        if (slot instanceof SlotList list) {
            return new SlotView(list);
        }
        return null;
    }

    /**
     * Null clears the position with EmptySlot.INSTANCE rather than removing it, which keeps every
     * index from 0 to 3 valid.
     */
    private void storeTab(int index, SlotView view) {
        final Slot slot = view == null ? EmptySlot.INSTANCE : view.toSlot();
        store.set(index, slot);
    }

    public SlotView getTab1() {
        return loadTab(1);
    }

    public SlotView getTab0() {
        return loadTab(0);
    }

    public SlotView getTab3() {
        return loadTab(3);
    }

    public SlotView getTab2() {
        return loadTab(2);
    }

    public void setTab1(SlotView value) {
        storeTab(1, value);
    }

    public void setTab0(SlotView value) {
        storeTab(0, value);
    }

    public void setTab3(SlotView value) {
        storeTab(3, value);
    }

    public void setTab2(SlotView value) {
        storeTab(2, value);
    }

    @Override
    public Slot getSlots() {
        return store;
    }

    /**
     * Keeps the given list without copying it, so the caller shares it. A one-entry list gains
     * three empty entries, and a list longer than four keeps its extra entries, which no accessor
     * reads.
     */
    public TabSet(SlotList slots) {
        this.store = slots;
        // Pad the list with empty entries up to four slots.
        if (slots.size() < 4) {
            for (int i = slots.size(); i < 4; ++i) {
                store.add(EmptySlot.INSTANCE);
            }
        }
    }
}
