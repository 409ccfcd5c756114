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

import h2.FarmScope;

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

import q9.j2_2;
import q9.l_2;
import q9.n2_2;
import q9.q3_2;

import w1.EggProductionRecord;

import app.util.FormUtils;
import app.util.PageEventHandler;

/**
 * Builds the egg-production PDF report. createFile must run before the other methods, because
 * document and writer are null until then. On Q and later the output goes through outputStream and
 * uri; before Q it goes to file.
 */
public class EggProductionReportBuilder {
    private File file;
    private k_2 document;
    private i0_2 paragraph;
    q3_2 writer;
    OutputStream outputStream;
    Uri uri;
    private p_2 titleFont = new p_2(p_2.b_2.TIMES_ROMAN, 17,
            1);

    private p_2 bodyFont = new p_2(p_2.b_2.TIMES_ROMAN, 15,
            1);

    private p_2 labelFont = new p_2(p_2.b_2.TIMES_ROMAN, 15,
            1);

    private p_2 smallFont = new p_2(p_2.b_2.TIMES_ROMAN, 14,
            1);

    private p_2 dateFont = new p_2(p_2.b_2.TIMES_ROMAN, 20,
            1, e_2.g);

    private Context context;
    EggsAdapter eggsAdapter;

    public EggProductionReportBuilder(Context context) {
        eggsAdapter = EggsAdapter.getInstance();
        this.context = context;
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Runs from the show listener, because AlertDialog.getButton returns null until the dialog has
     * been shown. Sets 20 px left and right margins.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(FormUtils.formatMessage(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.okay,
                (dialog, id) -> dismissDialog(dialog, id));

        final Dialog alert = builder.create();
        alert.setOnShowListener(dialog -> styleDialogButton(activity, dialog));
        alert.show();
    }

    /**
     * Chooses the output route by SDK level. createFile repeats the same check, so the two must
     * agree.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver;
            resolver = context.getContentResolver();

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Egg_Production_Report_" + FormUtils.getFileNameSuffix() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");
            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A null uri throws NullPointerException here, which this catch does not handle,
                // and it escapes createFile.
                Objects.requireNonNull(uri);
                outputStream = resolver.openOutputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Poultry_Manager");

            if (!folder.exists()) {
                folder.mkdir();
            }
            // Only the path is set. The FileOutputStream in createFile creates the file itself.
            file = new File(folder, "Egg_Production_Report_" + FormUtils.getFileNameSuffix() + ".pdf");
        }
    }

    public void addParagraph(String body) {
        try {
            paragraph = new i0_2(body, labelFont);

            paragraph.v0(5);

            paragraph.w0(5);

            paragraph.p0(1);

            document.e(paragraph);

        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * paragraph must have been assigned first. addTitle does so before calling this.
     */
    public void addElement(i0_2 element) {
        element.p0(1);

        paragraph.add(element);

    }

    public void addLogo() {
        try {
            BitmapDrawable bitDw = ((BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.logo_report));

            Bitmap bitmap = FormUtils.getFarmLogo(context);

            s_2 image;
            if (bitmap == null) {
                Bitmap bmp = bitDw.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = s_2.v0(stream.toByteArray());
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = s_2.v0(stream.toByteArray());
                // Resizes only the farm logo. The second value is 110 / (N() / v()). For example,
                // N() 330 and v() 110 give 110 / 3.
                image.c1(110f, 110f / (image.N() / image.v()));
            }

            image.g1(1);

            document.e(image);

            if (bitmap == null) {
                addParagraph("Set farm's logo under app settings!");
            }
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    public void setMetadata(String title, String subject, String author) {
        document.k(title);
        document.j(subject);
        document.f(author);
    }

    public void addWebsite() {
        try {
            l_2.W(writer.a0(), 1,
                    new j0_2("www.farmreports.example"), 110f, 30f, 0f);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    public void addTitle(String farm, String status, String dateRange) {
        try {
            paragraph = new i0_2();

            addElement(new i0_2(farm, titleFont));

            addElement(new i0_2(status, bodyFont));

            addElement(new i0_2("Date: " + dateRange, dateFont));

            paragraph.v0(30);

            document.e(paragraph);

        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * file is set only before Q and uri only from Q on, so exactly one branch can run. The
     * FileProvider authority must match the one declared for the app.
     */
    public void openReport(final Activity activity) {
        if (file != null) {
            if (file.exists()) {
                Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showReportDialog(activity);
                }
            } else {
                FormUtils.showToast("No file found! Check if the app is granted storage permission under device settings!");
            }
        } else if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");
            try {
                // The output stream is closed in both outcomes: when the viewer starts and when
                // none is found.
                activity.startActivity(intent);
                try {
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

    public void closeDocument() {
        document.close();
    }

    public void createTable(String[] header, Cursor data) {
        try {
            // Five widths, so header should have five names to match the five entries in rowData.
            float[] colWidth = new float[]{12f, 25f, 20f, 15f, 20f};

            paragraph = new i0_2();

            paragraph.b0(labelFont);

            n2_2 table = new n2_2(header.length);

            table.y0(100);

            table.v0(20f);

            table.z0(colWidth);

            j2_2 cell;

            cell = new j2_2(new j0_2("Egg Production", titleFont));

            // The title spans all 5 columns.
            cell.C0(5);

            cell.E0(30f);

            cell.F0(0);

            cell.H0(4);

            table.a(cell);

            for (int i = 0; i < header.length; i++) {
                cell = new j2_2(new j0_2(header[i], bodyFont));

                cell.H0(4);

                cell.S(e_2.k);

                cell.F0(0);

                table.a(cell);
            }

            int totalAmount = 0;
            // Both totals are ints, summed from the int count and the int price of each record.
            int totalPrice = 0;

            while (data.moveToNext()) {
                EggProductionRecord eggProductionRecord = eggsAdapter.buildModelInstance(data);
                int egg = eggProductionRecord.getEggCount();
                int eggPrice = eggProductionRecord.getEggPrice();

                totalAmount += egg;
                totalPrice += eggPrice;

                String[] rowData = new String[]{
                        eggProductionRecord.getDate(),
                        eggProductionRecord.getScope().equals(FarmScope.FLOCK.name()) ? eggProductionRecord.getFlock().getName() : FarmScope.WHOLE_FARM.toString(),
                        (egg + " (" + FormUtils.formatEggCount(egg) + ")"),
                        (eggPrice + " (" + FormUtils.formatEggCount(eggPrice) + ")"),
                        eggProductionRecord.getNotes()};

                for (int j = 0; j < header.length; j++) {
                    cell = new j2_2(new j0_2(rowData[j]));

                    cell.F0(0);

                    cell.H0(4);

                    table.a(cell);
                }
            }

            //for footer
            cell = new j2_2(new j0_2("Total", bodyFont));

            cell.C0(2);

            cell.F0(0);

            cell.S(e_2.c);

            cell.H0(4);

            table.a(cell);

            cell = new j2_2(new j0_2(totalAmount + " (" + FormUtils.formatEggCount(totalAmount) + ")", bodyFont));

            cell.C0(1);

            cell.F0(0);

            cell.S(e_2.c);

            cell.H0(4);

            table.a(cell);

            cell = new j2_2(new j0_2(totalPrice + " (" + FormUtils.formatEggCount(totalPrice) + ")", bodyFont));

            cell.C0(1);

            cell.F0(0);

            cell.S(e_2.c);

            cell.H0(4);

            table.a(cell);

            cell = new j2_2(new j0_2("", bodyFont));

            cell.C0(1);

            cell.F0(0);

            cell.S(e_2.c);

            cell.H0(4);

            table.a(cell);

            table.q0(true);

            paragraph.add(table);

            document.e(paragraph);

            // The cursor is closed after all rows have been read.
            FormUtils.closeCursor(data);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    public void createFile() {

        createOutputFile();

        try {
            document = new k_2(h0_2.k.R());

            PageEventHandler event = new PageEventHandler();

            // Must match the SDK check in createOutputFile, so that the stream or file prepared
            // there is the one written.
            writer = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ?
                    q3_2.h0(document, outputStream) :
                    q3_2.h0(document, new FileOutputStream(file));

            writer.K0(event);

            document.a();

        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }

    }
}
