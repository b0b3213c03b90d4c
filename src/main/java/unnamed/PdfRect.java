package unnamed;

/**
 * The rectangle of a link annotation, as PDF corner coordinates (origin at the bottom left):
 * x and y are the lower left corner; "width" and "height" are the x and y of the upper right
 * corner, as PdfExporter fills them.
 */
public class PdfRect {

    private float x;
    private float y;
    private float width;
    private float height;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    String toPdf() {
        return "[" + PdfEditor.num(x) + " " + PdfEditor.num(y) + " " + PdfEditor.num(width) + " " + PdfEditor.num(height) + "]";
    }
}
