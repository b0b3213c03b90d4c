/*
 * A child snapshot that registers with its parent when built and unregisters when closed. apply()
 * merges this snapshot's writes into the parent. It returns a conflict when the parent is
 * read-only or disposed, or when mergeChanges fails. On success, the parent takes over this
 * snapshot's version and id and gains its modified set. The SnapshotKt lock serialises that
 * hand-off with other snapshot work.
 */
package unnamed;

import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class NestedSnapshot extends Snapshot {

    public NestedSnapshot(int i, SnapshotIdSet snapshotIdSet, StateObserver stateObserver, StateObserver stateObserver2, Snapshot parent) {
        super(i, snapshotIdSet, stateObserver, stateObserver2);
        Intrinsics.checkNotNullParameter(snapshotIdSet, "invalid");
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.parent = parent;
        // Adding itself to the parent here is balanced by removeChild in close.
        parent.addChild(this);
    }

    private final Snapshot parent;

    public final Snapshot getParent() {
        return this.parent;
    }

    @Override
    public void close() {
        // The disposed check makes a second close a no-op, so the parent is never asked to remove
        // the child twice.
        if (!isDisposed()) {
            super.close();
            this.parent.removeChild(this);
        }
    }

    @Override
    public ApplyResult apply() {
        if (this.parent.isReadOnly() || this.parent.isDisposed()) {
            return new ApplyResult.Conflict(this);
        }
        Set modified = getModified();
        int version = getVersion();
        Map mergedWrites = null;
        if (modified != null) {
            Snapshot parent = this.parent;
            // Merged writes are computed before the lock is taken, and only when there are
            // modifications.
            mergedWrites = SnapshotKt.l(parent, this, parent.getInvalid());
        }
        synchronized (SnapshotKt.x()) {
            SnapshotKt.s(this);
            // With nothing modified, the snapshot is discarded and the parent only has its version
            // and id bookkeeping updated below.
            if (modified == null || modified.size() == 0) {
                discard();
            } else {
                ApplyResult mergeSnapshotChanges$runtime_release = mergeChanges(getParent().getVersion(), mergedWrites, getParent().getInvalid());
                // A failed merge returns before the parent's state is touched and before setDirty.
                if (!Intrinsics.areEqual(mergeSnapshotChanges$runtime_release, ApplyResult.Success.INSTANCE)) {
                    return mergeSnapshotChanges$runtime_release;
                }
                // The parent's modified set is created on demand and then receives every object
                // this snapshot changed.
                Set modified2 = getParent().getModified();
                if (modified2 == null) {
                    modified2 = new HashSet<>();
                    getParent().setModified(modified2);
                }
                modified2.addAll(modified);
            }
            // The parent is reset when its version is older than the one this snapshot carries.
            if (getParent().getVersion() < version) {
                getParent().reset();
            }
            getParent().setInvalid(getParent().getInvalid().p(version).o(getId()));
            getParent().setVersion(version);
            getParent().setId(getId());
        }
        setDirty(true);
        return ApplyResult.Success.INSTANCE;
    }
}
