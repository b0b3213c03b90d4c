package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A small PDF post-processor: it opens a PDF with a classic cross-reference table (as the
 * platform's PdfDocument writes it), lists its pages, and saves link annotations added to the
 * pages as an incremental update (the original bytes stay as they are; new annotation objects,
 * the changed page objects and a new cross-reference section are appended). Files whose
 * cross-reference is a stream are refused with an IOException.
 */
public class PdfEditor {

    /** The page count of an opened document. */
    public static class PageList {
        private final int count;

        PageList(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    private static final class Ref {
        final int num;
        final int gen;

        Ref(int num, int gen) {
            this.num = num;
            this.gen = gen;
        }
    }

    /** A dictionary with the source span of each top-level value. */
    private static final class Dict {
        final Map<String, Object> values = new LinkedHashMap<>();
        final Map<String, int[]> spans = new HashMap<>();
        int start;
        int end;
    }

    private byte[] data;
    private String text;
    private final Map<Integer, long[]> xref = new HashMap<>();
    private Dict trailer;
    private int startXref;
    private final List<PdfPage> pages = new ArrayList<>();

    public PdfEditor() {
    }

    public static PdfEditor open(File file) throws IOException {
        PdfEditor editor = new PdfEditor();
        editor.data = Files.readAllBytes(file.toPath());
        editor.text = new String(editor.data, StandardCharsets.ISO_8859_1);
        try {
            editor.read();
        } catch (RuntimeException ex) {
            throw new IOException("unreadable PDF: " + ex, ex);
        }
        return editor;
    }

    public PageList getPages() {
        return new PageList(pages.size());
    }

    public PdfPage getPage(int index) {
        return pages.get(index);
    }

    public void close() {
        data = null;
        text = null;
    }

    // ------------------------------------------------------------------------------------------
    // reading

    private void read() throws IOException {
        int at = text.lastIndexOf("startxref");
        if (at < 0) {
            throw new IOException("no startxref");
        }
        int[] pos = {at + "startxref".length()};
        startXref = ((Number) parse(pos)).intValue();
        readXref(startXref);
        Ref root = (Ref) trailer.values.get("Root");
        Dict catalog = (Dict) object(root.num);
        collectPages((Ref) catalog.values.get("Pages"), 0);
    }

    private void readXref(int offset) throws IOException {
        int[] pos = {offset};
        skipSpace(pos);
        if (!text.startsWith("xref", pos[0])) {
            throw new IOException("cross-reference streams are not supported");
        }
        pos[0] += 4;
        while (true) {
            skipSpace(pos);
            if (text.startsWith("trailer", pos[0])) {
                pos[0] += "trailer".length();
                break;
            }
            int first = ((Number) parse(pos)).intValue();
            int count = ((Number) parse(pos)).intValue();
            for (int i = 0; i < count; i++) {
                long entryOffset = ((Number) parse(pos)).longValue();
                int gen = ((Number) parse(pos)).intValue();
                skipSpace(pos);
                char kind = text.charAt(pos[0]++);
                // the newest section is read first and wins
                if (kind == 'n' && !xref.containsKey(first + i)) {
                    xref.put(first + i, new long[]{entryOffset, gen});
                }
            }
        }
        Dict dict = (Dict) parse(pos);
        if (trailer == null) {
            trailer = dict;
        }
        Object prev = dict.values.get("Prev");
        if (prev instanceof Number) {
            readXref(((Number) prev).intValue());
        }
    }

    private Object object(int num) throws IOException {
        long[] entry = xref.get(num);
        if (entry == null) {
            throw new IOException("object " + num + " not in the cross-reference table");
        }
        int[] pos = {(int) entry[0]};
        parse(pos);
        parse(pos);
        skipSpace(pos);
        if (!text.startsWith("obj", pos[0])) {
            throw new IOException("object " + num + " not found at its offset");
        }
        pos[0] += 3;
        return parse(pos);
    }

    private Object resolve(Object value) throws IOException {
        return value instanceof Ref ? object(((Ref) value).num) : value;
    }

    private void collectPages(Ref node, int depth) throws IOException {
        if (depth > 64) {
            throw new IOException("page tree too deep");
        }
        Dict dict = (Dict) object(node.num);
        Object type = dict.values.get("Type");
        if ("/Page".equals(type)) {
            pages.add(new PdfPage(node.num, node.gen));
            return;
        }
        Object kids = resolve(dict.values.get("Kids"));
        if (kids instanceof List) {
            for (Object kid : (List<?>) kids) {
                collectPages((Ref) kid, depth + 1);
            }
        }
    }

    private void skipSpace(int[] pos) {
        while (pos[0] < text.length()) {
            char c = text.charAt(pos[0]);
            if (c == '%') {
                while (pos[0] < text.length() && text.charAt(pos[0]) != '\n' && text.charAt(pos[0]) != '\r') {
                    pos[0]++;
                }
            } else if (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0) {
                pos[0]++;
            } else {
                return;
            }
        }
    }

    private static boolean delimiter(char c) {
        return " \n\r\t\f\0()<>[]{}/%".indexOf(c) >= 0;
    }

    /**
     * Reads one PDF value at pos: numbers (Long or Double), references "n g R" (Ref), names
     * ("/Name"), strings (their source text), arrays (List), dictionaries (Dict), true, false,
     * null.
     */
    private Object parse(int[] pos) {
        skipSpace(pos);
        char c = text.charAt(pos[0]);
        if (c == '<' && text.charAt(pos[0] + 1) == '<') {
            Dict dict = new Dict();
            dict.start = pos[0];
            pos[0] += 2;
            while (true) {
                skipSpace(pos);
                if (text.startsWith(">>", pos[0])) {
                    pos[0] += 2;
                    dict.end = pos[0];
                    return dict;
                }
                String key = ((String) parse(pos)).substring(1);
                skipSpace(pos);
                int valueStart = pos[0];
                dict.values.put(key, parse(pos));
                dict.spans.put(key, new int[]{valueStart, pos[0]});
            }
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            pos[0]++;
            while (true) {
                skipSpace(pos);
                if (text.charAt(pos[0]) == ']') {
                    pos[0]++;
                    return list;
                }
                list.add(parse(pos));
            }
        }
        if (c == '(') {
            int start = pos[0];
            int depth = 0;
            while (true) {
                char s = text.charAt(pos[0]++);
                if (s == '\\') {
                    pos[0]++;
                } else if (s == '(') {
                    depth++;
                } else if (s == ')' && --depth == 0) {
                    return text.substring(start, pos[0]);
                }
            }
        }
        if (c == '<') {
            int end = text.indexOf('>', pos[0]);
            String hex = text.substring(pos[0], end + 1);
            pos[0] = end + 1;
            return hex;
        }
        if (c == '/') {
            int start = pos[0]++;
            while (pos[0] < text.length() && !delimiter(text.charAt(pos[0]))) {
                pos[0]++;
            }
            return text.substring(start, pos[0]);
        }
        int start = pos[0];
        while (pos[0] < text.length() && !delimiter(text.charAt(pos[0]))) {
            pos[0]++;
        }
        String word = text.substring(start, pos[0]);
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        if (word.equals("null")) {
            return null;
        }
        if (word.isEmpty()) {
            throw new IllegalStateException("unexpected '" + c + "' at " + start);
        }
        if (word.contains(".")) {
            return Double.parseDouble(word);
        }
        long value = Long.parseLong(word);
        // "n g R" is a reference
        int[] ahead = {pos[0]};
        skipSpace(ahead);
        int genStart = ahead[0];
        while (ahead[0] < text.length() && Character.isDigit(text.charAt(ahead[0]))) {
            ahead[0]++;
        }
        if (ahead[0] > genStart) {
            int gen = Integer.parseInt(text.substring(genStart, ahead[0]));
            skipSpace(ahead);
            if (ahead[0] < text.length() && text.charAt(ahead[0]) == 'R'
                    && (ahead[0] + 1 >= text.length() || delimiter(text.charAt(ahead[0] + 1)))) {
                pos[0] = ahead[0] + 1;
                return new Ref((int) value, gen);
            }
        }
        return value;
    }

    // ------------------------------------------------------------------------------------------
    // writing

    static String num(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.3f", value);
    }

    /** A PDF literal string with its special characters escaped. */
    static String literal(String value) {
        StringBuilder s = new StringBuilder("(");
        for (char c : value.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                s.append('\\');
            }
            s.append(c);
        }
        return s.append(')').toString();
    }

    /**
     * Writes the document with the added annotations to file, as the original bytes followed by
     * an incremental update.
     */
    public void save(File file) throws IOException {
        try {
            saveUpdate(file);
        } catch (RuntimeException ex) {
            throw new IOException("cannot update PDF: " + ex, ex);
        }
    }

    private void saveUpdate(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data);
        if (data.length > 0 && data[data.length - 1] != '\n') {
            out.write('\n');
        }
        Map<Integer, long[]> written = new LinkedHashMap<>();
        int next = ((Number) trailer.values.get("Size")).intValue();
        for (PdfPage page : pages) {
            if (page.getFooters().isEmpty()) {
                continue;
            }
            StringBuilder refs = new StringBuilder();
            for (PdfFooterElement footer : page.getFooters()) {
                int annot = next++;
                written.put(annot, new long[]{out.size(), 0});
                out.write((annot + " 0 obj\n" + footer.toPdf() + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
                refs.append(' ').append(annot).append(" 0 R");
            }
            Dict dict = (Dict) object(page.objectNumber);
            String source = text.substring(dict.start, dict.end);
            Object annots = dict.values.get("Annots");
            String changed;
            if (annots instanceof Ref) {
                // the annotation array is an object of its own: a new version of it is written
                Ref arrayRef = (Ref) annots;
                long[] entry = xref.get(arrayRef.num);
                int[] pos = {(int) entry[0]};
                parse(pos);
                parse(pos);
                skipSpace(pos);
                pos[0] += 3;
                skipSpace(pos);
                int arrayStart = pos[0];
                parse(pos);
                String array = text.substring(arrayStart, pos[0]);
                String updated = array.substring(0, array.lastIndexOf(']')) + refs + " ]";
                written.put(arrayRef.num, new long[]{out.size(), arrayRef.gen});
                out.write((arrayRef.num + " " + arrayRef.gen + " obj\n" + updated + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
                continue;
            } else if (annots instanceof List) {
                int[] span = dict.spans.get("Annots");
                int close = text.lastIndexOf(']', span[1] - 1) - dict.start;
                changed = source.substring(0, close) + refs + " " + source.substring(close);
            } else {
                changed = "<< /Annots [" + refs + " ]" + source.substring(2);
            }
            written.put(page.objectNumber, new long[]{out.size(), page.generation});
            out.write((page.objectNumber + " " + page.generation + " obj\n" + changed + "\nendobj\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
        long xrefOffset = out.size();
        StringBuilder section = new StringBuilder("xref\n");
        for (Map.Entry<Integer, long[]> entry : written.entrySet()) {
            section.append(entry.getKey()).append(" 1\n")
                    .append(String.format(Locale.US, "%010d %05d n\r\n", entry.getValue()[0], entry.getValue()[1]));
        }
        section.append("trailer\n<< /Size ").append(next)
                .append(" /Root ").append(refText("Root"));
        if (trailer.values.containsKey("Info")) {
            section.append(" /Info ").append(refText("Info"));
        }
        if (trailer.spans.containsKey("ID")) {
            int[] span = trailer.spans.get("ID");
            section.append(" /ID ").append(text, span[0], span[1]);
        }
        section.append(" /Prev ").append(startXref).append(" >>\nstartxref\n").append(xrefOffset).append("\n%%EOF\n");
        out.write(section.toString().getBytes(StandardCharsets.ISO_8859_1));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        }
    }

    private String refText(String key) {
        Ref ref = (Ref) trailer.values.get(key);
        return ref.num + " " + ref.gen + " R";
    }
}
