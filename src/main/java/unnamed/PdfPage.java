package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a PdfEditor document: its object in the file and the annotations to add to it.
 */
public class PdfPage {

    final int objectNumber;
    final int generation;
    private final List<PdfFooterElement> footers = new ArrayList<>();

    PdfPage(int objectNumber, int generation) {
        this.objectNumber = objectNumber;
        this.generation = generation;
    }

    /** The link annotations added to this page; save writes them. */
    public List<PdfFooterElement> getFooters() {
        return footers;
    }
}
