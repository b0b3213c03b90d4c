package unnamed;

/**
 * The URI action of a link annotation (PDF /A << /S /URI /URI (...) >>).
 */
public class PdfLinkAction {

    private String url = "";

    public void setUrl(String url) {
        this.url = url;
    }

    String toPdf() {
        return "<< /S /URI /URI " + PdfEditor.literal(url) + " >>";
    }
}
