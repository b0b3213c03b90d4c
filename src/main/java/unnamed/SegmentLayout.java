/*
 * Stores a segment's start, size, primary segment, secondary track, start and end markers and an
 * extra placement. When built, it also derives a resolved placement and a split of tracks from the
 * primary and secondary, and it exposes everything except those derived values through getters.
 */
package unnamed;

public class SegmentLayout extends LayoutBase {

    private int size;
    private int start;
    private Segment primary;
    private Track secondary;
    private Range startMarker;
    private Range endMarker;
    private Placement resolved;
    private Track[] segments;
    private Placement extra;

    public SegmentLayout(int start, int size, Segment primary, Track secondary, Range startMarker, Range endMarker, Placement extra) {
        super(true, null);
        this.size = size;
        this.start = start;
        this.primary = primary;
        this.secondary = secondary;
        this.extra = extra;
        this.startMarker = startMarker;
        this.endMarker = endMarker;
        // Both derived values are computed once here; no method in this class reassigns primary or
        // secondary, so they stay in step with them.
        this.resolved = LayoutUtil.resolve(primary, secondary);
        this.segments = new Splitter(primary, secondary).split();
    }

    public Segment getPrimary() {
        return primary;
    }

    public Track getSecondary() {
        return secondary;
    }

    public int getSize() {
        return size;
    }

    public int getStart() {
        return start;
    }

    public Range getStartMarker() {
        return startMarker;
    }

    public Range getEndMarker() {
        return endMarker;
    }

    public Placement getExtra() {
        return extra;
    }

}
