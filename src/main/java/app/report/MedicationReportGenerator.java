/*
 * Builds a landscape A4 PDF of medication or vaccination records with the iText (com.lowagie) API.
 * The call sequence is the same as the inventory report: generate() prepares the output and opens
 * the document, and the add methods write the logo, title, paragraphs and tables through the
 * shared currentSection. close() then completes the PDF and openReport shows it. Output goes to a
 * MediaStore Downloads entry with a Health_Report_ prefix on Android Q and later, or to a file
 * under Downloads before that; generate() declines to create the writer when no MediaStore stream
 * could be opened.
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
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;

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

import model.MedicationRecord;

import app.util.FormUtils;
import app.util.PageEventHandler;

public class MedicationReportGenerator {

    /**
     * Created by generate() and used by every add method, setHeader and close, so generate() must
     * run first.
     */
    private Document pdfDocument;
    private Context context;
    /**
     * Shared paragraph that addTitle, addParagraph and addMedicationTable replace and that
     * addElement appends to.
     */
    private Paragraph currentSection;
    /**
     * Style 1 is bold; the date line uses size 20 in pink.
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 17, 1);
    private Font headerFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font smallFont = new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.PINK);
    PdfWriter pdfWriter;
    MedicationAdapter medicationAdapter;

    /**
     * Set only before Q; its being non-null makes openReport take the file branch.
     */
    private File reportFile;

    /**
     * On Q and later these hold the MediaStore stream the writer uses and its entry URI; both stay
     * null when the entry cannot be created or opened.
     */
    OutputStream outputStream;
    Uri outputUri;

    public MedicationReportGenerator(Context context) {
        medicationAdapter = MedicationAdapter.getInstance();
        this.context = context;
    }

    /**
     * On Q and later this creates and opens a Downloads entry; before Q it only builds the File
     * path that generate() opens.
     */
    private void prepareOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = this.context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Health_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");
            // insert can return null, in which case no stream is opened.
            outputUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // If opening fails, the exception is printed and outputStream stays null.
                if (outputUri != null) outputStream = contentResolver.openOutputStream(outputUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Keeps the two fields consistent: with no stream, outputUri is cleared, so openReport
            // does nothing on this path.
            if (outputStream == null) outputUri = null;
       }else{
            // Before Q the public Downloads directory is written directly, which needs storage
            // permission.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Poultry_Manager");

            // Check if the directory exists under Downloads
            if (!folder.exists()) {
                // Create the directory under Downloads
                folder.mkdir();
            }

            // Creating the file inside the created directory
            reportFile = new File(folder, "Health_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Called from the show listener because the buttons exist only once the dialog is shown; it
     * also sets the button text to the bpWhite color.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialogInterface) {
        Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        button.setTextColor(activity.getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(20, 0, 20, 0);
        button.setLayoutParams(buttonLayoutParams);
    }

    /**
     * Fallback for openReport when no app can view PDFs.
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
     * Adds a centered body paragraph with 5pt spacing and makes it the current section; errors are
     * logged.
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
     * Needs currentSection already set, as addTitle does; it appends to the section without adding
     * anything to the document.
     */
    public void addElement(Paragraph p) {
        p.setAlignment(1);
        currentSection.add(p);
    }

    /**
     * Uses the farm logo when FormUtils returns one, else the bundled logo plus a hint paragraph;
     * both bitmaps are PNG-encoded because iText's Image reads encoded bytes.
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
                // Fits a 110pt-wide box at the image's own aspect ratio: a 300x100 logo fits
                // within 110 by about 36.7.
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
            if (farmLogoBitmap == null) addParagraph("Set farm's logo under app settings!");
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Sets PDF metadata only; the date argument is stored as the author.
     */
    public void setHeader(String header, String title, String date) {
        pdfDocument.addTitle(header);
        pdfDocument.addSubject(title);
        pdfDocument.addAuthor(date);
    }

    /**
     * Draws centered text at point (110, 30) on the current page only.
     */
    public void addWebsiteFooter() {
        try {
            ColumnText.showTextAligned(pdfWriter.getDirectContent(), 1, new Phrase("www.farm-reports.example"),110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * The title, subtitle and date line go into a fresh section with 30pt space above.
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
     * Run after close(). reportFile selects the file branch; otherwise outputUri is used, and
     * nothing happens when neither is set.
     */
    public void openReport(Activity activity) {
        if (reportFile != null) {
            if (reportFile.exists()) {
                Uri uri = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext()
                                .getPackageName() + ".provider", reportFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/pdf");

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    showReportDialog(activity);
                }
            } else {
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
                    // The MediaStore stream is closed whether a viewer starts or the dialog is
                    // shown.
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
     * Adds one row per record in cursor, under a title of Vaccinations or Medications chosen by
     * isVaccination. columns must hold seven headers to match the seven widths, the title's span
     * of 7 and the seven row values.
     */
    public void addMedicationTable(String[] columns, Cursor cursor, boolean isVaccination) {
        try {
            // Relative widths summing to 104; the flock and description columns each get 20/104,
            // about 19%.
            float[] columnWidths = new float[]{12, 12, 20, 15, 15, 10, 20};
            currentSection = new Paragraph();
            currentSection.setFont(bodyFont);
            PdfPTable table = new PdfPTable(columns.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);
            PdfPCell header;
            if (isVaccination) {
                header = new PdfPCell(new Phrase("Vaccinations", titleFont));
            } else {
                header = new PdfPCell(new Phrase("Medications", titleFont));
            }
            header.setColspan(7);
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

            while (cursor.moveToNext()) {

                MedicationRecord medicationRecord = medicationAdapter.buildModelInstance(cursor);

                // string array of the entire row of data
                String[] row = new String[]{
                        medicationRecord.getDate(),
                        medicationRecord.getDisease() == null ? "-" : medicationRecord.getDisease().getName(),
                        medicationRecord.getFlock() == null ? "Whole farm" : medicationRecord.getFlock().getName(),
                        medicationRecord.getMedicineName(),
                        medicationRecord.getMedicatedBy(),
                        medicationRecord.getQuantity() + "",
                        medicationRecord.getDescription()
                };

                for (int i = 0; i < columns.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(row[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            // Asks iText to keep the table on one page when it fits, instead of splitting its rows
            // across pages.
            table.setKeepTogether(true);
            currentSection.add(table);
            pdfDocument.add(currentSection);
            // The cursor is closed here, after the table has been added.
            FormUtils.closeCursor(cursor);
        } catch (Exception e) {
            // Failures are logged, and the report goes on without this table.
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Must run first: it prepares the output, creates the landscape A4 document and writer with
     * PageEventHandler, and opens the document; errors are logged and leave the document unopened.
     */
    public void generate() {

        prepareOutputFile();

        try {

            pdfDocument = new Document(PageSize.A4.rotate());
            PageEventHandler pageEventHandler = new PageEventHandler();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // With no MediaStore stream this throws into the catch below, so pdfWriter stays
                // null and the document is never opened.
                if (outputStream == null) throw new FileNotFoundException("Output stream unavailable");
                pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
            }else{
                pdfWriter = PdfWriter.getInstance(pdfDocument, new FileOutputStream(reportFile));
            }
            pdfWriter.setPageEvent(pageEventHandler);
            pdfDocument.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }
}
