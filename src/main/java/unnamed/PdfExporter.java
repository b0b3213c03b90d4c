/*
 * Renders invoices and estimates to PDF files from background tasks. invoiceToPdf draws each page
 * through PdfLayout onto an Android PdfDocument, and the task writes that document to a file.
 * addFooters then reopens the file with PdfBox and adds a clickable link area at the bottom right
 * of every page. Estimates are copied into an InvoiceEntity of type "estimate" and go through the
 * same drawing path. Each task shows an optional progress dialog before it runs, then hides it and
 * passes the success flag to the callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import com.cyvitia.zintego.R;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class PdfExporter {

    /**
     * onPreExecute and onPostExecute run on the main thread, and generatePdf runs in
     * doInBackground off it.
     */
    public static class InvoicePdfTask extends AsyncTask<String, String, Boolean> {

        BusinessEntity business;
        InvoiceEntity invoice;
        ClientEntity client;
        Context context;
        File file;
        /**
         * Receives the success flag after the work finishes; it may be null, in which case nothing
         * is notified.
         */
        BooleanPredicate callback;

        /**
         * Governs both showing the dialog in onPreExecute and hiding it in notifyResult, so the
         * two stay paired.
         */
        private final boolean showProgress;

        public InvoicePdfTask(boolean showProgress,
                              Context context,
                              BusinessEntity business,
                              InvoiceEntity invoice,
                              ClientEntity client,
                              File file,
                              BooleanPredicate callback) {
            this.showProgress = showProgress;
            this.callback = callback;
            this.business = business;
            this.invoice = invoice;
            this.client = client;
            this.file = file;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(this.context, this.context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        @Override
        protected Boolean doInBackground(final String... params) {
            return generatePdf(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyResult(result);
        }

        protected Boolean generatePdf(final String... params) {

            Boolean success = false;

            // The whole document is drawn in memory before the output file is opened.
            PdfDocument document = PdfExporter.invoiceToPdf(context, business, invoice, client);

            try {
                // PrintStream swallows IOExceptions and only sets an error flag, so checkError
                // turns a failed write into an IOException. A FileOutputStream that cannot be
                // opened also lands in the catch, and the result is false.
                try (PrintStream out = new PrintStream(new FileOutputStream(this.file), true, StandardCharsets.UTF_8.toString())) {
                    document.writeTo(out);
                    if (out.checkError()) {
                        throw new IOException("write failed");
                    }
                }
                success = true;
            } catch (IOException e) {
                Log.e("ContentValues", "error " + e);
                success = false;
            }

            // The document is closed whether or not the write succeeded.
            document.close();

            // Runs after the stream is closed so PdfBox reads the finished file. addFooters
            // handles its own IOException, so it does not change the returned flag.
            addFooters(this.file);

            return success;
        }

        /**
         * Hiding the dialog is wrapped so that an exception from it cannot stop the callback from
         * running.
         */
        protected void notifyResult(Boolean result) {
            try {
                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.test(result);
            }
        }
    }

    /**
     * Same flow as InvoicePdfTask, but the document comes from estimateToPdf.
     */
    public static class EstimatePdfTask extends AsyncTask<String, String, Boolean> {

        BusinessEntity business;
        EstimateEntity estimate;
        ClientEntity client;
        File file;
        Context context;
        BooleanPredicate callback;

        private final boolean showProgress;

        public EstimatePdfTask(boolean showProgress,
                               Context context,
                               BusinessEntity business,
                               EstimateEntity estimate,
                               ClientEntity client,
                               File file,
                               BooleanPredicate callback) {
            this.showProgress = showProgress;
            this.callback = callback;
            this.business = business;
            this.estimate = estimate;
            this.client = client;
            this.file = file;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                ProgressHelper.show(this.context, this.context.getApplicationContext().getResources().getString(R.string.loading));
            }
        }

        @Override
        protected Boolean doInBackground(final String... params) {
            return generatePdf(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyResult(result);
        }

        protected Boolean generatePdf(final String... params) {

            Boolean success;

            // Draws the estimate through the invoice rendering path.
            PdfDocument document = PdfExporter.estimateToPdf(context, business, estimate, client);

            try {
                try (PrintStream out = new PrintStream(new FileOutputStream(this.file), true, StandardCharsets.UTF_8.toString())) {
                    document.writeTo(out);
                    if (out.checkError()) {
                        throw new IOException("write failed");
                    }
                }
                success = true;
            } catch (IOException e) {
                Log.e("ContentValues", "error " + e);
                success = false;
            }

            document.close();
            addFooters(this.file);

            return success;
        }

        protected void notifyResult(Boolean result) {
            try {
                if (showProgress) {
                    ProgressHelper.hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.test(result);
            }
        }
    }

    /**
     * The client and business snapshots stored as JSON strings on the invoice take precedence over
     * the entities passed in. If parsing fails, the passed entities are used.
     */
    public static PdfDocument invoiceToPdf(Context context,
                                           BusinessEntity originalBusiness,
                                           InvoiceEntity originalInvoice,
                                           ClientEntity originalClient) {
        PdfDocument document = new PdfDocument();
        int pageHeight = PdfLayout.PAGE_HEIGHT;
        int pageWidth = PdfLayout.PAGE_WIDTH;

        ClientEntity client = originalClient;
        BusinessEntity business = originalBusiness;
        try {
            if (originalInvoice.getClientString() != null && originalInvoice.getClientString().length() > 0) {
                client = ClientEntity.getClientEntity(new JSONObject(originalInvoice.getClientString()));
            }
            // The stored business is only read when the stored client could be read
            try {
                if (originalInvoice.getBusinessString() != null && originalInvoice.getBusinessString().length() > 0) {
                    business = BusinessEntity.getBusinessEntity(new JSONObject(originalInvoice.getBusinessString()), context);
                }
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }

        // A gray, right-aligned paint of size 28, used for the logo and the footer text drawn on
        // every page.
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.text_gray_color_low3));
        paint.setTextSize(28);
        paint.setTypeface(FontLoader.getTypeface(context, "OpenSans-Regular"));
        paint.setTextAlign(Paint.Align.RIGHT);

        // The logo is scaled to 50 by 50 once and reused on every page.
        Bitmap logoBmp = PdfLayout.scaleDrawableToBitmap(context.getResources().getDrawable(R.drawable.icon_logo, context.getTheme()), 50, 50);

        int currentY = 0;
        int page = 1;

        // drawPage returns the next page number, and the loop stops when that equals the page just
        // drawn, which is held in currentY. Example: the first pass has currentY 0 and page 1, so
        // page 1 is drawn. If drawPage returns 2, a second page is started; if it then returns 2
        // again, the loop ends.
        while (page != currentY) {
            currentY = page;
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, page).create();
            PdfDocument.Page mPage = document.startPage(pageInfo);

            Canvas canvas = mPage.getCanvas();
            // The density must be set before drawPage draws on the canvas.
            canvas.setDensity(150);
            page = PdfLayout.drawPage(canvas, page, context, business, originalInvoice, client, 0, true);

            // The logo's right edge sits on the right margin at x = PAGE_WIDTH - MARGIN - 50 + 50.
            // Right-aligned text ending at PAGE_WIDTH - MARGIN - 60 stops 10 units left of the
            // logo.
            canvas.drawBitmap(logoBmp, PdfLayout.PAGE_WIDTH - PdfLayout.MARGIN - 50, PdfLayout.PAGE_HEIGHT - 70, paint);
            canvas.drawText(context.getString(R.string.preview_colontitle), PdfLayout.PAGE_WIDTH - PdfLayout.MARGIN - 60, PdfLayout.PAGE_HEIGHT - 35, paint);

            document.finishPage(mPage);
        }

        return document;
    }

    /**
     * Region date format, language and estimate prefix come from AppPreferences and are passed
     * into the InvoiceEntity built below.
     */
    public static PdfDocument estimateToPdf(Context context, BusinessEntity business, EstimateEntity estimate, ClientEntity client) {
        String dateFormat = AppPreferences.getDefaultRegionDateFormat(context);
        String language = AppPreferences.getDefaultRegionLanguage(context);
        String estimatePrefix = AppPreferences.getDefaultEstimatePrefix(context);

        // The built InvoiceEntity carries the same client and business strings, so invoiceToPdf
        // parses them again. The values resolved here serve as its fallbacks.
        ClientEntity parsedClient = client;
        BusinessEntity parsedBusiness = business;
        try {
            if (estimate.getClientString() != null && estimate.getClientString().length() > 0) {
                parsedClient = ClientEntity.getClientEntity(new JSONObject(estimate.getClientString()));
            }
            // The stored business is only read when the stored client could be read
            try {
                if (estimate.getBusinessString() != null && estimate.getBusinessString().length() > 0) {
                    parsedBusiness = BusinessEntity.getBusinessEntity(new JSONObject(estimate.getBusinessString()), context);
                }
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }

        // Arguments are positional and must follow the InvoiceEntity constructor's order; the
        // "estimate" value marks the document type.
        return PdfExporter.invoiceToPdf(context, parsedBusiness, new InvoiceEntity(
                estimate.getNumber(),
                estimate.getDate(),
                estimate.getTerms(),
                estimate.getDueDate(),
                estimate.getPoNumber(),
                estimate.getClientID(),
                estimate.getClientName(),
                estimate.getClientString(),
                estimate.getBusinessString(),
                estimate.getIsFixed(),
                estimate.getItemsList(),
                estimate.getCurrency(),
                estimate.getSubtotal(),
                estimate.getDiscountType(),
                estimate.getDiscountAmount(),
                estimate.getTaxType(),
                estimate.getTaxlabel(),
                estimate.getTaxRate(),
                estimate.getTaxSwitched(),
                estimate.getTotal(),
                estimate.getPaymentsList(),
                estimate.getBalanceDue(),
                estimate.getPhotosList(),
                estimate.getPaymentInstructionsBankTransfer(),
                estimate.getPaymentInstructionsPaypalEmail(),
                estimate.getPaymentInstructionsCheckPayableTo(),
                estimate.getPaymentInstructionsOther(),
                estimate.getSignatureImage(),
                estimate.getSignatureDate(),
                estimate.getNotes(),
                "estimate",
                estimate.getHistoryList(),
                dateFormat,
                language,
                estimatePrefix,
                estimate.getCreationDate(),
                estimate.getIsNewRounding()
        ), parsedClient);
    }

    /**
     * Loads the saved PDF with PdfBox, adds one link annotation per page, and saves over the same
     * file. An IOException is printed and otherwise ignored.
     */
    public static void addFooters(File file) {
        try {
            PDDocument editor = PDDocument.load(file);

            final int count = editor.getPages().getCount();
            for (int i = 0; i < count; i++) {
                PDPage page = editor.getPage(i);

                PDAnnotationLink footer = new PDAnnotationLink();
                PDBorderStyleDictionary style = new PDBorderStyleDictionary();
                // A border width of 0 keeps the link area invisible.
                style.setStyle("B");
                style.setWidth(0);
                footer.setBorderStyle(style);

                PDRectangle rect = new PDRectangle();
                // PDF coordinates start at the bottom left, so y from 20 to 70 covers the band
                // that the canvas logo occupies between PAGE_HEIGHT - 70 and PAGE_HEIGHT - 20. The
                // band runs from a quarter of the width before the margin, minus 50, to the right
                // margin.
                rect.setLowerLeftX(PdfLayout.PAGE_WIDTH * 3 / 4 - PdfLayout.MARGIN - 50);
                rect.setLowerLeftY(20);
                rect.setUpperRightX(PdfLayout.PAGE_WIDTH - PdfLayout.MARGIN);
                rect.setUpperRightY(70);
                footer.setRectangle(rect);

                PDActionURI link = new PDActionURI();
                link.setURI("https://www.company.example/");
                footer.setAction(link);

                page.getAnnotations().add(footer);
            }
            editor.save(file);
            editor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
