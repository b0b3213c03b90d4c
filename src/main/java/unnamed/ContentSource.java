/*
 * Supplies a SourceData object through its one method, getSource.
 */
package unnamed;

public interface ContentSource {
    SourceData getSource();
}
