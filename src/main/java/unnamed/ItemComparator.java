/*
 * Orders list items so that trailing items sort last. The other items sort either by their own
 * sort keys or by the numeric result of an optional sorter evaluated on the pair.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

final class ItemComparator implements Comparator
{
    private final ItemSorter sorter;
    private final SortContext sortId;
    
    ItemComparator(final ItemSorter sorter, final SortContext sortId) {
        this.sorter = sorter;
        this.sortId = sortId;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        final ListItem first = (ListItem)o;
        final ListItem second = (ListItem)o2;
        final ItemSorter sorter = this.sorter;
        final SortContext sortId = this.sortId;
        // trailing items always go after all other items
        if (first instanceof TrailingItem) {
            // Two trailing items compare as equal (0), so the sort decides their relative order.
            int n;
            if (!(second instanceof TrailingItem)) {
                n = 1;
            }
            else {
                n = 0;
            }
            return n;
        }
        if (second instanceof TrailingItem) {
            return -1;
        }
        // With no sorter, the items' own sort keys decide the order.
        if (sorter == null) {
            return first.getSortKey().compareTo(second.getSortKey());
        }
        // The sorter gets the pair as the list [first, second]. Its value is converted to a number
        // and cast to int, and the sign of that int gives the order.
        return (int)NumberValues.toNumber(sorter.evaluate(sortId, Arrays.asList(new ListItem[] { first, second })).getValue());
    }
}
