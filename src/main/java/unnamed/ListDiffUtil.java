package unnamed;

import androidx.recyclerview.widget.f;

class ListDiffUtil {

    private ListDiffUtil() {
    }

    /**
     * Calculates the diff between two PartialLists.
     * <p>
     * This method considers matching nulls in each list to be an unchanged item.
     *
     * @param oldList      The old list of items.
     * @param newList      The new list of items.
     * @param itemCallback The callback for comparing items.
     * @return An {@link androidx.recyclerview.widget.f.e} containing the calculated diff.
     */
    static f.e calculateDiff(final PartialList oldList, final PartialList newList, final f.f_2 itemCallback) {
        // Leading and trailing nulls are left out of the diff. Only the middle of each list is
        // compared, and dispatchUpdates reconciles the null counts.
        final int nullsAtStartOfOldList = oldList.getLeadingNulls();
        final int nullsAtStartOfNewList = newList.getLeadingNulls();
        final int oldListSize = oldList.size() - nullsAtStartOfOldList - oldList.getTrailingNulls();
        final int newListSize = newList.size() - nullsAtStartOfNewList - newList.getTrailingNulls();

        return androidx.recyclerview.widget.f.b(new f.b() {
            @Override
            public int d() {
                return newListSize;
            }

            @Override
            public int e() {
                return oldListSize;
            }

            @Override
            public boolean a(final int n, final int n2) {
                // Diff indices are relative to the middle ranges. Old ones are shifted by the
                // leading null count, new ones by newList.getOffset().
                final Object v = oldList.get(n + nullsAtStartOfOldList);
                final Object v2 = newList.get(n2 + newList.getOffset());
                // Identical references, including two nulls, count as the same item. A single null
                // never matches.
                if (v == v2) {
                    return true;
                }
                if (v != null && v2 != null) {
                    return itemCallback.a(v, v2);
                }
                return false;
            }

            @Override
            public boolean b(final int n, final int n2) {
                final Object v = oldList.get(n + nullsAtStartOfOldList);
                final Object v2 = newList.get(n2 + newList.getOffset());
                if (v == v2) {
                    return true;
                }
                if (v != null && v2 != null) {
                    return itemCallback.b(v, v2);
                }
                return false;
            }

            @Override
            public Object c(final int n, final int n2) {
                final Object v = oldList.get(n + nullsAtStartOfOldList);
                final Object v2 = newList.get(n2 + newList.getOffset());
                // No payload when either side is null.
                if (v != null && v2 != null) {
                    return itemCallback.c(v, v2);
                }
                return null;
            }
        }, true);
    }

    static void dispatchUpdates(final ListUpdateCallback callback, final PartialList oldList, final PartialList newList, final f.e result) {
        final int trailingOld = oldList.getTrailingNulls();
        final int trailingNew = newList.getTrailingNulls();
        final int leadingOld = oldList.getLeadingNulls();
        final int leadingNew = newList.getLeadingNulls();
        // Without nulls at either end, the diff positions are already absolute and go straight to
        // the callback.
        if (trailingOld == 0 && trailingNew == 0 && leadingOld == 0 && leadingNew == 0) {
            result.c(callback);
        } else {
            // Trailing nulls are reconciled first, at oldList.size(), while the leading count is
            // still the old one and that position is still the end. Example: 2 trailing before and
            // 5 after inserts 3 at oldList.size().
            if (trailingOld > trailingNew) {
                final int off = trailingOld - trailingNew;
                callback.onRemoved(oldList.size() - off, off);
            } else if (trailingOld < trailingNew) {
                callback.onInserted(oldList.size(), trailingNew - trailingOld);
            }

            // Leading changes happen at position 0. Example: 4 leading before and 1 after removes
            // 3 from 0.
            if (leadingOld > leadingNew) {
                callback.onRemoved(0, leadingOld - leadingNew);
            } else if (leadingOld < leadingNew) {
                callback.onInserted(0, leadingNew - leadingOld);
            }

            // The diff then runs shifted by the new leading count, since its positions start after
            // those nulls.
            if (leadingNew != 0) {
                result.c(new OffsetUpdateCallback(leadingNew, callback));
            } else {
                result.c(callback);
            }
        }
    }

    /**
     * Translates a position in the old list to the equivalent position in the new list.
     * <p>
     * This method attempts to find the original position of an item that may have been moved or
     * shifted due to additions/deletions in the new list.
     *
     * @param diff        The {@link f.e} containing the diff results.
     * @param oldList     The old {@link PartialList}.
     * @param newList     The new {@link PartialList}.
     * @param oldListPos  The position in the old list to translate.
     * @return The translated position in the new list.
     */
    static int translatePosition(f.e diff, PartialList oldList, PartialList newList, int oldListPos) {
        int oldListOffset = oldList.getLeadingNulls();
        int pos = oldListPos - oldListOffset;
        int oldDiffSize = oldList.size() - oldListOffset - oldList.getTrailingNulls();

        if (pos >= 0 && pos < oldDiffSize) {
            // Probes offsets 0, 0, +1, -1, +2, -2 and so on up to +14 and -14 around pos,
            // returning the first result that is not -1.
            for (int i = 0; i < 30; i++) {
                int delta = ((i / 2) * (i % 2 == 1 ? -1 : 1));
                int offsetPos = pos + delta;

                // Bounded by the diffed range. An
                // IndexOutOfBoundsException ends the probing.
                if (offsetPos >= 0 && offsetPos < oldDiffSize) {
                    try {
                        int displacedFinalPos = diff.b(offsetPos);
                        if (displacedFinalPos != -1) {
                            return displacedFinalPos + newList.getOffset();
                        }
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                }
            }
        }

        // Fallback clamps to the new list's bounds. Position 12 with a new size of 10 gives 9, and
        // an empty new list gives 0.
        return Math.max(0, Math.min(oldListPos, newList.size() - 1));
    }

    /**
     * A {@link ListUpdateCallback} that shifts all operations by a constant offset.
     */
    private static class OffsetUpdateCallback implements ListUpdateCallback {
        private final int offset;
        private final ListUpdateCallback delegate;

        /**
         * Shifts every position by offset. Counts and payloads pass through unchanged.
         */
        OffsetUpdateCallback(int offset, ListUpdateCallback delegate) {
            this.offset = offset;
            this.delegate = delegate;
        }

        @Override
        public void onInserted(int position, int count) {
            delegate.onInserted(position + offset, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            delegate.onRemoved(position + offset, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            delegate.onMoved(fromPosition + offset, toPosition + offset);
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            delegate.onChanged(position + offset, count, payload);
        }
    }
}
