package unnamed;

/**
 * A link annotation to add to a page: its rectangle, border style and URI action.
 */
public class PdfFooterElement {

    private PdfTextStyle textStyle;
    private PdfRect rect;
    private PdfLinkAction linkAction;

    public void setTextStyle(PdfTextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public void setRect(PdfRect rect) {
        this.rect = rect;
    }

    public void setLinkAction(PdfLinkAction linkAction) {
        this.linkAction = linkAction;
    }

    String toPdf() {
        StringBuilder s = new StringBuilder("<< /Type /Annot /Subtype /Link");
        s.append(" /Rect ").append(rect != null ? rect.toPdf() : "[0 0 0 0]");
        if (textStyle != null) {
            s.append(" /BS ").append(textStyle.toPdf());
        }
        if (linkAction != null) {
            s.append(" /A ").append(linkAction.toPdf());
        }
        return s.append(" >>").toString();
    }
}
