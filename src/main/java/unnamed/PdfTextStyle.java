package unnamed;

/**
 * The border style of a link annotation (the PDF /BS dictionary): the style name (/S, e.g. "B"
 * beveled, "S" solid) and the border width (/W; 0 draws no border).
 */
public class PdfTextStyle {

    private String fontName = "S";
    private float fontSize = 1;

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    String toPdf() {
        return "<< /Type /Border /S /" + fontName + " /W " + PdfEditor.num(fontSize) + " >>";
    }
}
