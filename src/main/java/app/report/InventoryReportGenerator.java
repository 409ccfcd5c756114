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

import k9.e_2;
import k9.h0_2;
import k9.i0_2;
import k9.j0_2;
import k9.k_2;
import k9.p_2;
import k9.s_2;

import app.stats.FlockCalculator;

import q9.j2_2;
import q9.l_2;
import q9.n2_2;
import q9.q3_2;

import app.model.FeedName;
import app.model.FlockRecord;

import app.enums.EggType;

import app.util.FormUtils;
import app.util.PageEventHandler;

/**
 * Builds one inventory PDF with egg, feed and flock tables. Call generate first, because every add
 * method and setHeader, close, finishDocument and openReport use pdfDocument or the output
 * generate prepares.
 */
public class InventoryReportGenerator {

    private k_2 pdfDocument;
    private Context context;
    private i0_2 currentSection;
    private p_2 titleFont = new p_2(p_2.b_2.TIMES_ROMAN, 17, 1);
    private p_2 headerFont = new p_2(p_2.b_2.TIMES_ROMAN, 15, 1);
    private p_2 bodyFont = new p_2(p_2.b_2.TIMES_ROMAN, 15, 1);
    private p_2 smallFont = new p_2(p_2.b_2.TIMES_ROMAN, 14, 1);
    private p_2 dateFont = new p_2(p_2.b_2.TIMES_ROMAN, 20, 1, e_2.g);
    q3_2 pdfWriter;
    FlockAdapter flockAdapter;
    FeedNameAdapter feedNameAdapter;

    private File reportFile;

    OutputStream outputStream;
    Uri outputUri;

    public InventoryReportGenerator(Context context) {
        flockAdapter = FlockAdapter.getInstance();
        feedNameAdapter = FeedNameAdapter.getInstance();
        this.context = context;
    }

    /**
     * On Android Q and above the file is a MediaStore Downloads entry and reportFile stays null.
     * Below Q only reportFile is set. openReport picks its branch from which of these is set.
     */
    private void prepareOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = this.context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Inventory_Report_" + FormUtils.getTimestamp() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");
            // insert can return null. requireNonNull then throws NullPointerException, which is
            // not caught here and escapes generate before its try block.
            outputUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // If opening fails, the exception is only printed and outputStream stays null.
                outputStream = contentResolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
       }else{
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Poultry_Manager");

            // Check if the directory exists under Downloads
            if (!folder.exists()) {
                // Create the directory under Downloads
                folder.mkdir();
            }

            // Creating the file inside the created directory
            reportFile = new File(folder, "Inventory_Report_" + FormUtils.getTimestamp() + ".pdf");
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void styleDialogButton(Activity activity, DialogInterface dialogInterface) {
        View button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(20, 0, 20, 0);
        button.setLayoutParams(buttonLayoutParams);
    }

    private void showReportDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(FormUtils.formatMessage(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, (dialog, which) -> cancelDialog(dialog, which));

        Dialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> styleDialogButton(activity, dialogInterface));
        dialog.show();
    }

    public void addParagraph(String text) {
        try {
            currentSection = new i0_2(text, bodyFont);
            currentSection.v0(5.0f);
            currentSection.w0(5.0f);
            currentSection.p0(1);
            pdfDocument.e(currentSection);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Appends to whichever section was assigned last. Before addTitle, addParagraph or a table
     * method runs, currentSection is null and this throws NullPointerException.
     */
    public void addElement(i0_2 p) {
        p.p0(1);
        currentSection.add(p);
    }

    public void addLogo(){
        try {
            // The default logo is loaded and cast even when a farm logo exists. A
            // non-BitmapDrawable throws here and no logo is added.
            BitmapDrawable logoDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_report);
            Bitmap farmLogoBitmap = FormUtils.getFarmLogo(context);
            s_2 logoImage;
            if (farmLogoBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                farmLogoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                logoImage = s_2.v0(byteArray);
                // Only the farm logo is rescaled. The second argument is 110 divided by N()/v(),
                // so a ratio of 2 gives 55.
                logoImage.c1(110, 110 / (logoImage.N() / logoImage.v()));
            } else {
                Bitmap bitmap = logoDrawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                logoImage = s_2.v0(byteArray);
            }
            logoImage.g1(1);
            pdfDocument.e(logoImage);
            // The settings hint is added only when the default logo was used.
            if (farmLogoBitmap == null) addParagraph("Set farm's logo under app settings!");
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    public void setHeader(String header, String title, String date) {
        // There is no try here, so these throw if generate never assigned pdfDocument.
        pdfDocument.k(header);
        pdfDocument.j(title);
        pdfDocument.f(date);
    }

    public void addWebsiteFooter() {
        try {
            // Needs pdfWriter from generate. Any failure is logged and the footer is skipped.
            l_2.W(pdfWriter.a0(), 1, new j0_2("www.farm-reports.example"),110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    public void addTitle(String text, String subText, String date) {
        try {
            // A fresh section keeps the title lines separate from any earlier section.
            currentSection = new i0_2();
            addElement(new i0_2(text, titleFont));
            addElement(new i0_2(subText, headerFont));
            addElement(new i0_2("Date: " + date, dateFont));
            currentSection.v0(30.0f);
            pdfDocument.e(currentSection);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());

        }
    }

    /**
     * The branch is chosen by reportFile, which is set only below Q. With neither reportFile nor
     * outputUri set, nothing happens.
     */
    public void openReport(Activity activity) {
        if (reportFile != null) {
            if (reportFile.exists()) {
                // The authority must match the manifest's FileProvider authority, package name
                // plus ".provider", or getUriForFile throws IllegalArgumentException.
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
                    // No installed app handles PDFs, so the report-generated dialog is shown
                    // instead.
                    showReportDialog(activity);
                }
            } else {
                FormUtils.showMessage("No file found! Check if the app is granted " +
                        "storage permission under device settings!");
            }
        }else {
            if (outputUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(outputUri,"application/pdf");
                try {
                    activity.startActivity(intent);
                    // The MediaStore stream is closed here, not in close(), on both the started
                    // path and the not-found path.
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

    public void close() {
        pdfDocument.close();
    }

    /**
     * Builds exactly two data rows, good eggs and bad eggs, from dateRange[0] and dateRange[1]. No
     * cursor is used.
     */
    public void addEggTable(String[] columns, String flockBatch, String[] dateRange) {
        try {
            currentSection = new i0_2();
            currentSection.b0(bodyFont);
            n2_2 table = new n2_2(columns.length);
            table.y0(100);
            table.v0(20f);
            j2_2 header = new j2_2(new j0_2("Eggs", titleFont));
            // 4 matches the four values in each egg row.
            header.C0(4);
            header.E0(30f);
            header.F0(0);
            header.H0(4f);
            table.a(header);

            for (int i = 0; i < columns.length; i++) {
                j2_2 cell = new j2_2( new j0_2(columns[i], headerFont));
                cell.H0(4f);
                cell.S(e_2.k);
                cell.F0(0);
                table.a(cell);
            }

            // dateRange needs at least two entries. With fewer, an exception is thrown inside the
            // try and the whole table is dropped.
            int goodEggsCollected = FlockCalculator.countGoodEggsCollected(dateRange[0], dateRange[1], flockBatch);
            int goodEggsSold = FlockCalculator.countGoodEggsSold(dateRange[0], dateRange[1], flockBatch);
            // Remaining is collected minus sold over the same range and can go negative: 30
            // collected and 36 sold gives -6.
            int goodEggsRemaining = goodEggsCollected - goodEggsSold;
            int badEggsCollected = FlockCalculator.countBadEggsCollected(dateRange[0], dateRange[1], flockBatch);
            int badEggsSold = FlockCalculator.countBadEggsSold(dateRange[0], dateRange[1],
                    flockBatch);
            int badEggsRemaining = badEggsCollected - badEggsSold;

            String[] goodEggs = new String[]{
                    EggType.GOOD.toString(),
                    goodEggsCollected + " (" + FormUtils.formatEggCount(goodEggsCollected) + ")",
                    goodEggsSold + " (" + FormUtils.formatEggCount(goodEggsSold) + ")",
                    goodEggsRemaining + " (" + FormUtils.formatEggCount(goodEggsRemaining) + ")"
            };

            // Each egg row holds four values, so columns may have at most four entries, or the
            // table is dropped.
            for (int i = 0; i < columns.length; i++) {
                j2_2 cell = new j2_2(new j0_2(goodEggs[i]));
                cell.F0(0);
                cell.H0(4f);
                table.a(cell);
            }

            String[] badEggs = new String[]{
                    EggType.BAD.toString(),
                    badEggsCollected + " (" + FormUtils.formatEggCount(badEggsCollected) + ")",
                    badEggsSold + " (" + FormUtils.formatEggCount(badEggsSold) + ")",
                    badEggsRemaining + " (" + FormUtils.formatEggCount(badEggsRemaining) + ")"
            };

            for (int i = 0; i < columns.length; i++) {
                j2_2 cell = new j2_2(new j0_2(badEggs[i]));
                cell.F0(0);
                cell.H0(4f);
                table.a(cell);
            }
            currentSection.add(table);
            pdfDocument.e(currentSection);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * One row per feed name from the cursor, read onward from its current position. Each row runs
     * two FlockCalculator queries for that feed id.
     */
    public void addFeedTable(String[] columns, Cursor cursor, String flockBatch, String[] dateRange) {
        try {
            currentSection = new i0_2();
            currentSection.b0(bodyFont);
            n2_2 table = new n2_2(columns.length);
            table.y0(100);
            table.v0(20f);
            j2_2 header = new j2_2(new j0_2("Feeds", titleFont));
            header.C0(4);
            header.E0(30f);
            header.F0(0);
            header.H0(4f);
            table.a(header);

            for (int i = 0; i < columns.length; i++) {
                j2_2 cell = new j2_2( new j0_2(columns[i], headerFont));
                cell.H0(4f);
                cell.S(e_2.k);
                cell.F0(0);
                table.a(cell);
            }

            while (cursor.moveToNext()) {

                FeedName feedName = feedNameAdapter.buildModelInstance(cursor);

                // Both totals use the same dates and flockBatch, and the last column is their
                // difference: 12.5 collected and 4.0 consumed gives 8.5.
                float totalFeedsCollected = FlockCalculator.getFeedsCollected(dateRange[0], dateRange[1], flockBatch,
                        feedName.getId());
                float totalFeedsConsumed = FlockCalculator.getFeedsConsumed(dateRange[0], dateRange[1], flockBatch,
                        feedName.getId());

                // string array of the entire row of data
                String[] row = new String[]{
                        feedName.getName(),
                        FormUtils.formatQuantity(totalFeedsCollected),
                        FormUtils.formatQuantity(totalFeedsConsumed),
                        FormUtils.formatQuantity(totalFeedsCollected - totalFeedsConsumed)
                };
                // Feed rows hold four values. If columns has more entries, an exception drops the
                // table and leaves the cursor open.
                for (int i = 0; i < columns.length; i++) {
                    j2_2 cell = new j2_2(new j0_2(row[i]));
                    cell.F0(0);
                    cell.H0(4f);
                    table.a(cell);
                }
            }
            currentSection.add(table);
            pdfDocument.e(currentSection);
            // Reached only on success, so the cursor stays open when any step above throws.
            FormUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    public void addFlockTable(String[] columns, Cursor cursor, String[] dateRange) {
        try {
            // Nine widths, matching header.C0(9), the nine row fields and the totals row below.
            float[] columnWidths = new float[]{20, 12, 10, 10, 10, 12, 10, 15, 15};
            currentSection = new i0_2();
            currentSection.b0(bodyFont);
            n2_2 table = new n2_2(columns.length);
            table.y0(100);
            table.z0(columnWidths);
            table.v0(20f);
            j2_2 header = new j2_2(new j0_2("Flock Batches", titleFont));
            header.C0(9);
            header.E0(30f);
            header.F0(0);
            header.H0(4f);
            table.a(header);

            for (int i = 0; i < columns.length; i++) {
                j2_2 cell = new j2_2( new j0_2(columns[i], headerFont));
                cell.H0(4f);
                cell.S(e_2.k);
                cell.F0(0);
                table.a(cell);
            }

            // These totals accumulate over every cursor row and feed the closing totals row.
            int overallTotal = 0, overallRemaining = 0, overallDeaths = 0, overallSales = 0;

            while (cursor.moveToNext()) {

                FlockRecord flockRecord = flockAdapter.buildModelInstance(cursor);

                int total = flockRecord.getQuantity();
                overallTotal += total;
                // Deaths use countBirdsRemoved with no date bounds, so they cover the whole batch.
                // Sales use the same call limited to dateRange, so both figures count the same
                // removals.
                int deaths = FlockCalculator.countBirdsRemoved(null, null,
                        flockRecord.getId());
                // For example, 500 placed and 20 removed gives 480, whatever dateRange is.
                int remaining = total - deaths;
                // dateRange is read only inside this loop, so an empty cursor with a short
                // dateRange still produces the table.
                int sales = FlockCalculator.countBirdsRemoved(dateRange[0], dateRange[1],
                        flockRecord.getId());

                overallRemaining += remaining;
                overallDeaths += deaths;
                overallSales += sales;

                // string array of the entire row of data
                String[] row = new String[]{
                        flockRecord.getName(),
                        FormUtils.formatDate(flockRecord.getDate()),
                        FormUtils.toFlockType(flockRecord.getType()).toString(),
                        FormUtils.toFlockSource(flockRecord.getSource()).toString(),
                        total + "",
                        deaths + "",
                        remaining + "",
                        sales + "",
                        flockRecord.getNotes()
                };
                for (int i = 0; i < columns.length; i++) {
                    j2_2 cell = new j2_2(new j0_2(row[i]));
                    cell.F0(0);
                    cell.H0(4f);
                    table.a(cell);
                }
            }
            // The C0 arguments in this totals row add up to 9 (4+1+1+1+2), equal to the header and
            // the nine widths. Change them together.
            j2_2 totalHeader = new j2_2(new j0_2("Total", headerFont));
            totalHeader.C0(4);
            totalHeader.F0(0);
            totalHeader.S(e_2.c);
            totalHeader.H0(4f);
            table.a(totalHeader);

            // Totals are added in row order: total, deaths, remaining, sales.
            j2_2 totalTotal = new j2_2(new j0_2(overallTotal + "", headerFont));
            totalTotal.C0(1);
            totalTotal.F0(0);
            totalTotal.S(e_2.c);
            totalTotal.H0(4f);
            table.a(totalTotal);

            j2_2 totalDeaths = new j2_2(new j0_2(overallDeaths + "", headerFont));
            totalDeaths.C0(1);
            totalDeaths.F0(0);
            totalDeaths.S(e_2.c);
            totalDeaths.H0(4f);
            table.a(totalDeaths);

            j2_2 totalRemaining = new j2_2(new j0_2(overallRemaining + "", headerFont));
            totalRemaining.C0(1);
            totalRemaining.F0(0);
            totalRemaining.S(e_2.c);
            totalRemaining.H0(4f);
            table.a(totalRemaining);

            j2_2 totalSales = new j2_2(new j0_2(overallSales + "", headerFont));
            totalSales.C0(2);
            totalSales.F0(0);
            totalSales.S(e_2.c);
            totalSales.H0(4f);
            table.a(totalSales);

            currentSection.add(table);
            pdfDocument.e(currentSection);
            // Reached only on success, so the cursor stays open when any step above throws.
            FormUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    public void generate() {

        prepareOutputFile();

        try {

            // Assigned first in the try. If this throws, pdfDocument stays null and later
            // setHeader, close or finishDocument calls fail.
            pdfDocument = new k_2(h0_2.k.R());
            PageEventHandler pageEventHandler = new PageEventHandler();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pdfWriter = q3_2.h0(pdfDocument, outputStream);
            }else{
                pdfWriter = q3_2.h0(pdfDocument, new FileOutputStream(reportFile));
            }
            pdfWriter.K0(pageEventHandler);
            pdfDocument.a();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * There is no try here, so this throws if generate never assigned pdfDocument.
     */
    public void finishDocument() {
        pdfDocument.b();
    }
}
