/*
 * Writes egg collection records from a database cursor into a landscape A4 PDF, then passes the
 * finished file to a PDF viewer. createFile must run first. It picks the output target: a
 * MediaStore Downloads entry on Android 10 and later, or a file in the public
 * Downloads/My_Poultry_Manager folder before that. It also builds the iText Document and PdfWriter
 * and opens the document. The add and create methods then append content to that shared document,
 * reusing the paragraph field as a scratch container. closeDocument finishes the PDF, and
 * openReport launches a viewer on whichever of file or uri createOutputFile set.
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
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;

import enums.FarmScope;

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

import model.EggProductionRecord;

import app.util.FormUtils;
import app.util.PageEventHandler;

public class EggProductionReportBuilder {
    /**
     * Set only below Android 10; openReport checks it first, so a non-null value selects the
     * file-path branch.
     */
    private File file;
    private Document document;
    private Paragraph paragraph;
    /**
     * Bound to the document in createFile; addWebsite draws through its direct content.
     */
    PdfWriter writer;
    /**
     * Opened only on Android 10 and later, into the MediaStore row; openReport closes it after
     * starting the viewer.
     */
    OutputStream outputStream;
    /**
     * MediaStore row inserted by createOutputFile; stays null below Android 10.
     */
    Uri uri;
    /**
     * Every font here is Times Roman with style 1, the bold flag; titleFont heads the farm name
     * and the table title cell.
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

    private Context context;
    /**
     * Singleton adapter that turns each cursor row into an EggProductionRecord in createTable.
     */
    EggsAdapter eggsAdapter;

    public EggProductionReportBuilder(Context context) {
        eggsAdapter = EggsAdapter.getInstance();
        this.context = context;
    }

    /**
     * Positive-button handler; cancel closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Runs from the show listener because an AlertDialog's buttons exist only once it is shown; it
     * paints the positive button in the theme colour and gives it wrap-content size with 20-pixel
     * side margins.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        View btnPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnPositive.setLayoutParams(layoutParams);
    }

    /* Request to show a common dialog */
    private void showReportDialog(final Activity activity) {
        // Shown from openReport when no installed app handles the PDF view intent; the message
        // resource is rendered as HTML through FormUtils.fromHtmlCompat.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(FormUtils.fromHtmlCompat(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.okay,
                (dialog, id) -> dismissDialog(dialog, id));

        final Dialog alert = builder.create();
        // The listener is attached before show so the styling applies on first display.
        alert.setOnShowListener(dialog -> styleDialogButton(activity, dialog));
        alert.show();
    }

    /**
     * Picks the PDF's destination by SDK level; createFile repeats the same test, so outputStream
     * is used on Android 10 and later and file below it.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver;
            resolver = context.getContentResolver();

            ContentValues contentValues = new ContentValues();
            // The name is a fixed prefix, a stamp from FormUtils and .pdf; the older branch builds
            // the same pattern.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Egg_Production_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");
            // insert returns the new row's content URI, or null if the provider refuses the row.
            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A null uri makes requireNonNull throw NullPointerException; the catch below
                // takes only FileNotFoundException, and createFile calls this outside its try, so
                // that exception reaches createFile's caller.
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
            // Only the File object is made here; the file on disk appears when createFile opens a
            // FileOutputStream on it.
            file = new File(folder, "Egg_Production_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
        }
    }

    /**
     * Adds one centred bold block with 5 points of space above and below, and replaces the shared
     * paragraph field. Failures, including a null document before createFile, are only logged.
     */
    public void addParagraph(String body) {
        try {
            paragraph = new Paragraph(body, labelFont);

            paragraph.setSpacingBefore(5);

            paragraph.setSpacingAfter(5);

            // Alignment 1 is centred in iText's Element constants.
            paragraph.setAlignment(1);

            document.add(paragraph);

        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Nests the centred element inside the current paragraph field without touching the document,
     * so the caller must add that paragraph afterwards, as addTitle does; a null paragraph throws
     * NullPointerException.
     */
    public void addElement(Paragraph element) {
        element.setAlignment(1);

        paragraph.add(element);

    }

    /**
     * Uses the farm logo from FormUtils.loadLogoBitmap if there is one, else the bundled
     * logo_report drawable, re-encoding either as PNG bytes for Image.getInstance.
     */
    public void addLogo() {
        try {
            // The cast needs logo_report to be a bitmap resource; any other drawable throws
            // ClassCastException, the catch logs it and no logo is added.
            BitmapDrawable bitDw = ((BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.logo_report));

            Bitmap bitmap = FormUtils.loadLogoBitmap(context);

            Image image;
            if (bitmap == null) {
                Bitmap bmp = bitDw.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value 100.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                // Resizes only the farm logo. The second value is 110 / (getWidth() / getHeight()). For example,
                // getWidth() 330 and getHeight() 110 give 110 / 3.
                image.scaleToFit(110f, 110f / (image.getWidth() / image.getHeight()));
            }

            // scaleToFit keeps the aspect ratio, so the 330 by 110 logo ends 110 points wide and
            // about 36.7 high; alignment 1 then centres whichever image was chosen.
            image.setAlignment(1);

            document.add(image);

            // The reminder follows the image, so it prints under the bundled logo.
            if (bitmap == null) {
                addParagraph("Set farm's logo under app settings!");
            }
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Stores title, subject and author in the PDF's document information; document is null until
     * createFile runs, and then this throws.
     */
    public void setMetadata(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Draws the phrase directly on the current page's content at x 110, y 30 points from the
     * bottom-left corner, centred on x with no rotation; it bypasses the flow layout and so lands
     * only on the page current at the call.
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
     * Builds one paragraph holding farm name, status and date range, each centred through
     * addElement, and adds it with 30 points of space above. The field is reset first because
     * addElement appends to whatever paragraph holds.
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
     * Takes the file branch when file is set, else the MediaStore branch; with neither set it does
     * nothing.
     */
    public void openReport(final Activity activity) {
        if (file != null) {
            if (file.exists()) {
                // Other apps get a content URI from the FileProvider whose authority is the
                // package name plus .provider, rather than a raw file path.
                Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the receiving viewer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showReportDialog(activity);
                }
            } else {
                // file.exists() is false when createFile could not write the file, for instance
                // without storage permission.
                FormUtils.showToast("No file found! Check if the app is granted storage permission under device settings!");
            }
        } else if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");
            try {
                activity.startActivity(intent);
                try {
                    // The MediaStore stream is closed in both outcomes: after the viewer starts,
                    // or after the dialog is shown.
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
     * Finishes the PDF through the writer so the viewer gets a complete file.
     */
    public void closeDocument() {
        document.close();
    }

    /**
     * Builds a title row across all columns, a header row, one row per cursor record and a totals
     * footer, then adds the table wrapped in a paragraph and closes the cursor. header must hold
     * exactly five entries, matching colWidth, rowData and the footer spans.
     */
    public void createTable(String[] header, Cursor data) {
        try {
            // Relative widths summing to 92: the first column gets 12/92, about 13% of the width,
            // and the second 25/92, about 27%. setWidths throws if header.length is not 5, and the
            // table is then skipped and only logged.
            float[] colWidth = new float[]{12f, 25f, 20f, 15f, 20f};

            paragraph = new Paragraph();

            paragraph.setFont(labelFont);

            PdfPTable table = new PdfPTable(header.length);

            table.setWidthPercentage(100);

            table.setSpacingBefore(20f);

            table.setWidths(colWidth);

            PdfPCell cell;

            cell = new PdfPCell(new Phrase("Egg Production", titleFont));

            cell.setColspan(5);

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
            // Both totals are ints, summed from the good and the bad count of each record.
            int totalPrice = 0;

            // moveToNext walks on from the cursor's current position; an empty cursor yields the
            // title, the header and a footer of zeros.
            while (data.moveToNext()) {
                EggProductionRecord eggProductionRecord = eggsAdapter.buildModelInstance(data);
                int egg = eggProductionRecord.getGoodEggs();
                // eggPrice holds the bad egg count; it fills the fourth column and is summed into
                // totalPrice.
                int eggPrice = eggProductionRecord.getBadEggs();

                totalAmount += egg;
                totalPrice += eggPrice;

                // The location column shows the flock's name only when the collection type equals
                // FLOCK's name; any other type shows the whole-farm label, so getFlock is read
                // only for flock records.
                String[] rowData = new String[]{
                        eggProductionRecord.getDate(),
                        eggProductionRecord.getCollectionType().equals(FarmScope.FLOCK.name()) ? eggProductionRecord.getFlock().getName() : FarmScope.WHOLE_FARM.toString(),
                        (egg + " (" + FormUtils.formatTrayCount(egg) + ")"),
                        (eggPrice + " (" + FormUtils.formatTrayCount(eggPrice) + ")"),
                        eggProductionRecord.getDescription()};

                for (int j = 0; j < header.length; j++) {
                    // Data cells use the default font, not the bold ones used for headers and
                    // footer.
                    cell = new PdfPCell(new Phrase(rowData[j]));

                    cell.setHorizontalAlignment(0);

                    cell.setPadding(4);

                    table.addCell(cell);
                }
            }

            //for footer
            cell = new PdfPCell(new Phrase("Total", bodyFont));

            // The footer spans 2+1+1+1 = 5 columns: the label over date and location, the good
            // total, the bad total, and a blank description cell.
            cell.setColspan(2);

            cell.setHorizontalAlignment(0);

            cell.setBackgroundColor(Color.GRAY);

            cell.setPadding(4);

            table.addCell(cell);

            cell = new PdfPCell(new Phrase(totalAmount + " (" + FormUtils.formatTrayCount(totalAmount) + ")", bodyFont));

            cell.setColspan(1);

            cell.setHorizontalAlignment(0);

            cell.setBackgroundColor(Color.GRAY);

            cell.setPadding(4);

            table.addCell(cell);

            cell = new PdfPCell(new Phrase(totalPrice + " (" + FormUtils.formatTrayCount(totalPrice) + ")", bodyFont));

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

            // Asks iText to move the table to the next page rather than split it, when it fits on
            // one page.
            table.setKeepTogether(true);

            paragraph.add(table);

            document.add(paragraph);

            // Reached only when nothing above threw; after a logged exception the cursor is left
            // open.
            FormUtils.closeCursor(data);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Must precede every content method. It sets the output target, builds a landscape A4
     * document, binds a PdfWriter carrying a PageEventHandler, and opens the document.
     */
    public void createFile() {

        createOutputFile();

        try {
            document = new Document(PageSize.A4.rotate());

            PageEventHandler event = new PageEventHandler();

            // This is the same SDK test as in createOutputFile, so the writer gets whichever
            // target that method prepared.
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
}
