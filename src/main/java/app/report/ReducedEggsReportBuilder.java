/*
 * Writes egg reduction records into a landscape A4 PDF, can add a per-reason summary of reduced
 * eggs, and passes the result to a PDF viewer. createFile must run first. It picks the output
 * target: a MediaStore Downloads entry on Android 10 and later, or a file in
 * Downloads/My_Poultry_Manager otherwise. It also creates the Document and PdfWriter and opens the
 * document. Content methods then append to that shared document, reusing the paragraph field as a
 * scratch container. createTable reads a cursor through ReducedEggsAdapter, while
 * createSummaryTable queries the adapter once per reason. closeDocument finishes the file, and
 * openReport uses whichever of file or uri was set.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import enums.MortalityReason;
import enums.ReductionReason;

import java.awt.Color;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;

import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import model.EggIncome;

import app.util.FormUtils;
import app.util.PageEventHandler;

public class ReducedEggsReportBuilder {
    /**
     * Opened only on Android 10 and later, into the MediaStore row; openReport closes it.
     */
    OutputStream outputStream;
    /**
     * Singleton adapter that maps cursor rows to EggIncome objects and sums reduced eggs per
     * reason for the summary.
     */
    ReducedEggsAdapter reducedEggsAdapter;
    private Context context;
    /**
     * MediaStore row from createOutputFile; stays null below Android 10, where file is set
     * instead.
     */
    Uri uri;
    /**
     * Non-null only below Android 10; openReport checks it before uri.
     */
    private File file;
    private Document document;
    private Paragraph paragraph;
    /**
     * Every font is Times Roman with style 1, the bold flag; titleFont is used for the farm name
     * and the table title cells.
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 17,
            1);

    private Font bodyFont = new Font(Font.TIMES_ROMAN, 15,
            1);

    private Font labelFont = new Font(Font.TIMES_ROMAN, 15,
            1);

    private Font smallFont = new Font(Font.TIMES_ROMAN, 14,
            1);

    /**
     * Pink 20-point bold, used only for the date line in addTitle.
     */
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20,
            1, Color.PINK);

    /**
     * Bound in createFile; addWebsite draws on the page through its direct content.
     */
    PdfWriter writer;

    public ReducedEggsReportBuilder(Context context) {
        reducedEggsAdapter = ReducedEggsAdapter.getInstance();
        this.context = context;
    }

    /* Request to show a common dialog */
    private void showReportDialog(final Activity activity) {
        // Shown from openReport when no installed app can handle the PDF view intent; the message
        // resource is rendered as HTML.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(FormUtils.fromHtmlCompat(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.okay,
                (dialog, id) -> dismissDialog(dialog, id));

        final Dialog alert = builder.create();
        // Styling waits for the show listener because the dialog's buttons exist only once it is
        // shown.
        alert.setOnShowListener(dialog -> styleDialogButton(activity, dialog));
        alert.show();
    }

    /**
     * Positive-button handler; cancel closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Gives the positive button the theme background, the bpWhite text colour, wrap-content size
     * and 20-pixel side margins.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        Button btnPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        btnPositive.setTextColor(activity.getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnPositive.setLayoutParams(layoutParams);
    }

    /**
     * Picks the destination by SDK level; createFile repeats this test, so the stream is used on
     * Android 10 and later and the file below it.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver;
            resolver = context.getContentResolver();

            ContentValues contentValues = new ContentValues();
            // The display name is a fixed prefix, a FormUtils stamp and .pdf, the same pattern as
            // the older branch.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Egg_Reduction_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");
            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A null uri from insert makes requireNonNull throw NullPointerException; only
                // FileNotFoundException is caught here, so it propagates out of createFile, which
                // calls this outside its try.
                Objects.requireNonNull(uri);
                outputStream = resolver.openOutputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Public Downloads directory plus a My_Poultry_Manager subfolder; mkdir creates only
            // this last level.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Poultry_Manager");

            if (!folder.exists()) {
                folder.mkdir();
            }
            // Only the File object is made here; createFile's FileOutputStream creates the file on
            // disk.
            file = new File(folder, "Egg_Reduction_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
        }
    }

    /**
     * Adds one centred bold block with 5 points of space above and below, and makes it the current
     * paragraph field; any failure, such as a null document, is only logged.
     */
    public void addParagraph(String body) {
        try {
            paragraph = new Paragraph(body, labelFont);

            paragraph.setSpacingBefore(5);

            paragraph.setSpacingAfter(5);

            paragraph.setAlignment(1);

            document.add(paragraph);

        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Centres the element and appends it to the current paragraph field; the document is not
     * touched, so the caller must add that paragraph, and a null paragraph throws
     * NullPointerException.
     */
    public void addElement(Paragraph element) {
        element.setAlignment(1);

        paragraph.add(element);

    }

    /**
     * Prefers the farm logo from FormUtils.loadLogoBitmap and falls back to the bundled
     * logo_report drawable; either is re-encoded to PNG bytes because Image.getInstance reads
     * encoded image data.
     */
    public void addLogo() {
        try {
            // The cast needs logo_report to be a bitmap resource; any other drawable throws
            // ClassCastException, which is logged, and no logo is added.
            BitmapDrawable bitDw = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_report));
            Bitmap bitmap = FormUtils.loadLogoBitmap(context);
            Image image;
            if (bitmap == null) {

                Bitmap bmp = bitDw.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
            } else {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                // Only the farm logo is resized. The second value is 110 divided by the ratio
                // getWidth()/getHeight(). For example, with getWidth() 220 and getHeight() 110 the ratio is 2, giving 55.
                image.scaleToFit(110f, 110f / (image.getWidth() / image.getHeight()));
            }

            // With the 220 by 110 example, scaleToFit keeps the 2:1 ratio and the logo ends 110 by
            // 55 points; alignment 1 centres whichever image was chosen.
            image.setAlignment(1);

            document.add(image);

            // The reminder appears only with the bundled logo, below it.
            if (bitmap == null) {
                addParagraph("Set farm's logo under app settings!");
            }
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Fills the PDF's title, subject and author; document is null until createFile, and this then
     * throws.
     */
    public void setMetadata(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Draws the phrase directly on the current page at x 110, y 30 points from the bottom-left,
     * centred on x and unrotated; outside the flow layout, it marks only the page current at the
     * call.
     */
    public void addWebsite() {
        try {
            ColumnText.showTextAligned(writer.getDirectContent(), 1,
                    new Phrase("www.farmreports.example"), 110f, 30f, 0f);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Builds one paragraph of farm name, status and date range, each centred by addElement, then
     * adds it with 30 points of space above; the fresh Paragraph keeps earlier content out of it.
     */
    public void addTitle(String farm, String status, String dateRange) {
        try {
            paragraph = new Paragraph();

            addElement(new Paragraph(farm, titleFont));

            addElement(new Paragraph(status, bodyFont));

            addElement(new Paragraph("Date: " + dateRange, dateFont));

            paragraph.setSpacingBefore(30);

            document.add(paragraph);

        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * File branch first when file is set, then the MediaStore branch; with neither set nothing
     * happens.
     */
    public void openReport(final Activity activity) {
        if (file != null) {
            if (file.exists()) {
                // The file is exposed to the viewer as a content URI from the FileProvider whose
                // authority is the package name plus .provider.
                Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the viewer open that content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showReportDialog(activity);
                }
            } else {
                // Shown when the file was never written, for instance when createFile lacked
                // storage permission.
                FormUtils.showToast("No file found! Check if the app is granted storage permission under device settings!");
            }
        } else if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");
            try {
                activity.startActivity(intent);

                try {
                    // The MediaStore stream is closed whether the viewer started or the dialog was
                    // shown instead.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (ActivityNotFoundException e) {
                showReportDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Completes the PDF through the writer, so the viewer gets a whole file.
     */
    public void closeDocument() {
        document.close();
    }

    /**
     * Builds a title row, a header row, one row per cursor record and a totals footer, adds the
     * table inside a paragraph, then closes the cursor. header must hold exactly eight entries,
     * matching colWidth, the eight rowData values and the footer spans.
     */
    public void createTable(String[] header, Cursor data) {
        try {
            // Relative widths summing to 122: the first column gets 12/122, about 9.8% of the
            // width, and the third 10/122, about 8.2%. setWidths throws unless header.length is 8,
            // and the table is then skipped and only logged.
            float[] colWidth = new float[]{12f, 20f, 10f, 13f, 20f, 12f, 15f, 20f};

            paragraph = new Paragraph();

            paragraph.setFont(labelFont);

            PdfPTable table = new PdfPTable(header.length);

            table.setWidthPercentage(100);

            table.setSpacingBefore(20f);

            table.setWidths(colWidth);

            PdfPCell cell;

            cell = new PdfPCell(new Phrase("Egg Reductions", titleFont));

            // Spans all eight columns.
            cell.setColspan(8);

            cell.setFixedHeight(30f);

            // Alignment 0 is left.
            cell.setHorizontalAlignment(0);

            cell.setPadding(4);

            table.addCell(cell);

            for (int i = 0; i < header.length; i++) {
                cell = new PdfPCell(new Phrase(header[i], bodyFont));

                cell.setPadding(4);

                cell.setBackgroundColor(Color.MAGENTA);

                cell.setHorizontalAlignment(0);

                table.addCell(cell);
            }

            int totalAmount = 0;
            // getPrice is a double, so the price total is one too; quantities stay int.
            double totalPrice = 0;

            // Rows start from the cursor's current position; an empty cursor gives only the title,
            // the header and a footer of zeros.
            while (data.moveToNext()) {
                EggIncome rd = reducedEggsAdapter.buildModelInstance(data);
                String loss = rd.getRemark();
                String grade = rd.getEggType();
                int amount = rd.getQuantity();
                double totalEarning = rd.getPrice();

                totalAmount += amount;
                totalPrice += totalEarning;

                // A null flock leaves the flock cell blank. Grade and loss reason go through
                // FormUtils parsers, whose results' toString supply the cell text. A price cell is
                // filled only when it is above zero, yet every price is summed. For example,
                // prices 0 and 12.5 give cells blank and 12.5 with a total of 12.5.
                String[] rowData = new String[]{
                        rd.getDate(),
                        rd.getFlock() == null ? "" : rd.getFlock().getName(),
                        FormUtils.parseQualityGrade(grade).toString(),
                        FormUtils.parseStockLossReason(loss).toString(),
                        (amount + " (" + FormUtils.formatTrayCount(amount) + ")"),
                        totalEarning > 0 ? FormUtils.formatCurrencyNoSymbol(totalEarning) : "",
                        rd.getCustomerName(),
                        rd.getDescription()};

                for (int j = 0; j < header.length; j++) {
                    // Row cells use the default font, lighter than the bold header and footer.
                    cell = new PdfPCell(new Phrase(rowData[j]));

                    cell.setHorizontalAlignment(0);

                    cell.setPadding(4);

                    table.addCell(cell);
                }
            }

            //for footer
            cell = new PdfPCell(new Phrase("Total", bodyFont));

            // The footer spans 4+1+1+2 = 8 columns: the label over date, flock, grade and reason,
            // then the quantity total, the price total, and a blank cell over customer and
            // description.
            cell.setHorizontalAlignment(0);

            cell.setBackgroundColor(Color.GRAY);

            cell.setColspan(4);

            cell.setPadding(4);

            table.addCell(cell);

            cell = new PdfPCell(new Phrase(totalAmount + " (" + FormUtils.formatTrayCount(totalAmount) + ")", bodyFont));

            cell.setColspan(1);

            cell.setHorizontalAlignment(0);

            cell.setBackgroundColor(Color.GRAY);

            cell.setPadding(4);

            table.addCell(cell);

            // The total uses formatCurrency, while row prices use formatCurrencyNoSymbol.
            cell = new PdfPCell(new Phrase(FormUtils.formatCurrency(totalPrice), bodyFont));

            cell.setColspan(1);

            cell.setHorizontalAlignment(0);

            cell.setBackgroundColor(Color.GRAY);

            cell.setPadding(4);

            table.addCell(cell);

            cell = new PdfPCell(new Phrase("", bodyFont));

            cell.setColspan(2);

            cell.setHorizontalAlignment(0);

            cell.setBackgroundColor(Color.GRAY);

            cell.setPadding(4);

            table.addCell(cell);

            // Moves the table to a new page instead of splitting it, when it fits on one page.
            table.setKeepTogether(true);

            paragraph.add(table);

            document.add(paragraph);

            // Runs only when nothing above threw; after a logged exception the cursor stays open.
            FormUtils.closeCursor(data);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Builds a table of reduced egg totals, one row per reduction reason plus a total row. header
     * must hold two entries, matching the title span and rowData; a longer header throws on
     * rowData[j] and the table is only logged. With no setWidths, the columns are equal.
     */
    public void createSummaryTable(String[] header, String farmId, String flockId, String month, String year) {
        try {
            paragraph = new Paragraph();

            paragraph.setFont(labelFont);

            PdfPTable table = new PdfPTable(header.length);

            table.setWidthPercentage(100);

            table.setSpacingBefore(20f);

            PdfPCell cell;

            cell = new PdfPCell(new Phrase("Summary", titleFont));

            cell.setColspan(2);

            cell.setFixedHeight(30f);

            cell.setHorizontalAlignment(0);

            cell.setPadding(4);

            table.addCell(cell);

            for (int i = 0; i < header.length; i++) {
                cell = new PdfPCell(new Phrase(header[i], bodyFont));

                cell.setPadding(4);

                cell.setBackgroundColor(Color.MAGENTA);

                cell.setHorizontalAlignment(0);

                table.addCell(cell);
            }

            int totalAmount = 0;

            // Each ReductionReason is queried except one named DEFAULT, the name of
            // MortalityReason.DEFAULT. Every remaining reason costs one adapter query with the
            // same farm, flock, month and year.
            for (ReductionReason rr : ReductionReason.values()) {
                if (MortalityReason.DEFAULT.name().equals(rr.name())) {
                    continue;
                }

                // toString gives the row label, while name() is the key passed to the query.
                String reason = rr.toString();
                int quantity = reducedEggsAdapter.getReducedEggsTotal(farmId, flockId, month, rr.name(), year);

                // For example, totals of 10 and 24 for two reasons give a footer of 34.
                totalAmount += quantity;

                String[] rowData = new String[]{
                        reason,
                        (quantity + " (" + FormUtils.formatTrayCount(quantity) + ")")};

                for (int j = 0; j < header.length; j++) {
                    cell = new PdfPCell(new Phrase(rowData[j]));

                    cell.setHorizontalAlignment(0);

                    cell.setPadding(4);

                    table.addCell(cell);
                }
            }

            //for footer
            cell = new PdfPCell(new Phrase("Total", bodyFont));

            // The footer uses 1+1 columns, the label and the summed quantity; no keep-together is
            // set, so this table may split across pages.
            cell.setHorizontalAlignment(0);

            cell.setBackgroundColor(Color.GRAY);

            cell.setColspan(1);

            cell.setPadding(4);

            table.addCell(cell);

            cell = new PdfPCell(new Phrase(totalAmount + " (" + FormUtils.formatTrayCount(totalAmount) + ")", bodyFont));

            cell.setColspan(1);

            cell.setHorizontalAlignment(0);

            cell.setBackgroundColor(Color.GRAY);

            cell.setPadding(4);

            table.addCell(cell);

            paragraph.add(table);

            // No cursor is involved, so nothing needs closing here.
            document.add(paragraph);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Must precede every content method. It sets the output target, builds a landscape A4
     * document, binds a PdfWriter carrying a PageEventHandler, and opens the document for content.
     */
    public void createFile() {

        createOutputFile();

        try {
            document = new Document(PageSize.A4.rotate());

            PageEventHandler event = new PageEventHandler();

            // This is the same SDK test as createOutputFile, so the writer uses whichever target
            // that method prepared.
            writer = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ?
                    PdfWriter.getInstance(document, outputStream) :
                    PdfWriter.getInstance(document, new FileOutputStream(file));

            writer.setPageEvent(event);

            // iText accepts content only after open.
            document.open();

        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Only starts a new page; iText skips this when the current page is still empty, so it puts
     * later content on a fresh page only after something was written.
     */
    public void dispose() {
        document.newPage();
    }
}
