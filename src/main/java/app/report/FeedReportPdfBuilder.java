/*
 * Builds a landscape A4 PDF feed report, saves it in a subfolder of the device's Downloads
 * directory and opens it in a PDF viewer. Callers drive it in order: createPdfFile picks the
 * output target and opens the document and writer, the add methods append a logo, title,
 * paragraphs and tables built from database cursors and adapter totals, closeDocument finishes the
 * PDF, and openReport launches a viewer. The document, writer, output stream, file or URI and the
 * current paragraph are instance state shared by these calls, so each step relies on the earlier
 * ones having run.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;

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

import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import model.Feed;
import model.ReducedFeed;
import enums.FeedFlockOption;

import app.util.PageEventHandler;
import app.util.FormUtils;

public class FeedReportPdfBuilder {
    /**
     * Created by createPdfFile; every add method expects it to be open already.
     */
    private Document document;
    /**
     * Set only on Android 10 and later, from the MediaStore URI; openReport closes it.
     */
    OutputStream outputStream;
    /**
     * Replaced by addParagraph, addTitle and each table method; addElement appends to whichever
     * paragraph is current at the time.
     */
    private Paragraph currentParagraph;
    private Font titleFont, bodyFont, textFont, captionFont, dateFont;
    PdfWriter pdfWriter;
    /**
     * Set only below Android 10; openReport uses whether it is null to pick the file-based viewing
     * path.
     */
    private File reportFile;
    /**
     * Set only on Android 10 and later; stays null on older versions, where reportFile is used
     * instead.
     */
    Uri outputUri;
    private Context context;
    FeedNameAdapter feedNameAdapter;
    FeedAdapter feedAdapter;
    ReducedFeedsAdapter reducedFeedsAdapter;

    /**
     * Font style 1 is bold, so every font here is bold Times Roman, with the date line larger and
     * pink. The adapters are singletons fetched once and reused by the table methods.
     */
    public FeedReportPdfBuilder(Context context) {
        titleFont = new Font(Font.TIMES_ROMAN, 17, 1);
        bodyFont = new Font(Font.TIMES_ROMAN, 15, 1);
        textFont = new Font(Font.TIMES_ROMAN, 15, 1);
        captionFont = new Font(Font.TIMES_ROMAN, 14, 1);
        dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.PINK);

        feedNameAdapter = FeedNameAdapter.getInstance();
        feedAdapter = FeedAdapter.getInstance();
        reducedFeedsAdapter = ReducedFeedsAdapter.getInstance();
        this.context = context;
    }

    /**
     * On Android 10 and later the PDF goes through MediaStore, which inserts a Downloads entry and
     * opens a stream to it. Older versions only build a File path here; the file itself is created
     * later when createPdfFile opens a FileOutputStream on it.
     */
    private void createOutputTarget() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,"Feeds_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");

            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

            try {
                // requireNonNull makes a failed insert stop here instead of reaching the writer
                // with a null URI.
                outputStream = resolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Poultry_Manager");
            // mkdir creates only the final folder level, and its result is not checked.
            if (!targetDirectory.exists()){
                targetDirectory.mkdir();
            }
            reportFile = new File(targetDirectory ,"Feeds_Report_" + FormUtils.generateFileNameStamp() +".pdf");
        }
    }

    /**
     * The button index is not used; cancel simply closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    /**
     * Buttons exist only once the dialog is showing, which is why this runs from the show listener
     * and not before show. The margins of 20 are in pixels, on the left and right.
     */
    private static void styleDialogButton(Activity context, DialogInterface dialog){
        Button positive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
        positive.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams sendReportButtonContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        sendReportButtonContainerParams.setMargins(20, 0, 20, 0);
        positive.setLayoutParams(sendReportButtonContainerParams);
    }
    /**
     * Shown from openReport when no installed app can handle the PDF view intent.
     */
    private void showReportDialog(Activity context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.title_report_generated));
        builder.setMessage(FormUtils.fromHtmlCompat(context.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, (dialog, which) -> {
            dismissDialog(dialog, which);
        });
        Dialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            styleDialogButton(context, d);
        });
        dialog.show();
    }

    /**
     * Alignment 1 centers the text, with 5 points of space above and below. Exceptions are only
     * logged, so a failed add leaves the paragraph out without telling the caller.
     */
    public void addParagraph(String text){
        try {
            currentParagraph = new Paragraph(text, textFont);
            currentParagraph.setSpacingBefore(5f);
            currentParagraph.setSpacingAfter(5f);
            currentParagraph.setAlignment(1);
            document.add(currentParagraph);
        }catch (Exception e){
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Nests the paragraph inside currentParagraph and not in the document, so a paragraph must be
     * current first, as addTitle ensures.
     */
    public void addElement(Paragraph paragraph){
        paragraph.setAlignment(1);
        currentParagraph.add(paragraph);
    }

    /**
     * Uses the farm logo from FormUtils when one is available, scaled to a width of 110 points.
     * Otherwise it places the bundled report logo at its natural size and adds a hint paragraph
     * under it. Both bitmaps go through lossless PNG bytes because the PDF image is built from a
     * byte array.
     */
    public void addLogo(){
        try {
            Bitmap smf = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_report)).getBitmap();
            Bitmap fl = FormUtils.loadLogoBitmap(context);
            Image app_logo_bm;
            if (fl != null){
                ByteArrayOutputStream flStream = new ByteArrayOutputStream();
                fl.compress(Bitmap.CompressFormat.PNG, 100, flStream);
                app_logo_bm = Image.getInstance(flStream.toByteArray());
                // Despite the names, proportion ends up as image width over image height; for a
                // 400 by 200 image it is 2, so the logo is fitted into 110 by 55 points.
                float height = app_logo_bm.getWidth();
                float width = app_logo_bm.getHeight();
                float logo_width = 110f;
                float proportion = height / width;
                float logo_height = logo_width / proportion;
                app_logo_bm.scaleToFit(logo_width, logo_height);
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                smf.compress(Bitmap.CompressFormat.PNG, 100, stream);
                app_logo_bm = Image.getInstance(stream.toByteArray());
            }
            app_logo_bm.setAlignment(1);
            document.add(app_logo_bm);
            // The hint follows the fallback logo only, telling the user where to set their own.
            if (fl == null){
               addParagraph("Set farm's logo under app settings!");
            }
        }catch (Exception e){
            Log.e("addParagraph", e.toString());
        }
    }

    public void setMetadata(String title, String subject, String author){
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Draws the phrase straight onto the current page canvas, centered on x 110 and 30 points
     * above the bottom edge with no rotation, outside the normal text flow. It needs pdfWriter, so
     * createPdfFile must have run first.
     */
    public void addWebsiteLink(){
        try {
            ColumnText.showTextAligned(pdfWriter.getDirectContent(), 1, new Phrase("www.farmreports.example"), 110f,  30f, 0);
        }catch (Exception e){
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Starts an empty paragraph first so that addElement has a target, then stacks the title,
     * subtitle and date lines inside it with 30 points of space above the block.
     */
    public void addTitle(String title, String subtitle, String dateRange){
        try {
            currentParagraph = new Paragraph();
            addElement(new Paragraph(title, titleFont));
            addElement(new Paragraph(subtitle, bodyFont));
            addElement(new Paragraph("Date: " + dateRange, dateFont));
            currentParagraph.setSpacingBefore(30f);
            document.add(currentParagraph);
        }catch (Exception e){
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * Picks the viewing path from whichever target createOutputTarget set. A file path is shared
     * through FileProvider, whose authority must match the package name plus ".provider", and the
     * read grant lets the viewer open it. A missing file produces a warning toast about storage
     * permission.
     */
    public void openReport(Activity activity){
        if (reportFile != null){
            if (reportFile.exists()){
                Uri path = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        reportFile
                );
                Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
                pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pdfOpenIntent.setDataAndType(path, "application/pdf");
                try{
                    activity.startActivity(pdfOpenIntent);
                }catch (ActivityNotFoundException e){
                    showReportDialog(activity);
                }
            } else {
                FormUtils.showWarningToast("No file found! Check if the app is granted storage permission under device settings!");
            }
        } else if (outputUri != null){
            // On the MediaStore path the URI is passed directly, and the output stream is closed
            // whether the viewer launches or the fallback dialog is shown.
            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
            pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfOpenIntent.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(pdfOpenIntent);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (ActivityNotFoundException e){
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
     * Finishes the PDF; the add methods must all run before this, since nothing can be added once
     * the document is closed.
     */
    public void closeDocument(){
        document.close();
    }

    /**
     * The five fixed relative widths require exactly five fields, because the number of widths
     * must match the column count. The layout is a title row across all five columns, a magenta
     * header row, one row per cursor record and a grey total row.
     */
    public void addFeedsAdditionsTable(String[] fields, Cursor cursor){
        try {
            int numColumns = fields.length;
            float[] columnsWidth = new float[]{12f, 20f, 8f, 10f, 20f};
            currentParagraph = new Paragraph();
            currentParagraph.setFont(textFont);
            PdfPTable table = new PdfPTable(numColumns);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            table.setWidths(columnsWidth);
            PdfPCell cell = new PdfPCell(new Phrase("Feeds Additions", titleFont)); // table header
            cell.setColspan(5);
            cell.setFixedHeight(30f);
            cell.setHorizontalAlignment(0);
            cell.setPadding(4);
            table.addCell(cell);
            for (String field : fields) {
                cell = new PdfPCell(new Phrase(field, bodyFont));
                cell.setPadding(4);
                cell.setBackgroundColor(Color.MAGENTA);
                cell.setHorizontalAlignment(0);
                table.addCell(cell);
            }
            double totalCost = 0;
            while (cursor.moveToNext()) {
                Feed feed = feedAdapter.buildModelInstance(cursor);
                // The flock name is appended only when the feed type equals the YES option; for
                // example, feed "Starter" with flock "Batch A" becomes "Starter (Batch A)".
                String category = feed.getFeedName().getName() + (feed.getType().equals(FeedFlockOption.YES.name()) ? " (" + feed.getFlock().getName() + ")" : "");
                double cost =   feed.getPrice();
                totalCost += cost;
                String[] data = new String[]{
                        feed.getDate(),
                        category,
                        FormUtils.formatQuantity(feed.getQuantity()),
                        FormUtils.formatCurrencyNoSymbol(cost),
                        feed.getDescription()
                };

                // The loop is bounded by fields.length, so each row fills exactly as many cells as
                // there are columns.
                for (int i = 0; i < fields.length; i++) {
                    cell = new PdfPCell(new Phrase(data[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4);
                    table.addCell(cell);
                }
            }

            // The total row spans 3 + 1 + 1 = 5 columns, so it lines up under the price column;
            // with prices of 1200 and 800 the total cell shows 2000 with a currency symbol, unlike
            // the row prices.
            cell = new PdfPCell(new Phrase("Total", bodyFont));
            cell.setColspan(3);
            cell.setHorizontalAlignment(0);
            cell.setBackgroundColor(Color.GRAY);
            cell.setPadding(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("" + FormUtils.formatCurrency(totalCost), bodyFont));
            cell.setColspan(1);
            cell.setHorizontalAlignment(0);
            cell.setBackgroundColor(Color.GRAY);
            cell.setPadding(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("", bodyFont));
            cell.setColspan(1);
            cell.setHorizontalAlignment(0);
            cell.setBackgroundColor(Color.GRAY);
            cell.setPadding(4);
            table.addCell(cell);



            currentParagraph.add(table);
            document.add(currentParagraph);
            // The cursor is closed here and in the catch, so the caller must not reuse it after
            // this call.
            FormUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            FormUtils.closeCursor(cursor);
        }
    }

    /**
     * Same layout as the additions table but without a total row; the fourth column shows a reason
     * label built from each record's remark. setKeepTogether asks the library to avoid splitting
     * the table across pages when it can.
     */
    public void addFeedsReductionsTable(String[] fields, Cursor cursor){
        try {
            int numColumns = fields.length;
            float[] columnsWidth = new float[]{12f, 20f, 8f, 10f, 20f};
            currentParagraph = new Paragraph();
            currentParagraph.setFont(textFont);
            PdfPTable table = new PdfPTable(numColumns);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            table.setWidths(columnsWidth);
            PdfPCell cell = new PdfPCell(new Phrase("Feeds Reductions", titleFont)); // table header
            cell.setColspan(5);
            cell.setFixedHeight(30f);
            cell.setHorizontalAlignment(0);
            cell.setPadding(4);
            table.addCell(cell);
            for (String field : fields) {
                cell = new PdfPCell(new Phrase(field, bodyFont));
                cell.setPadding(4);
                cell.setBackgroundColor(Color.MAGENTA);
                cell.setHorizontalAlignment(0);
                table.addCell(cell);
            }
            while (cursor.moveToNext()) {
                ReducedFeed reducedFeed = reducedFeedsAdapter.buildModelInstance(cursor);
                // Unlike the additions table, the flock suffix depends only on whether the record
                // has a flock.
                String category = reducedFeed.getFlock() == null ? reducedFeed.getFeedName().getName() :
                        reducedFeed.getFeedName().getName() + " (" + reducedFeed.getFlock().getName() + ")";
                String[] data = new String[]{
                        reducedFeed.getDate(),
                        category,
                        FormUtils.formatQuantity(reducedFeed.getQuantity()),
                        FormUtils.stockReasonLabel(reducedFeed.getRemark()),
                        reducedFeed.getDescription()
                };

                for (int i = 0; i < fields.length; i++) {
                    cell = new PdfPCell(new Phrase(data[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4);
                    table.addCell(cell);
                }
            }
            table.setKeepTogether(true);
            currentParagraph.add(table);
            document.add(currentParagraph);
            FormUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Four columns of equal width, since no widths are set: feed name, added, reduced and balance,
     * each summed over the date range and flock. The value "default" lists every feed name sorted
     * case-insensitively; any other value reports the single feed name looked up by that uid.
     */
    public void addSummaryTable(String[] fields, String startDate, String endDate, String feedNameUid, String flockNameUid){
        Cursor cursor = null;
        try {
            int numColumns = fields.length;
            currentParagraph = new Paragraph();
            currentParagraph.setFont(textFont);
            PdfPTable table = new PdfPTable(numColumns);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            PdfPCell cell = new PdfPCell(new Phrase("Summary", titleFont)); // table header
            cell.setColspan(4);
            cell.setFixedHeight(30f);
            cell.setHorizontalAlignment(0);
            cell.setPadding(4);
            table.addCell(cell);
            for (String field : fields) {
                cell = new PdfPCell(new Phrase(field, bodyFont));
                cell.setPadding(4);
                cell.setBackgroundColor(Color.MAGENTA);
                cell.setHorizontalAlignment(0);
                table.addCell(cell);
            }
            if (!("default".equals(feedNameUid))){
                cursor = feedNameAdapter.getFeedName(feedNameUid);
                String feedName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String feedUid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                float feed = feedAdapter.getFeedTotal(startDate, endDate, flockNameUid, feedUid);
                float reducedFeed = reducedFeedsAdapter.getReducedFeedTotal(startDate, endDate, flockNameUid, feedUid);
                // The balance is additions minus reductions; for example 50 added and 12.5 reduced
                // gives 37.5.
                String[] data = {
                        feedName,
                        "" + FormUtils.formatQuantity(feed),
                        "" + FormUtils.formatQuantity(reducedFeed),
                        "" + FormUtils.formatQuantity(feed - reducedFeed),
                };
                for (int i = 0; i < fields.length; i++) {
                    cell = new PdfPCell(new Phrase(data[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4);
                    table.addCell(cell);
                }
            } else{
                // Each feed name row calls both adapters for totals, so the number of queries
                // grows with the number of feed names.
                cursor = feedNameAdapter.fetchAllRecords("name COLLATE NOCASE ASC");
                while (cursor.moveToNext()){
                    String feedName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String feedUid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                    float feed = feedAdapter.getFeedTotal(startDate, endDate, flockNameUid, feedUid);
                    float reducedFeed = reducedFeedsAdapter.getReducedFeedTotal(startDate, endDate, flockNameUid, feedUid);
                    String[] data = {
                        feedName,
                        "" + FormUtils.formatQuantity(feed),
                        "" + FormUtils.formatQuantity(reducedFeed),
                        "" + FormUtils.formatQuantity(feed - reducedFeed),
                    };
                    for (int i = 0; i < fields.length; i++) {
                        cell = new PdfPCell(new Phrase(data[i]));
                        cell.setHorizontalAlignment(0);
                        cell.setPadding(4);
                        table.addCell(cell);
                    }
                }
            }
            // Closed before adding the table, and again in the catch if anything fails first.
            FormUtils.closeCursor(cursor);
            table.setKeepTogether(true);
            currentParagraph.add(table);
            document.add(currentParagraph);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
            FormUtils.closeCursor(cursor);
        }
    }

    /**
     * Must be the first call, because it creates the output target, the document and the writer
     * that every other method uses. Rotating A4 gives landscape pages, and the page event handler
     * is attached before open so that it applies from the first page on. Failures are only logged,
     * which can leave document or pdfWriter null.
     */
    public void createPdfFile() {
        createOutputTarget();
        try {//create the document
            document = new Document(PageSize.A4.rotate());
            PageEventHandler handler = new PageEventHandler();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pdfWriter = PdfWriter.getInstance(document, outputStream);
            } else {
                pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(reportFile));
            }
            pdfWriter.setPageEvent(handler);
            document.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Only starts a new page; closeDocument is what finishes the file.
     */
    public void endDocument(){
        document.newPage();
    }

}
