/*
 * Builds a landscape A4 inventory PDF with the iText (com.lowagie) API and hands it to a PDF
 * viewer. generate() picks the output and opens the document: a MediaStore Downloads entry on
 * Android Q and later, or a file under a Downloads subfolder before that. The add methods then
 * write the logo, title, paragraphs and the egg, feed and flock tables into the document.
 * currentSection is shared state: addTitle, addParagraph and each table method replace it before
 * adding it to the document, and addElement appends to whatever it holds. After close(),
 * openReport launches a viewer on the file or URI, and shows a dialog instead when no viewer app
 * exists.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import java.awt.Color;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;

import app.stats.FlockCalculator;

import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import model.FeedName;
import model.FlockRecord;

import enums.EggType;

import app.util.FormUtils;
import app.util.PageEventHandler;

public class InventoryReportGenerator {

    /**
     * Created by generate(); every add method, setHeader, close and finishDocument use it, so
     * generate() must run first.
     */
    private Document pdfDocument;
    private Context context;
    /**
     * Paragraph most recently started by addTitle, addParagraph or a table method; addElement
     * appends to it, so it is null until one of those has run.
     */
    private Paragraph currentSection;
    /**
     * Font style 1 is bold in iText; titles use size 17, headers and body text size 15, and the
     * date line size 20 in pink.
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 17, 1);
    private Font headerFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font smallFont = new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.PINK);
    /**
     * Set by generate(); addWebsiteFooter draws through its direct content.
     */
    PdfWriter pdfWriter;
    FlockAdapter flockAdapter;
    FeedNameAdapter feedNameAdapter;

    /**
     * Set only below Android Q; openReport uses it being non-null to choose the file branch over
     * the MediaStore URI.
     */
    private File reportFile;

    /**
     * Used only on Android Q and later: the stream the PDF is written to and the Downloads entry
     * it belongs to; openReport closes the stream.
     */
    OutputStream outputStream;
    Uri outputUri;

    public InventoryReportGenerator(Context context) {
        flockAdapter = FlockAdapter.getInstance();
        feedNameAdapter = FeedNameAdapter.getInstance();
        this.context = context;
    }

    /**
     * Chooses where the report goes: on Q and later it creates a Downloads entry and opens its
     * stream now, otherwise it only builds the File path, which generate() opens later.
     */
    private void prepareOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = this.context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The display name is a fixed prefix plus a stamp from FormUtils, with a .pdf
            // extension.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Inventory_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            // RELATIVE_PATH places the entry in an app subfolder of the public Downloads
            // collection.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");
            outputUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // If opening fails, the exception is printed and the empty entry is removed, so
                // openReport finds no output.
                outputStream = contentResolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                contentResolver.delete(outputUri, null, null);
                outputUri = null;
            }
       }else{
            // Before Q the public Downloads directory is written directly, which needs storage
            // permission; openReport's toast refers to this.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Poultry_Manager");

            // Check if the directory exists under Downloads
            if (!folder.exists()) {
                // Create the directory under Downloads
                folder.mkdir();
            }

            // Creating the file inside the created directory
            reportFile = new File(folder, "Inventory_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
        }
    }

    /**
     * Click handler for the dialog's positive button; cancel dismisses the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Runs from the dialog's show listener, because AlertDialog creates its button views only when
     * shown; it colors the positive button with the theme color and gives it 20px side margins.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialogInterface) {
        View button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(20, 0, 20, 0);
        button.setLayoutParams(buttonLayoutParams);
    }

    /**
     * Shown by openReport when no installed app handles ACTION_VIEW for PDFs, so the user still
     * learns the report was generated.
     */
    private void showReportDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(FormUtils.fromHtmlCompat(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, (dialog, which) -> cancelDialog(dialog, which));

        Dialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> styleDialogButton(activity, dialogInterface));
        dialog.show();
    }

    /**
     * Adds one centered body-font paragraph with 5pt spacing above and below and makes it the
     * current section; failures are logged, not thrown.
     */
    public void addParagraph(String text) {
        try {
            currentSection = new Paragraph(text, bodyFont);
            currentSection.setSpacingBefore(5.0f);
            currentSection.setSpacingAfter(5.0f);
            currentSection.setAlignment(1);
            pdfDocument.add(currentSection);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Centers p and appends it to currentSection without adding anything to the document, so a
     * section must already exist; addTitle creates one first. With no section, the
     * NullPointerException reaches the caller.
     */
    public void addElement(Paragraph p) {
        p.setAlignment(1);
        currentSection.add(p);
    }

    /**
     * Uses the farm's own logo when FormUtils.loadLogoBitmap returns one, else the bundled report
     * logo followed by a hint paragraph; either bitmap is PNG-encoded to bytes because iText's
     * Image reads encoded image data, not an Android Bitmap.
     */
    public void addLogo(){
        try {
            BitmapDrawable logoDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_report);
            Bitmap farmLogoBitmap = FormUtils.loadLogoBitmap(context);
            Image logoImage;
            if (farmLogoBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                farmLogoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                logoImage = Image.getInstance(byteArray);
                // Keeps the aspect ratio inside a 110pt-wide box: a 400x200 logo has ratio 2, so
                // it fits within 110 by 55. Width and height are floats, so the division is not
                // truncated.
                logoImage.scaleToFit(110, 110 / (logoImage.getWidth() / logoImage.getHeight()));
            } else {
                Bitmap bitmap = logoDrawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                logoImage = Image.getInstance(byteArray);
            }
            logoImage.setAlignment(1);
            pdfDocument.add(logoImage);
            // The hint is added after the image, so it appears under the default logo.
            if (farmLogoBitmap == null) addParagraph("Set farm's logo under app settings!");
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Sets PDF metadata only; nothing appears on a page. The date argument is stored in the author
     * field.
     */
    public void setHeader(String header, String title, String date) {
        pdfDocument.addTitle(header);
        pdfDocument.addSubject(title);
        pdfDocument.addAuthor(date);
    }

    /**
     * Draws the text centered at x=110, y=30 points on the current page's direct content, outside
     * the normal flow, so it appears only on the page that is current when this is called.
     */
    public void addWebsiteFooter() {
        try {
            ColumnText.showTextAligned(pdfWriter.getDirectContent(), 1, new Phrase("www.farm-reports.example"),110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Builds a fresh section holding the title, subtitle and a pink "Date: " line, each centered
     * by addElement, then adds it with 30pt space above.
     */
    public void addTitle(String text, String subText, String date) {
        try {
            currentSection = new Paragraph();
            addElement(new Paragraph(text, titleFont));
            addElement(new Paragraph(subText, headerFont));
            addElement(new Paragraph("Date: " + date, dateFont));
            currentSection.setSpacingBefore(30.0f);
            pdfDocument.add(currentSection);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());

        }
    }

    /**
     * Call after close() so the PDF is complete. The file branch runs when reportFile was set;
     * otherwise the MediaStore URI is used if one exists, and nothing happens if it does not.
     */
    public void openReport(Activity activity) {
        if (reportFile != null) {
            if (reportFile.exists()) {
                Uri uri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext()
                                .getPackageName() + ".provider", reportFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Lets the viewer read the content URI without holding storage permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/pdf");

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    showReportDialog(activity);
                }
            } else {
                // The file is missing here when writing it failed, for instance without storage
                // permission.
                FormUtils.showToast("No file found! Check if the app is granted " +
                        "storage permission under device settings!");
            }
        }else {
            if (outputUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(outputUri,"application/pdf");
                try {
                    activity.startActivity(intent);
                    // The stream is closed after the viewer launches and also in the no-viewer
                    // branch, so both paths release it.
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }catch (ActivityNotFoundException e){
                    showReportDialog(activity);
                    try {
                        outputStream.close();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Completes the PDF; call it after the last add method and before openReport.
     */
    public void close() {
        pdfDocument.close();
    }

    /**
     * Builds a two-row egg table for flockBatch between dateRange[0] and dateRange[1]: one row for
     * good eggs and one for bad, each showing collected, sold and remaining counts. columns is
     * expected to hold four headers, matching the four values per row and the title cell's span of
     * 4.
     */
    public void addEggTable(String[] columns, String flockBatch, String[] dateRange) {
        try {
            currentSection = new Paragraph();
            currentSection.setFont(bodyFont);
            PdfPTable table = new PdfPTable(columns.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            PdfPCell header = new PdfPCell(new Phrase("Eggs", titleFont));
            header.setColspan(4);
            header.setFixedHeight(30f);
            header.setHorizontalAlignment(0);
            header.setPadding(4f);
            table.addCell(header);

            for (int i = 0; i < columns.length; i++) {
                PdfPCell cell = new PdfPCell( new Phrase(columns[i], headerFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.MAGENTA);
                cell.setHorizontalAlignment(0);
                table.addCell(cell);
            }

            int goodEggsCollected = FlockCalculator.countGoodEggsCollected(dateRange[0], dateRange[1], flockBatch);
            int goodEggsSold = FlockCalculator.countGoodEggsSold(dateRange[0], dateRange[1], flockBatch);
            // Remaining is derived, not queried: 300 collected and 120 sold give 180, and more
            // sold than collected in the range gives a negative number.
            int goodEggsRemaining = goodEggsCollected - goodEggsSold;
            int badEggsCollected = FlockCalculator.countBadEggsCollected(dateRange[0], dateRange[1], flockBatch);
            int badEggsSold = FlockCalculator.countBadEggsSold(dateRange[0], dateRange[1],
                    flockBatch);
            int badEggsRemaining = badEggsCollected - badEggsSold;

            String[] goodEggs = new String[]{
                    EggType.GOOD.toString(),
                    goodEggsCollected + " (" + FormUtils.formatTrayCount(goodEggsCollected) + ")",
                    goodEggsSold + " (" + FormUtils.formatTrayCount(goodEggsSold) + ")",
                    goodEggsRemaining + " (" + FormUtils.formatTrayCount(goodEggsRemaining) + ")"
            };

            // The loop indexes the four-entry row arrays by columns.length, so more than four
            // columns throws and the catch drops the whole table.
            for (int i = 0; i < columns.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(goodEggs[i]));
                cell.setHorizontalAlignment(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            String[] badEggs = new String[]{
                    EggType.BAD.toString(),
                    badEggsCollected + " (" + FormUtils.formatTrayCount(badEggsCollected) + ")",
                    badEggsSold + " (" + FormUtils.formatTrayCount(badEggsSold) + ")",
                    badEggsRemaining + " (" + FormUtils.formatTrayCount(badEggsRemaining) + ")"
            };

            for (int i = 0; i < columns.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(badEggs[i]));
                cell.setHorizontalAlignment(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }
            // The table goes into a fresh section paragraph, which is then added to the document.
            currentSection.add(table);
            pdfDocument.add(currentSection);
        } catch (Exception e) {
            // Any failure is only logged, so the report continues without this table.
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Adds one row per feed name in cursor, showing how much of that feed was collected and
     * consumed for flockBatch in the date range and the difference. The cursor is read from its
     * current position and closed on both success and failure.
     */
    public void addFeedTable(String[] columns, Cursor cursor, String flockBatch, String[] dateRange) {
        try {
            currentSection = new Paragraph();
            currentSection.setFont(bodyFont);
            PdfPTable table = new PdfPTable(columns.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            PdfPCell header = new PdfPCell(new Phrase("Feeds", titleFont));
            header.setColspan(4);
            header.setFixedHeight(30f);
            header.setHorizontalAlignment(0);
            header.setPadding(4f);
            table.addCell(header);

            for (int i = 0; i < columns.length; i++) {
                PdfPCell cell = new PdfPCell( new Phrase(columns[i], headerFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.MAGENTA);
                cell.setHorizontalAlignment(0);
                table.addCell(cell);
            }

            // moveToNext starts from the cursor's current position, so a cursor already moved past
            // its rows gives a table with headers only.
            while (cursor.moveToNext()) {

                FeedName feedName = feedNameAdapter.buildModelInstance(cursor);

                // Each feed makes its own two FlockCalculator calls, keyed by the feed's uid.
                float totalFeedsCollected = FlockCalculator.getFeedsCollected(dateRange[0], dateRange[1], flockBatch,
                        feedName.getUid());
                float totalFeedsConsumed = FlockCalculator.getFeedsConsumed(dateRange[0], dateRange[1], flockBatch,
                        feedName.getUid());

                // string array of the entire row of data
                String[] row = new String[]{
                        feedName.getName(),
                        FormUtils.formatQuantity(totalFeedsCollected),
                        FormUtils.formatQuantity(totalFeedsConsumed),
                        FormUtils.formatQuantity(totalFeedsCollected - totalFeedsConsumed)
                };
                // Feed rows hold four values. If columns has more entries, an exception drops the
                // table.
                for (int i = 0; i < columns.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(row[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            currentSection.add(table);
            pdfDocument.add(currentSection);
            // Reached on success; the catch below closes the cursor when any step above throws.
            FormUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            FormUtils.closeCursor(cursor);
        }
    }


    /**
     * Adds one row per flock record in cursor and then a gray totals row. It takes no flock
     * filter, and only the eighth column is limited to dateRange.
     */
    public void addFlockTable(String[] columns, Cursor cursor, String[] dateRange) {
        try {
            // Nine widths, matching header.setColspan(9), the nine row fields and the totals row below.
            float[] columnWidths = new float[]{20, 12, 10, 10, 10, 12, 10, 15, 15};
            currentSection = new Paragraph();
            currentSection.setFont(bodyFont);
            PdfPTable table = new PdfPTable(columns.length);
            table.setWidthPercentage(100);
            // Widths are relative and sum to 114, so the first column gets 20/114, about 17.5% of
            // the table width.
            table.setWidths(columnWidths);
            table.setSpacingBefore(20f);
            PdfPCell header = new PdfPCell(new Phrase("Flock Batches", titleFont));
            header.setColspan(9);
            header.setFixedHeight(30f);
            header.setHorizontalAlignment(0);
            header.setPadding(4f);
            table.addCell(header);

            for (int i = 0; i < columns.length; i++) {
                PdfPCell cell = new PdfPCell( new Phrase(columns[i], headerFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.MAGENTA);
                cell.setHorizontalAlignment(0);
                table.addCell(cell);
            }

            // Running sums across all rows, printed in the totals row.
            int overallTotal = 0, overallRemaining = 0, overallDeaths = 0, overallSales = 0;

            while (cursor.moveToNext()) {

                FlockRecord flockRecord = flockAdapter.buildModelInstance(cursor);

                int total = flockRecord.getQuantity();
                overallTotal += total;
                // Null bounds ask for birds removed over all time, so remaining is quantity minus
                // every removal recorded for the flock.
                int deaths = FlockCalculator.countBirdsRemoved(null, null,
                        flockRecord.getUid());
                // For example, a quantity of 500 with 40 removed gives 460 remaining.
                int remaining = total - deaths;
                // The same method with the report's date range fills the eighth column, which can
                // be smaller than the all-time figure above.
                int sales = FlockCalculator.countBirdsRemoved(dateRange[0], dateRange[1],
                        flockRecord.getUid());

                overallRemaining += remaining;
                overallDeaths += deaths;
                overallSales += sales;

                // string array of the entire row of data
                String[] row = new String[]{
                        flockRecord.getName(),
                        FormUtils.formatDisplayDate(flockRecord.getDateAcquired()),
                        FormUtils.parseAnimalType(flockRecord.getPurpose()).toString(),
                        FormUtils.parseAcquisitionSource(flockRecord.getAcquisitionType()).toString(),
                        total + "",
                        deaths + "",
                        remaining + "",
                        sales + "",
                        flockRecord.getDescription()
                };
                for (int i = 0; i < columns.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(row[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            // The totals row spans all nine columns: 4 for the label under name, date and the two
            // parsed fields, one each under total, deaths and remaining, and 2 under sales and the
            // description.
            PdfPCell totalHeader = new PdfPCell(new Phrase("Total", headerFont));
            totalHeader.setColspan(4);
            totalHeader.setHorizontalAlignment(0);
            totalHeader.setBackgroundColor(Color.GRAY);
            totalHeader.setPadding(4f);
            table.addCell(totalHeader);

            PdfPCell totalTotal = new PdfPCell(new Phrase(overallTotal + "", headerFont));
            totalTotal.setColspan(1);
            totalTotal.setHorizontalAlignment(0);
            totalTotal.setBackgroundColor(Color.GRAY);
            totalTotal.setPadding(4f);
            table.addCell(totalTotal);

            PdfPCell totalDeaths = new PdfPCell(new Phrase(overallDeaths + "", headerFont));
            totalDeaths.setColspan(1);
            totalDeaths.setHorizontalAlignment(0);
            totalDeaths.setBackgroundColor(Color.GRAY);
            totalDeaths.setPadding(4f);
            table.addCell(totalDeaths);

            PdfPCell totalRemaining = new PdfPCell(new Phrase(overallRemaining + "", headerFont));
            totalRemaining.setColspan(1);
            totalRemaining.setHorizontalAlignment(0);
            totalRemaining.setBackgroundColor(Color.GRAY);
            totalRemaining.setPadding(4f);
            table.addCell(totalRemaining);

            PdfPCell totalSales = new PdfPCell(new Phrase(overallSales + "", headerFont));
            totalSales.setColspan(2);
            totalSales.setHorizontalAlignment(0);
            totalSales.setBackgroundColor(Color.GRAY);
            totalSales.setPadding(4f);
            table.addCell(totalSales);

            currentSection.add(table);
            pdfDocument.add(currentSection);
            // Reached on success; the catch below closes the cursor when any step above throws.
            FormUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            FormUtils.closeCursor(cursor);
        }
    }

    /**
     * Must run before any add method: it prepares the output, creates a landscape A4 document and
     * its writer, registers PageEventHandler for page events and opens the document. Errors are
     * only logged, which leaves pdfDocument unopened or pdfWriter null for later calls.
     */
    public void generate() {

        prepareOutputFile();

        try {

            // A4.rotate() swaps width and height, giving a landscape page for the wide tables.
            pdfDocument = new Document(PageSize.A4.rotate());
            PageEventHandler pageEventHandler = new PageEventHandler();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later the writer targets the MediaStore stream opened in
                // prepareOutputFile.
                pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
            }else{
                // Before Q the file is created here, so a missing permission or folder surfaces as
                // an exception at this point.
                pdfWriter = PdfWriter.getInstance(pdfDocument, new FileOutputStream(reportFile));
            }
            pdfWriter.setPageEvent(pageEventHandler);
            pdfDocument.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Starts a new page; content added after this begins on it.
     */
    public void finishDocument() {
        pdfDocument.newPage();
    }
}
