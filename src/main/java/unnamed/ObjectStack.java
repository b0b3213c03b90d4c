/*
 * Last-in-first-out stack over an ArrayList: push appends, peek and pop use the last element, and
 * get and toArray count from the bottom, so index 0 is the oldest item.
 */
package unnamed;

import java.util.ArrayList;

public final class ObjectStack {
   private final ArrayList items = new ArrayList();

   public final void clear() {
      this.items.clear();
   }

   public final int size() {
      return this.items.size();
   }

   public final boolean isEmpty() {
      return this.items.isEmpty();
   }

   public final boolean isNotEmpty() {
      return this.isEmpty() ^ true;
   }

   /**
    * On an empty stack size() - 1 is -1, so this method and pop throw IndexOutOfBoundsException.
    * Check isNotEmpty first.
    */
   public final Object peek() {
      return this.items.get(this.size() - 1);
   }

   public final Object get(int index) {
      return this.items.get(index);
   }

   public final Object pop() {
      Object removed = this.items.remove(this.size() - 1);
      return removed;
   }

   public final boolean push(Object item) {
      return this.items.add(item);
   }

   public final Object[] toArray() {
      int count = this.items.size();
      Object[] result = new Object[count];

      for(int i = 0; i < count; ++i) {
         result[i] = this.items.get(i);
      }

      return result;
   }
}
