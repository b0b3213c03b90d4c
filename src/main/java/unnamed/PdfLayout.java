/*
 * Lays an invoice out as a list of Block objects, each of which reports its height and draws
 * itself with its top at a given y. drawPage either stacks every block in one column for the
 * preview, or walks them and draws only those that fall on the requested page. layout adds the
 * blocks in reading order: header, client and facts, table heading, one block per line item, a
 * spacer and one row per total, then payment information, signature, notes and photos. An estimate
 * is first turned into an InvoiceEntity whose status is "estimate"; layout checks that status to
 * switch the headings and leave out the paid and balance rows. A caller drawing every page starts
 * at 1 and continues while the returned number is larger than the one it passed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.Taxes;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws an invoice or an estimate onto a canvas: the PDF pages of PdfExporter (one page per
 * call, in page units of PAGE_WIDTH x PAGE_HEIGHT) and the one long preview bitmap of the
 * preview screens. The document is laid out as a column of blocks (header with business and
 * title, dates, client, item rows, totals, payment information, signature, notes, photos); on
 * pages a block that does not fit goes to the next page, keeping the bottom FOOTER_SPACE free for
 * the footer PdfExporter draws.
 */
public final class PdfLayout {

    /** A4 at 150 dpi. */
    public static final int PAGE_WIDTH = 1240;
    /**
     * Blocks never start below PAGE_HEIGHT − FOOTER_SPACE, that is 1634, unless a block alone is
     * taller than a page.
     */
    public static final int PAGE_HEIGHT = 1754;
    /**
     * Lower-case aliases with the same values as PAGE_WIDTH and PAGE_HEIGHT.
     */
    public static final int pageWidth = PAGE_WIDTH;
    public static final int pageHeight = PAGE_HEIGHT;
    /**
     * Used as the left and right margin and as the first y on every page.
     */
    public static final int MARGIN = 60;
    /** Multiplier of the image pixel budgets (ImageFileUtils); 1 at 150 dpi. */
    public static final int scale = 1;

    private static final int FOOTER_SPACE = 120;
    private static final int TEXT = 26;
    /**
     * Each text row is LINE tall, and its baseline is drawn at LINE − 10 inside the row so
     * descenders stay within it.
     */
    private static final int LINE = 36;
    /**
     * 1240 − 2 × 60 = 1120; half of it (560) is the width of the business and client columns and
     * of the photos.
     */
    private static final int CONTENT_WIDTH = PAGE_WIDTH - 2 * MARGIN;
    /**
     * Column anchors: COL_RATE = 700, COL_QTY = 900, COL_AMOUNT = 1180. Right-aligned rate and
     * quantity texts are drawn at 820 and 980.
     */
    private static final int COL_RATE = MARGIN + 640;
    private static final int COL_QTY = MARGIN + 840;
    private static final int COL_AMOUNT = PAGE_WIDTH - MARGIN;

    private PdfLayout() {
    }

    /** One part of the column: its height, and how it draws with its top at y. */
    private interface Block {
        int height();

        void draw(Canvas canvas, int y);
    }

    /**
     * A BitmapDrawable that holds a bitmap is scaled directly, with filtering. Any other drawable
     * is drawn into a new ARGB_8888 bitmap of width × height. Neither branch keeps the aspect
     * ratio.
     */
    public static Bitmap scaleDrawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws page `page` (from 1) of the invoice; with paged false, the whole document in one
     * column, as the preview shows it. Returns the number of the next page, or `page` itself when
     * this was the last one. offsetY moves the drawing down.
     */
    public static int drawPage(Canvas canvas, int page, Context context, BusinessEntity business,
                               InvoiceEntity invoice, ClientEntity client, int offsetY, boolean paged) {
        // Rebuilt on every call, images included, so each page pays for the whole layout.
        List<Block> blocks = layout(context, business, invoice, client);
        // Clears to white before drawing, which also gives a plain white page when nothing falls
        // on it.
        canvas.drawColor(Color.WHITE);
        if (!paged) {
            // offsetY shifts only the starting point; the column then grows down by each block's
            // height.
            int y = MARGIN + offsetY;
            for (Block block : blocks) {
                block.draw(canvas, y);
                y += block.height();
            }
            // Returning page unchanged tells the caller there is nothing more to draw.
            return page;
        }
        int current = 1;
        int y = MARGIN;
        for (Block block : blocks) {
            // A block moves to a new page when its bottom would pass 1634. Example: y = 1600 and
            // height 50 give 1650, so it starts the next page at 60. The y > MARGIN test keeps a
            // block taller than a page on a fresh page instead of pushing it onward forever.
            if (y + block.height() > PAGE_HEIGHT - FOOTER_SPACE && y > MARGIN) {
                current++;
                y = MARGIN;
            }
            // Blocks of earlier pages are skipped but still advance y, so page breaks come out the
            // same on every call. offsetY moves only the drawing, not the break test.
            if (current == page) {
                block.draw(canvas, y + offsetY);
            } else if (current > page) {
                // The first block that lands on a later page proves another page exists, so the
                // walk stops early.
                return page + 1;
            }
            y += block.height();
        }
        // Also reached when page is past the last page, in which case only the white background
        // was drawn.
        return page;
    }

    public static int drawInvoice(Canvas canvas, int page, Context context, BusinessEntity business,
                                  InvoiceEntity invoice, ClientEntity client, int offsetY, boolean paged) {
        return drawPage(canvas, page, context, business, invoice, client, offsetY, paged);
    }

    /** The estimate preview: the estimate as one column. */
    public static int drawDocument(Canvas canvas, int page, Context context, BusinessEntity business,
                                   EstimateEntity estimate, ClientEntity client, int offsetY) {
        // Always unpaged, so the whole estimate goes into one column and page comes back
        // unchanged.
        return drawPage(canvas, page, context, business, asInvoice(estimate), client, offsetY, false);
    }

    /** The estimate in the invoice shape, with the status "estimate" (as PdfExporter does). */
    private static InvoiceEntity asInvoice(EstimateEntity e) {
        // The arguments are positional and follow the InvoiceEntity constructor's order; the
        // literal "estimate" fills the status slot that layout tests.
        return new InvoiceEntity(e.getNumber(), e.getDate(), e.getTerms(), e.getDueDate(), e.getPoNumber(),
                e.getClientID(), e.getClientName(), e.getClientString(), e.getBusinessString(), e.getIsFixed(),
                e.getItemsList(), e.getCurrency(), e.getSubtotal(), e.getDiscountType(), e.getDiscountAmount(),
                e.getTaxType(), e.getTaxlabel(), e.getTaxRate(), e.getTaxSwitched(), e.getTotal(), e.getPaymentsList(),
                e.getBalanceDue(), e.getPhotosList(), e.getPaymentInstructionsBankTransfer(),
                e.getPaymentInstructionsPaypalEmail(), e.getPaymentInstructionsCheckPayableTo(),
                e.getPaymentInstructionsOther(), e.getSignatureImage(), e.getSignatureDate(), e.getNotes(), "estimate",
                e.getHistoryList(), e.getFixTime(), e.getFixLang(), e.getFixPrefix(), e.getCreationDate(),
                e.getIsNewRounding());
    }

    // ------------------------------------------------------------------------------------------

    private static String text(String s) {
        // Maps null to "" so that length checks and string concatenation never see null.
        return s == null ? "" : s.trim();
    }

    private static Paint paint(int size, boolean bold, int color, Paint.Align align) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextAlign(align);
        return paint;
    }

    /** Breaks text into lines no wider than width. */
    private static List<String> wrap(String text, Paint paint, int width) {
        // Each "\n"-separated paragraph is cut into lines with Paint.breakText. String.split drops
        // trailing empty strings, so blank lines at the end of the text add no rows.
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n")) {
            String rest = paragraph;
            while (rest.length() > 0) {
                int n = paint.breakText(rest, true, width, null);
                // Even a character wider than width takes one character, so the loop always moves
                // forward and ends.
                if (n <= 0) {
                    n = 1;
                }
                if (n < rest.length()) {
                    // If the cut falls inside a word, it moves back to just after the last space
                    // at or before n, keeping words whole. A word with no earlier space is split
                    // where it overflows.
                    int space = rest.lastIndexOf(' ', n);
                    if (space > 0) {
                        n = space + 1;
                    }
                }
                // trim removes the break space at the end of the line and any leading spaces on
                // the line.
                lines.add(rest.substring(0, n).trim());
                rest = rest.substring(n);
            }
            // An empty paragraph still takes one line, so blank lines between paragraphs keep
            // their height.
            if (paragraph.length() == 0) {
                lines.add("");
            }
        }
        return lines;
    }

    /**
     * Returns null for a missing path, a missing file or an image that cannot be decoded, and
     * every caller then skips the image.
     */
    private static Bitmap loadImage(Context context, String path, int maxWidth, int maxHeight) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        // A relative path is resolved against ImageFileUtils.getExternalFilesPath by plain string
        // concatenation.
        if (!path.startsWith("/")) {
            String folder = ImageFileUtils.getExternalFilesPath(context);
            path = (folder == null ? "" : folder) + path;
        }
        // the signature is stored under its ".enc" name; the plain PNG sits next to it
        if (path.endsWith(".enc") && new File(path.substring(0, path.length() - 4)).exists()) {
            path = path.substring(0, path.length() - 4);
        }
        if (!new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        // The smaller ratio fits the image inside maxWidth × maxHeight with its aspect kept, and
        // small images are enlarged too. Examples: 600×200 into 300×150 gives ratios 0.5 and 0.75,
        // so 300×100; 100×50 gives ratio 3, so 300×150.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Math.max(1, …) keeps each side at least one pixel for very thin images.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
    }

    /** An amount as the editor shows it: rounded to cents, the symbol after it in Russian, else before. */
    private static String money(Context context, String currencyCode, double amount) {
        String symbol = Currency.findByCode(currencyCode).getSymbol();
        return Currency.isRussianLocale(context) ? AmountFormatter.format(amount) + symbol : symbol + AmountFormatter.format(amount);
    }

    /**
     * Null, empty or non-numeric text gives 0, because text turns null into "" and parseDouble("")
     * throws.
     */
    private static double amount(String value) {
        try {
            return Double.parseDouble(text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A stored epoch-millisecond date as the editor shows it, in the document's fixed format where it has one. */
    private static String date(Context context, InvoiceEntity invoice, String value) {
        return text(invoice.getFixLang()).length() > 0
                ? DateFormat.formatTimestampWithFormat(value, context, invoice.getFixTime(), invoice.getFixLang())
                : DateFormat.formatTimestampString(value, context);
    }

    private static String number(double value) {
        // Whole values print with no decimals and others with two, using the US locale so the
        // separator is always ".". Examples: 3.0 prints "3" and 2.5 prints "2.50".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.US, "%.2f", value);
    }

    /** A label and its lines, drawn from x within width. */
    private static Block lines(final List<String> items, final Paint paint, final int x) {
        return new Block() {
            public int height() {
                // One LINE per entry; the entry at index i has its baseline at y + (i + 1) × LINE
                // − 10.
                return items.size() * LINE;
            }

            public void draw(Canvas canvas, int y) {
                for (int i = 0; i < items.size(); i++) {
                    canvas.drawText(items.get(i), x, y + (i + 1) * LINE - 10, paint);
                }
            }
        };
    }

    /**
     * An empty gap. It takes part in page breaking like any other block, so a gap can be the one
     * that starts a new page.
     */
    private static Block space(final int height) {
        return new Block() {
            public int height() {
                return height;
            }

            public void draw(Canvas canvas, int y) {
            }
        };
    }

    private static List<Block> layout(final Context context, BusinessEntity business, final InvoiceEntity invoice,
                                      ClientEntity client) {
        List<Block> blocks = new ArrayList<>();
        // Every estimate difference in the layout hangs on this status, which asInvoice sets.
        final boolean isEstimate = "estimate".equals(invoice.getStatus());
        final Paint normal = paint(TEXT, false, Color.DKGRAY, Paint.Align.LEFT);
        final Paint bold = paint(TEXT, true, Color.BLACK, Paint.Align.LEFT);
        final Paint right = paint(TEXT, false, Color.DKGRAY, Paint.Align.RIGHT);
        final Paint rightBold = paint(TEXT, true, Color.BLACK, Paint.Align.RIGHT);
        final Paint title = paint(56, true, Color.BLACK, Paint.Align.RIGHT);
        final Paint line = new Paint();
        line.setColor(Color.LTGRAY);
        line.setStrokeWidth(2);
        final String currency = invoice.getCurrency();

        // header: business on the left (logo first), title and number on the right
        final List<String> businessLines = new ArrayList<>();
        if (business != null) {
            // Uses the displayed name when it is non-empty, or when the company name is
            // "default_name", in which case the name may be empty and is then skipped. Otherwise
            // uses the company name. Example: displayed "" and company "Acme" give "Acme".
            String name = text(business.getDisplayedName()).length() > 0 || "default_name".equals(business.getCompanyName())
                    ? text(business.getDisplayedName()) : text(business.getCompanyName());
            for (String s : new String[]{name, text(business.getOwnerName()), text(business.getAddress1()),
                    text(business.getAddress2()), text(business.getAddress3()), text(business.getPhone1()),
                    text(business.getPhone2()), text(business.getEmail()), text(business.getWebsite()),
                    text(business.getBusinessNumber())}) {
                // Empty fields are left out; each remaining field is wrapped to 560 px so it stays
                // in the left half.
                if (s.length() > 0) {
                    businessLines.addAll(wrap(s, normal, CONTENT_WIDTH / 2));
                }
            }
        }
        final Bitmap logo = business == null ? null : loadImage(context, business.getLogoPath(), 300, 150);
        final String heading = context.getString(isEstimate ? StringResourceIds.preview_estimate : StringResourceIds.preview_invoice);
        final String prefix = text(invoice.getFixPrefix());
        // Example: prefix "INV-" and number "7" give "#INV-7".
        final String docNumber = "#" + prefix + text(invoice.getNumber());
        blocks.add(new Block() {
            public int height() {
                // The logo height plus 20, plus the business lines, with a floor of 140 so the
                // right-hand title (baseline y + 56) and number (y + 100) fit, then 30 of gap.
                // Example: no logo and 3 lines give max(108, 140) + 30 = 170.
                return Math.max((logo == null ? 0 : logo.getHeight() + 20) + businessLines.size() * LINE, 140) + 30;
            }

            public void draw(Canvas canvas, int y) {
                int top = y;
                if (logo != null) {
                    canvas.drawBitmap(logo, MARGIN, y, null);
                    top += logo.getHeight() + 20;
                }
                for (int i = 0; i < businessLines.size(); i++) {
                    // The first line is bold; it is normally the business name, but it is the
                    // first non-empty field when the name is blank.
                    canvas.drawText(businessLines.get(i), MARGIN, top + (i + 1) * LINE - 10, i == 0 ? bold : normal);
                }
                canvas.drawText(heading, PAGE_WIDTH - MARGIN, y + 56, title);
                canvas.drawText(docNumber, PAGE_WIDTH - MARGIN, y + 100, rightBold);
            }
        });

        // dates, terms, PO number and status
        final List<String[]> facts = new ArrayList<>();
        facts.add(new String[]{context.getString(StringResourceIds.preview_date), date(context, invoice, invoice.getDate())});
        // The due date appears only when its stored value parses to a positive number, so empty or
        // "0" leave it out.
        if (amount(invoice.getDueDate()) > 0) {
            facts.add(new String[]{context.getString(StringResourceIds.preview_due), date(context, invoice, invoice.getDueDate())});
        }
        if (text(invoice.getPoNumber()).length() > 0) {
            facts.add(new String[]{"PO", text(invoice.getPoNumber())});
        }
        // Anything other than an estimate or the status "paid" shows as unpaid.
        String status = isEstimate ? context.getString(StringResourceIds.preview_status_estimate)
                : "paid".equals(invoice.getStatus()) ? context.getString(StringResourceIds.preview_status_paid)
                : context.getString(StringResourceIds.preview_status_unpaid);
        facts.add(new String[]{context.getString(StringResourceIds.preview_status), status});

        // client on the left, facts on the right, side by side
        final List<String> clientLines = new ArrayList<>();
        if (client != null) {
            for (String s : new String[]{text(client.getDisplayedName()), text(client.getDescription()),
                    text(client.getAddress1()), text(client.getAddress2()), text(client.getAddress3()),
                    text(client.getPhone1()), text(client.getPhone2()), text(client.getFax()), text(client.getEmail())}) {
                if (s.length() > 0) {
                    clientLines.addAll(wrap(s, normal, CONTENT_WIDTH / 2));
                }
            }
        } else if (text(invoice.getClientName()).length() > 0) {
            clientLines.add(text(invoice.getClientName()));
        }
        final String toLabel = context.getString(isEstimate ? StringResourceIds.preview_to_estimate : StringResourceIds.preview_to);
        blocks.add(new Block() {
            public int height() {
                // The left column holds the "to" label plus the client lines and the right column
                // holds one fact per row; the taller column sets the height. Example: 4 client
                // lines and 3 facts give max(5, 3) × 36 + 40 = 220.
                return Math.max(clientLines.size() + 1, facts.size()) * LINE + 40;
            }

            public void draw(Canvas canvas, int y) {
                canvas.drawText(toLabel, MARGIN, y + LINE - 10, bold);
                for (int i = 0; i < clientLines.size(); i++) {
                    canvas.drawText(clientLines.get(i), MARGIN, y + (i + 2) * LINE - 10, normal);
                }
                for (int i = 0; i < facts.size(); i++) {
                    // Labels start at 780 and values are right-aligned at 1180.
                    canvas.drawText(facts.get(i)[0], COL_QTY - 120, y + (i + 1) * LINE - 10, bold);
                    canvas.drawText(facts.get(i)[1], COL_AMOUNT, y + (i + 1) * LINE - 10, right);
                }
            }
        });

        // the item table
        final String descLabel = context.getString(StringResourceIds.preview_desc);
        final String rateLabel = context.getString(StringResourceIds.preview_rate);
        final String qtyLabel = context.getString(StringResourceIds.preview_quantity);
        final String amountLabel = context.getString(StringResourceIds.preview_amount);
        blocks.add(new Block() {
            public int height() {
                // The rule sits at LINE + 4, inside the LINE + 14 height, so it stays with the
                // heading on its page.
                return LINE + 14;
            }

            public void draw(Canvas canvas, int y) {
                canvas.drawText(descLabel, MARGIN, y + LINE - 10, bold);
                canvas.drawText(rateLabel, COL_RATE + 120, y + LINE - 10, rightBold);
                canvas.drawText(qtyLabel, COL_QTY + 80, y + LINE - 10, rightBold);
                canvas.drawText(amountLabel, COL_AMOUNT, y + LINE - 10, rightBold);
                canvas.drawLine(MARGIN, y + LINE + 4, PAGE_WIDTH - MARGIN, y + LINE + 4, line);
            }
        });
        // Sum of the discounted totals of taxable lines; the discount and tax split in the totals
        // section uses it.
        double taxable = 0;
        try {
            // A null or empty item list is read as "[]".
            JSONArray items = new JSONArray(invoice.getItemsList() == null || invoice.getItemsList().length() == 0 ? "[]" : invoice.getItemsList());
            for (int i = 0; i < items.length(); i++) {
                final LineItem item = LineItem.fromJson(items.getJSONObject(i));
                if (item == null) {
                    // Entries that LineItem.fromJson cannot read are skipped without a row.
                    continue;
                }
                // Wrapped to 700 − 60 − 40 = 600 px, which leaves room before the rate column.
                // Notes follow below the description.
                final List<String> desc = wrap(text(item.getDescription()), bold, COL_RATE - MARGIN - 40);
                if (text(item.getNotes()).length() > 0) {
                    desc.addAll(wrap(text(item.getNotes()), normal, COL_RATE - MARGIN - 40));
                }
                // The description is wrapped a second time only to count its lines, so the draw
                // step makes those lines bold and the note lines normal.
                final int boldLines = wrap(text(item.getDescription()), bold, COL_RATE - MARGIN - 40).size();
                final String rate = money(context, currency, item.getPrice());
                final String qty = number(item.getQuantity());
                // The discounted line total; calculateTotal also stores it on this temporary
                // LineItem only.
                final double lineTotal = item.calculateTotal();
                final String amount = money(context, currency, lineTotal);
                if (item.isTaxable()) {
                    taxable += lineTotal;
                }
                blocks.add(new Block() {
                    public int height() {
                        // At least one row tall, even with an empty description, plus 24 of
                        // padding; the separator rule is drawn at height − 8.
                        return Math.max(1, desc.size()) * LINE + 24;
                    }

                    public void draw(Canvas canvas, int y) {
                        for (int j = 0; j < desc.size(); j++) {
                            canvas.drawText(desc.get(j), MARGIN, y + (j + 1) * LINE - 10, j < boldLines ? bold : normal);
                        }
                        canvas.drawText(rate, COL_RATE + 120, y + LINE - 10, right);
                        canvas.drawText(qty, COL_QTY + 80, y + LINE - 10, right);
                        canvas.drawText(amount, COL_AMOUNT, y + LINE - 10, right);
                        canvas.drawLine(MARGIN, y + height() - 8, PAGE_WIDTH - MARGIN, y + height() - 8, line);
                    }
                });
            }
        } catch (Exception ignored) {
            // an unreadable item list leaves the table empty
        }

        // totals
        final List<String[]> totals = new ArrayList<>();
        // discount and tax as the editor computes them (AddEditFragment.recalculateTotals)
        double subtotal = amount(invoice.getSubtotal());
        // The stored subtotal is shown as saved and is not recomputed from the rows.
        totals.add(new String[]{context.getString(StringResourceIds.preview_subtotal), money(context, currency, subtotal)});
        double discount = 0;
        double taxableDiscount = 0;
        if (text(invoice.getDiscountAmount()).length() > 0) {
            // Any discount type containing "PERCENT", in any case, is a percentage; every other
            // type is a fixed amount.
            boolean percent = text(invoice.getDiscountType()).toUpperCase().contains("PERCENT");
            double value = amount(invoice.getDiscountAmount());
            // Percent example: subtotal 200, taxable 120 and 10 give discount 20 and taxable share
            // 12. Fixed example: 30 gives discount 30 and taxable share 30 × 120 / 200 = 18. A
            // zero subtotal gives share 0 rather than dividing by zero.
            discount = percent ? subtotal * value / 100 : value;
            taxableDiscount = percent ? taxable * value / 100 : subtotal == 0 ? 0 : value * taxable / subtotal;
            // Only percentage discounts are rounded, and only when isNewRounding is TRUE; null
            // counts as false.
            if (percent && Boolean.TRUE.equals(invoice.getIsNewRounding())) {
                discount = AmountFormatter.round(discount);
                taxableDiscount = AmountFormatter.round(taxableDiscount);
            }
            // The value prints through Java's double toString, so 10 shows as "(10.0%)".
            totals.add(new String[]{context.getString(StringResourceIds.preview_discount) + (percent ? "(" + value + "%)" : ""),
                    "-" + money(context, currency, discount)});
        }
        if (text(invoice.getTaxRate()).length() > 0) {
            String label = text(invoice.getTaxlabel()).length() > 0 ? text(invoice.getTaxlabel()) : context.getString(StringResourceIds.preview_tax);
            double rate = amount(invoice.getTaxRate());
            // prices that include the tax hold its share of the taxable base; else the tax is what the total adds
            double tax = Boolean.TRUE.equals(invoice.getTaxSwitched()) && Taxes.TOTAL.equals(Taxes.fromName(invoice.getTaxType()))
                    ? (taxable - taxableDiscount) * rate / (100 + rate) : amount(invoice.getTotal()) - subtotal + discount;
            // Inclusive example: (120 − 12) × 20 / 120 = 18. Otherwise: total 198, subtotal 200
            // and discount 20 give 198 − 200 + 20 = 18.
            totals.add(new String[]{label + "(" + rate + "%)", money(context, currency, tax)});
        }
        totals.add(new String[]{context.getString(StringResourceIds.preview_total), money(context, currency, amount(invoice.getTotal()))});
        // The try covers the whole loop, so an amount that fails to parse ends the sum, and
        // amounts already added stay in paid.
        double paid = 0;
        try {
            JSONArray payments = new JSONArray(invoice.getPaymentsList() == null || invoice.getPaymentsList().length() == 0 ? "[]" : invoice.getPaymentsList());
            for (int i = 0; i < payments.length(); i++) {
                Payment payment = Payment.fromJson(payments.getJSONObject(i));
                if (payment != null && text(payment.getAmount()).length() > 0) {
                    paid += Double.parseDouble(text(payment.getAmount()));
                }
            }
        } catch (Exception ignored) {
            // unreadable payments count as none
        }
        // Invoices only: the paid row appears when the sum is positive, and the balance row when
        // stored balance text exists.
        if (!isEstimate && paid > 0) {
            totals.add(new String[]{context.getString(StringResourceIds.preview_paid), money(context, currency, paid)});
        }
        if (!isEstimate && text(invoice.getBalanceDue()).length() > 0) {
            totals.add(new String[]{context.getString(StringResourceIds.preview_balance), money(context, currency, amount(invoice.getBalanceDue()))});
        }
        blocks.add(space(20));
        for (final String[] total : totals) {
            // A row is bold when its label equals the Total or Balance string. Each total is its
            // own block, so the totals can split across pages.
            final boolean strong = total[0].equals(context.getString(StringResourceIds.preview_total))
                    || total[0].equals(context.getString(StringResourceIds.preview_balance));
            blocks.add(new Block() {
                public int height() {
                    return LINE + 8;
                }

                public void draw(Canvas canvas, int y) {
                    canvas.drawText(total[0], COL_QTY - 120, y + LINE - 10, strong ? bold : normal);
                    canvas.drawText(total[1], COL_AMOUNT, y + LINE - 10, strong ? rightBold : right);
                }
            });
        }

        // payment information
        String[][] instructions = {
                {context.getString(StringResourceIds.preview_payment_info_in), text(invoice.getPaymentInstructionsBankTransfer())},
                {context.getString(StringResourceIds.preview_payment_info_paypal), text(invoice.getPaymentInstructionsPaypalEmail())},
                {context.getString(StringResourceIds.preview_payment_info_card), text(invoice.getPaymentInstructionsCheckPayableTo())},
                {context.getString(StringResourceIds.preview_payment_info_other), text(invoice.getPaymentInstructionsOther())}};
        List<String> payLines = new ArrayList<>();
        for (String[] instruction : instructions) {
            if (instruction[1].length() > 0) {
                // Each filled instruction becomes "Label: value" wrapped to full width; the
                // section appears only when at least one is filled.
                payLines.addAll(wrap(instruction[0] + ": " + instruction[1], normal, CONTENT_WIDTH));
            }
        }
        if (!payLines.isEmpty()) {
            blocks.add(space(30));
            blocks.add(lines(java.util.Collections.singletonList(context.getString(StringResourceIds.preview_payment_info)), bold, MARGIN));
            blocks.add(lines(payLines, normal, MARGIN));
        }

        // signature
        final Bitmap signature = invoice.getSignatureImage() != null && invoice.getSignatureImage().length() > 10
                ? loadImage(context, invoice.getSignatureImage(), 360, 150) : null;
        // Only a path longer than 10 characters is loaded, fitted into 360 × 150; if loading
        // fails, the whole signature section is left out.
        if (signature != null) {
            final String signed = date(context, invoice, invoice.getSignatureDate());
            blocks.add(space(30));
            blocks.add(new Block() {
                public int height() {
                    // The date's baseline sits one LINE below the image, and the extra 10 keeps
                    // its descenders inside the block.
                    return signature.getHeight() + LINE + 10;
                }

                public void draw(Canvas canvas, int y) {
                    canvas.drawBitmap(signature, MARGIN, y, null);
                    canvas.drawText(signed, MARGIN, y + signature.getHeight() + LINE, normal);
                }
            });
        }

        // notes
        if (text(invoice.getNotes()).length() > 0) {
            // The heading and the wrapped notes are separate blocks, so a page break can fall
            // between them.
            blocks.add(space(30));
            blocks.add(lines(java.util.Collections.singletonList(context.getString(StringResourceIds.preview_notes)), bold, MARGIN));
            blocks.add(lines(wrap(text(invoice.getNotes()), normal, CONTENT_WIDTH), normal, MARGIN));
        }

        // photos, one per row with their description and note
        try {
            // Text shorter than two characters is read as "[]", which also covers null.
            JSONArray photos = new JSONArray(invoice.getPhotosList() == null || invoice.getPhotosList().length() < 2 ? "[]" : invoice.getPhotosList());
            for (int i = 0; i < photos.length(); i++) {
                PhotoItem photo = PhotoItem.fromJson(photos.getJSONObject(i), context);
                // The photo fits into 560 × 250 in the left half; its caption starts at 60 + 560 +
                // 20 = 640.
                final Bitmap image = loadImage(context, photo.getUri(), CONTENT_WIDTH / 2, 250);
                final List<String> caption = new ArrayList<>();
                if (text(photo.getDescription()).length() > 0) {
                    caption.addAll(wrap(text(photo.getDescription()), bold, CONTENT_WIDTH / 2 - 20));
                }
                if (text(photo.getNote()).length() > 0) {
                    caption.addAll(wrap(text(photo.getNote()), normal, CONTENT_WIDTH / 2 - 20));
                }
                // An entry with neither an image nor a caption adds nothing, not even its spacer.
                if (image == null && caption.isEmpty()) {
                    continue;
                }
                blocks.add(space(20));
                blocks.add(new Block() {
                    public int height() {
                        // The image or the caption, whichever is taller, sets the height, plus 10.
                        return Math.max(image == null ? 0 : image.getHeight(), caption.size() * LINE) + 10;
                    }

                    public void draw(Canvas canvas, int y) {
                        if (image != null) {
                            // The destination Rect equals the bitmap's own size, so the scaled
                            // bitmap is drawn without further scaling.
                            canvas.drawBitmap(image, null, new Rect(MARGIN, y, MARGIN + image.getWidth(), y + image.getHeight()), null);
                        }
                        for (int j = 0; j < caption.size(); j++) {
                            canvas.drawText(caption.get(j), MARGIN + CONTENT_WIDTH / 2 + 20, y + (j + 1) * LINE - 10, j == 0 ? bold : normal);
                        }
                    }
                });
            }
        } catch (Exception ignored) {
            // an unreadable photo list adds no photos
        }
        return blocks;
    }
}
