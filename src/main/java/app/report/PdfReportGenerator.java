/*
 * Produces a landscape A4 PDF report of farm income and expense records and hands it to a PDF
 * viewer. createReport must run first. It picks the destination through prepareOutput: a
 * MediaStore Downloads entry from Android Q on, or a file in the public Downloads folder before
 * that. It then creates the document and writer that every add method writes into. Callers add the
 * logo, title, paragraphs and tables, then call closeDocument and finally openReport, which uses
 * whichever of reportFile or outputUri was set. The field paragraph is the current paragraph
 * shared by the add methods, and incomeTotal carries the income table's sum to the expense table's
 * Net line.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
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

import model.Expense;
import model.Income;
import enums.IncomeKind;

import app.util.PageEventHandler;
import app.util.FormUtils;

public class PdfReportGenerator {
    private final Context context;
    /**
     * Created in createReport; the add methods, setDocumentInfo and closeDocument all dereference
     * it, so they fail until createReport has run.
     */
    private Document document;
    /**
     * Set only on the pre-Q path; openReport checks it before outputUri, so a non-null value
     * selects the FileProvider route.
     */
    private File reportFile;
    /**
     * MediaStore entry for the report, set only from Android Q on; null if the insert returned
     * nothing.
     */
    Uri outputUri;
    /**
     * Opened by prepareOutput on the Q path, given to the PdfWriter in createReport and closed by
     * openReport after the viewer is started.
     */
    OutputStream outputStream;
    /**
     * Current paragraph: addParagraph, addLeftParagraph, addTitle and the table methods replace
     * it, and addElement appends into whichever one is current.
     */
    private Paragraph paragraph;
    /**
     * Style 1 is the bold flag, so all six fonts are bold Times Roman and differ only in size and
     * colour.
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 17, 1);
    private Font subtitleFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont = new Font(Font.TIMES_ROMAN, 15, 1);
    /**
     * Used for a Net line below zero.
     */
    private Font negativeFont = new Font(Font.TIMES_ROMAN, 17, 1, Color.PINK);
    private Font watermarkFont = new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.PINK);
    /**
     * Needed by addFooter for drawing directly on the page; set in createReport.
     */
    PdfWriter writer;
    /**
     * The adapters turn the current cursor row into Expense or Income models inside the table
     * methods.
     */
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    /**
     * Running sums kept across calls: addIncomeTable sets incomeTotal and addExpenseTable sets
     * expenseTotal before computing Net. Both start at zero, so without an income table Net is
     * minus the expense total.
     */
    double incomeTotal = 0, expenseTotal = 0;
    /**
     * When true, addExpenseTable leaves out its Net line; addSummaryTable ignores this flag and
     * always prints Net.
     */
    public boolean hideNet = false;

    public PdfReportGenerator(Context context) {
        this.context = context;
    }

    /**
     * Chooses where the PDF bytes go. From Android Q on it inserts a Downloads row under the
     * My_Poultry_Manager folder and opens its stream now. Before Q it only builds the File path,
     * and createReport opens the stream.
     */
    private void prepareOutput() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Transactions_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");
            // insert can return null; requireNonNull then throws a NullPointerException, which the
            // FileNotFoundException catch does not handle, so it propagates out of createReport,
            // which calls this method outside its try.
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                Objects.requireNonNull(outputUri);
                outputStream = resolver.openOutputStream(outputUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // mkdir creates only the last folder level, so this relies on the public Downloads
            // directory existing; its result is not checked, and a failure shows up when
            // createReport opens the FileOutputStream.
            File subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Poultry_Manager");
            if (!subFolder.exists()) {
                subFolder.mkdir();
            }

            reportFile = new File(subFolder, "Transactions_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
        }
    }

    /**
     * Positive-button handler for the no-viewer dialog; cancel dismisses it.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Runs from the show listener because AlertDialog exposes its buttons only once it is shown.
     * Colours the positive button with the theme colour and gives it 20 pixel margins left and
     * right.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        View button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(20, 0, 20, 0);
        button.setLayoutParams(layoutParams);
    }

    /**
     * Shown by openReport when no installed app handles ACTION_VIEW for application/pdf; the
     * message resource is rendered as HTML.
     */
    private void showNoViewerDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(FormUtils.fromHtmlCompat(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, (dialog, id) -> cancelDialog(dialog, id));
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> styleDialogButton(activity, dialog));
        alertDialog.show();
    }

    /**
     * Adds a centred body-font paragraph with 5 points of spacing above and below; alignment 1 is
     * centre. It also becomes the current paragraph, so a following addElement appends to it.
     * Errors, including a null document, are logged under the addParagraph tag.
     */
    public void addParagraph(String textString) {
        try {
            paragraph = new Paragraph(textString, bodyFont);
            paragraph.setSpacingBefore(5);
            paragraph.setSpacingAfter(5);
            paragraph.setAlignment(1);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Centres the element and nests it inside the current paragraph instead of the document; it
     * reaches the PDF only when that paragraph is added, as addTitle does. With no try here, a
     * null current paragraph throws to the caller.
     */
    public void addElement(Paragraph element) {
        element.setAlignment(1);
        paragraph.add(element);
    }

    /**
     * When FormUtils supplies a logo bitmap it is PNG-encoded and scaled to 110 points wide.
     * Otherwise the bundled logo_report drawable is used at its own size and a prompt to set a
     * logo follows it.
     */
    public void addLogo() {
        try {
            // Resolved before the null check so the fallback branch has it; the cast to
            // BitmapDrawable therefore runs on both paths.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_report);
            Bitmap logo = FormUtils.loadLogoBitmap(context);
            Image image;
            if (logo != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 has no effect for lossless PNG; encoding is needed only because
                // Image.getInstance takes the bytes.
                logo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                // Image width and height are floats, so the ratio keeps its fraction: a 400 by 200
                // logo gives 2.0 and a height of 110 / 2.0 = 55.
                float aspectRatio = image.getWidth() / image.getHeight();

                float width = 110;
                float h = width / aspectRatio;
                // scaleToFit keeps the proportions inside the 110 by h box, so the logo ends up
                // 110 points wide.
                image.scaleToFit(width, h);
            } else {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                image = Image.getInstance(stream.toByteArray());
            }

            image.setAlignment(1);
            document.add(image);

            // Added after the image so the prompt appears under the default logo.
            if (logo == null)
                addParagraph("Set farm's logo under app settings!");
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Sets the PDF title, subject and author metadata; document is null before createReport, so
     * that call must come first.
     */
    public void setDocumentInfo(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Same as addParagraph but left-aligned (alignment 0); addSummaryTable calls it with empty
     * text to add vertical space between its tables.
     */
    public void addLeftParagraph(String textString) {
        try {
            paragraph = new Paragraph(textString, bodyFont);
            paragraph.setSpacingBefore(5);
            paragraph.setSpacingAfter(5);
            paragraph.setAlignment(0);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Draws the footer phrase centred on x = 110 and y = 30 points of the page current at the time
     * of the call, through the writer's direct content. It is not tied to page events, so other
     * pages get no footer from this method.
     */
    public void addFooter() {
        try {
            Phrase footer = new Phrase("www.poultryreports.example");
            ColumnText.showTextAligned(writer.getDirectContent(), 1, footer, 110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Builds one container paragraph holding title, subtitle and date line, each centred by
     * addElement, and adds it with 30 points of space before. The date is shown as "Date: " plus
     * the given text in the pink date font.
     */
    public void addTitle(String title, String subtitle, String date) {
        try {
            Paragraph titleParagraph;
            // A fresh empty paragraph must exist before addElement, which appends to this field.
            paragraph = new Paragraph();
            titleParagraph = new Paragraph(title, titleFont);
            addElement(titleParagraph);

            titleParagraph = new Paragraph(subtitle, subtitleFont);
            addElement(titleParagraph);

            titleParagraph = new Paragraph("Date: " + date, dateFont);
            addElement(titleParagraph);

            paragraph.setSpacingBefore(30f);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * Opens the report in a PDF viewer; call it after closeDocument so the file is complete. The
     * pre-Q file goes through a FileProvider URI, while the Q path reuses the MediaStore URI. If
     * neither target was set, nothing happens.
     */
    public void openReport(Activity activity) {
        if (reportFile != null) {
            if (reportFile.exists()) {
                // The authority is the package name plus ".provider"; FileProvider throws
                // IllegalArgumentException unless the app declares a provider with that authority
                // covering this path, and that exception is not caught here.
                Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", reportFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Lets the viewer read the content URI without storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showNoViewerDialog(activity);
                }
            } else {
                // Reached when the file was never written; the toast points the user to the
                // storage permission.
                FormUtils.showToast("No file found! Check if the app is granted storage permission under device settings!");
            }
        } else if (outputUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputUri, "application/pdf");

            try {
                activity.startActivity(intent);
                try {
                    // The MediaStore stream is closed in both the success branch and the no-viewer
                    // branch below.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (ActivityNotFoundException e) {
                showNoViewerDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Completes the PDF; elements added afterwards are rejected, and openReport should follow this
     * call.
     */
    public void closeDocument() {
        document.close();
    }

    /**
     * Writes the expense table, its total row and, unless hideNet is set, the Net line. Cells are
     * filled as date, info, amount, remarks, so tableHeader must list its titles in that order and
     * have at most four entries. A longer header overruns data, and the exception is logged with
     * the table unwritten. The cursor is read from its current position and is closed here only
     * when no exception occurs.
     */
    public void addExpenseTable(String[] tableHeader, Cursor cursor) {
        try {
            // Relative widths 10:20:10:15 sum to 55, so on the full-width table the info column
            // gets 20/55, about 36 percent. setWidths expects one entry per column of the table
            // built from tableHeader.
            float[] columnWidths = new float[]{10, 20, 10, 15};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);

            // The column count comes from tableHeader, while the title cell, widths and total row
            // are laid out for four columns.
            PdfPTable table = new PdfPTable(tableHeader.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            PdfPCell headerCell = new PdfPCell(new Phrase("Expense Records", titleFont));
            // Spans four columns so the title takes the first full row, followed by one magenta
            // header cell per title.
            headerCell.setColspan(4);
            headerCell.setFixedHeight(30f);
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            for (String column : tableHeader) {
                headerCell = new PdfPCell(new Phrase(column, subtitleFont));
                headerCell.setPadding(4f);
                headerCell.setBackgroundColor(Color.MAGENTA);
                headerCell.setHorizontalAlignment(0);
                table.addCell(headerCell);
            }

            double total = 0;

            // moveToNext continues from the cursor's current position; an empty cursor yields a
            // table with only the headers and a zero total.
            while (cursor.moveToNext()) {
                Expense expense = expenseAdapter.buildModelInstance(cursor);
                String category = expense.getType();
                String expenseDate = expense.getDate();
                double expenseAmount = expense.getAmount();
                String remarks = expense.getNotes();
                String info = null;

                // A null type makes this switch throw, ending the method in the catch; a type not
                // listed here leaves info as null.
                switch (category) {
                    case "OTHER":
                        // OTHER rows show the expense name, followed by the flock name in brackets
                        // when a flock is linked.
                        info = expense.getName() + (expense.getFlock() != null ? " (" + expense.getFlock().getName() + ")" : "");
                        break;

                    case "FEEDS":
                        // FEEDS rows show the feed name and formatted quantity; when the feed is
                        // tied to a flock the flock name goes between them, as "Name (Flock)
                        // (quantity)".
                        info = expense.getFeed().getFeedName().getName() + " (" + FormUtils.formatQuantity(expense.getFeed().getQuantity()) + ")";
                        if (expense.getFeed().getFlock() != null)
                            info = expense.getFeed().getFeedName().getName() + " (" + expense.getFeed().getFlock().getName() + ") (" + FormUtils.formatQuantity(expense.getFeed().getQuantity()) + ")";
                        // For FEEDS the date, amount and notes come from the feed purchase, not
                        // the expense row, and that amount is what goes into the total.
                        expenseDate = expense.getFeed().getDate();
                        expenseAmount = expense.getFeed().getPrice();
                        remarks = expense.getFeed().getDescription();
                        break;

                    case "CATEGORY":
                        // CATEGORY rows show the expense category name, with the flock in brackets
                        // when set.
                        info = expense.getExpenseCategory().getName() + (expense.getFlock() != null ? " (" + expense.getFlock().getName() + ")" : "");
                        break;

                }

                // Summed as a double: rows of 150.25 and 49.75 give 200.0 in the Total row.
                total += expenseAmount;

                // Row amounts carry no currency symbol; only the Total cell uses formatCurrency.
                String[] data = {expenseDate, info,
                        FormUtils.formatCurrencyNoSymbol(expenseAmount), remarks};

                // One cell per header title, taken from data by position, so the header order
                // decides which value lands under which title.
                for (int i = 0; i < tableHeader.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(data[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            // Stored for the Net line below; the field keeps this value until the next call.
            expenseTotal = total;

            // The Total row fills four columns as 2 + 1 + 1: the label across date and info, the
            // sum under amount, and an empty grey cell under remarks.
            headerCell = new PdfPCell(new Phrase("Total", subtitleFont));
            headerCell.setColspan(2);
            headerCell.setHorizontalAlignment(0);
            headerCell.setBackgroundColor(Color.GRAY);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            headerCell = new PdfPCell(new Phrase("" + FormUtils.formatCurrency(total), subtitleFont));
            headerCell.setColspan(1);
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            headerCell.setBackgroundColor(Color.GRAY);
            table.addCell(headerCell);

            headerCell = new PdfPCell(new Phrase("", subtitleFont));
            headerCell.setColspan(1);
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            headerCell.setBackgroundColor(Color.GRAY);
            table.addCell(headerCell);

            // Asks the layout to move the table to the next page rather than split it when it
            // would otherwise break.
            table.setKeepTogether(true);

            paragraph.add(table);
            document.add(paragraph);

            FormUtils.closeCursor(cursor);

            if (!hideNet) {
                // incomeTotal comes from an earlier addIncomeTable: with income 1500 and expenses
                // 2000, net is -500 and is printed right-aligned (alignment 2) in the pink
                // negativeFont.
                double net = (incomeTotal - expenseTotal);
                paragraph = new Paragraph("Net:   " + FormUtils.formatCurrency(net), net >= 0 ? bodyFont : negativeFont);
                paragraph.setSpacingBefore(20f);
                paragraph.setSpacingAfter(10f);
                paragraph.setAlignment(2);
                document.add(paragraph);
            }

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Same layout as the expense table, with five columns in the order date, info, amount,
     * source, remarks. It stores incomeTotal for the later Net line, so call it before
     * addExpenseTable. It writes no Net line itself.
     */
    public void addIncomeTable(String[] tableHeader, Cursor cursor) {
        try {
            // Relative widths 9:20:10:12:15 for date, info, amount, source and remarks; setWidths
            // expects as many entries as tableHeader has titles.
            float[] columnWidths = new float[]{9, 20, 10, 12, 15};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);

            PdfPTable table = new PdfPTable(tableHeader.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            PdfPCell headerCell = new PdfPCell(new Phrase("Income Records", titleFont));
            // The title spans all five columns.
            headerCell.setColspan(5);
            headerCell.setFixedHeight(30f);
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            for (String column : tableHeader) {
                headerCell = new PdfPCell(new Phrase(column, subtitleFont));
                headerCell.setPadding(4f);
                headerCell.setBackgroundColor(Color.MAGENTA);
                headerCell.setHorizontalAlignment(0);
                table.addCell(headerCell);
            }

            double total = 0;

            while (cursor.moveToNext()) {
                Income income = incomeAdapter.buildModelInstance(cursor);
                double incomeAmount = income.getAmount();
                String incomeSource = income.getCustomerName();
                String incomeDate = income.getDate();
                String category = income.getType();
                // info starts as an empty string, so a type not listed below gives an empty info
                // text rather than null as in the expense table.
                String remarks = income.getDescription(), info = "";

                switch (category) {
                    case "OTHER":
                        info = income.getName() + (income.getFlock() != null ? " (" + income.getFlock().getName() + ")" : "");
                        break;

                    // EGGS rows take amount, customer, date and remarks from the linked egg record
                    // instead of the income row; info shows the flock, when set, and the tray
                    // count.
                    case "EGGS":
                        info = IncomeKind.EGGS.toString() + " (" + (income.getReducedEggs().getFlock() != null ? income.getReducedEggs().getFlock().getName() + ", " : "") + FormUtils.formatTrayCount(income.getReducedEggs().getQuantity()) + ")";
                        incomeAmount = income.getReducedEggs().getPrice();
                        incomeSource = income.getReducedEggs().getCustomerName();
                        incomeDate = income.getReducedEggs().getDate();
                        remarks = income.getReducedEggs().getDescription();
                        break;

                    case "CATEGORY":
                        info = income.getIncomeCategory().getName() + (income.getFlock() != null ? " (" + income.getFlock().getName() + ")" : "");
                        break;

                    case "FLOCK":
                        // FLOCK rows use the linked flock record the same way, showing the flock
                        // name and the quantity as a plain number.
                        info = income.getReducedFlock().getFlock().getName() + " (" + income.getReducedFlock().getQuantity() + ")";
                        incomeAmount = income.getReducedFlock().getPrice();
                        incomeSource = income.getReducedFlock().getCustomerName();
                        incomeDate = income.getReducedFlock().getDate();
                        remarks = income.getReducedFlock().getDescription();
                        break;
                }

                // For EGGS and FLOCK rows the replaced amount is what enters the total.
                total += incomeAmount;

                String[] data = {incomeDate, info,
                        FormUtils.formatCurrencyNoSymbol(incomeAmount), incomeSource, remarks};

                for (int i = 0; i < tableHeader.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(data[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            // Kept for the Net line that a later addExpenseTable prints.
            incomeTotal = total;

            // Total row spans 2 + 1 + 2 fill the five columns, leaving source and remarks as one
            // empty grey cell.
            headerCell = new PdfPCell(new Phrase("Total", subtitleFont));
            headerCell.setColspan(2);
            headerCell.setHorizontalAlignment(0);
            headerCell.setBackgroundColor(Color.GRAY);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            headerCell = new PdfPCell(new Phrase("" + FormUtils.formatCurrency(total), subtitleFont));
            headerCell.setColspan(1);
            headerCell.setBackgroundColor(Color.GRAY);
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            headerCell = new PdfPCell(new Phrase("", subtitleFont));
            headerCell.setColspan(2);
            headerCell.setBackgroundColor(Color.GRAY);
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // Unlike the expense table, this one is not set to keep together, so it may break
            // across pages.
            paragraph.add(table);
            document.add(paragraph);

            FormUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Writes two two-column tables, Income then Expenses, whose map values are printed as given,
     * then a Net line. Each table runs in its own try, so a failure in the income part still lets
     * the expense table and Net be written. Totals and Net come from summaryTotal, not from the
     * incomeTotal or expenseTotal fields.
     */
    public void addSummaryTable(String[] tableHeader, Map<String, String> incomeSummary, Map<String, String> expenseSummary, Map<String, String> summaryTotal) {
        try {
            // 40:10 gives the label column four fifths of the width; tableHeader needs two titles
            // to match these widths and the two-value rows.
            float[] columnWidths = new float[]{40, 10};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);

            PdfPTable table = new PdfPTable(tableHeader.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            PdfPCell headerCell = new PdfPCell(new Phrase("Income", titleFont));
            headerCell.setColspan(2);
            headerCell.setFixedHeight(30f);
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            for (String column : tableHeader) {
                headerCell = new PdfPCell(new Phrase(column, subtitleFont));
                headerCell.setPadding(4f);
                headerCell.setBackgroundColor(Color.MAGENTA);
                headerCell.setHorizontalAlignment(0);
                table.addCell(headerCell);
            }

            // Rows follow the map's iteration order, so the caller's choice of Map decides the
            // order.
            for (Map.Entry<String, String> entry : incomeSummary.entrySet()) {

                String[] data = {entry.getKey(), entry.getValue()};

                for (int i = 0; i < tableHeader.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(data[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            headerCell = new PdfPCell(new Phrase("Total", subtitleFont));
            headerCell.setHorizontalAlignment(0);
            headerCell.setBackgroundColor(Color.GRAY);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // A missing income_total prints zero; a value that is not a number throws
            // NumberFormatException and drops the whole income table.
            String incomeTotalStr = summaryTotal.get("income_total");
            headerCell = new PdfPCell(new Phrase("" + FormUtils.formatCurrency(Double.parseDouble(incomeTotalStr != null ? incomeTotalStr : "0.0")), subtitleFont));
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            headerCell.setBackgroundColor(Color.GRAY);
            table.addCell(headerCell);

            paragraph.add(table);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }

        // Local total that shadows the field of the same name; the field keeps whatever
        // addExpenseTable stored.
        double expenseTotal = 0;
        try {
            // Three empty left-aligned paragraphs put vertical space between the two tables.
            addLeftParagraph("");
            addLeftParagraph("");
            addLeftParagraph("");
            float[] columnWidths = new float[]{40, 10};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);

            PdfPTable table = new PdfPTable(tableHeader.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            PdfPCell headerCell = new PdfPCell(new Phrase("Expenses", titleFont));
            headerCell.setColspan(2);
            headerCell.setFixedHeight(30f);
            headerCell.setHorizontalAlignment(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            for (String column : tableHeader) {
                headerCell = new PdfPCell(new Phrase(column, subtitleFont));
                headerCell.setPadding(4f);
                headerCell.setBackgroundColor(Color.MAGENTA);
                headerCell.setHorizontalAlignment(0);
                table.addCell(headerCell);
            }

            for (Map.Entry<String, String> entry : expenseSummary.entrySet()) {

                String[] data = {entry.getKey(), entry.getValue()};

                for (int i = 0; i < tableHeader.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(data[i]));
                    cell.setHorizontalAlignment(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            headerCell = new PdfPCell(new Phrase("Total", subtitleFont));
            headerCell.setHorizontalAlignment(0);
            headerCell.setBackgroundColor(Color.GRAY);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            String expenseTotalStr = summaryTotal.get("expenses_total");
            // Same fallback to zero for a missing expenses_total key.
            expenseTotal = Double.parseDouble(expenseTotalStr != null ? expenseTotalStr : "0.0");
            headerCell = new PdfPCell(new Phrase("" + FormUtils.formatCurrency(expenseTotal), subtitleFont));
            headerCell.setHorizontalAlignment(0);
            headerCell.setBackgroundColor(Color.GRAY);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            table.setKeepTogether(true);
            paragraph.add(table);
            document.add(paragraph);

            // Reuses expenseTotalStr to read income_total again; this local incomeTotal also
            // shadows the field.
            expenseTotalStr = summaryTotal.get("income_total");
            double incomeTotal = Double.parseDouble(expenseTotalStr != null ? expenseTotalStr : "0.0");

            // With income_total "1200.50" and no expenses_total, net is 1200.5 and uses bodyFont;
            // hideNet is not consulted here.
            double net = (incomeTotal - expenseTotal);
            paragraph = new Paragraph("Net:   " + FormUtils.formatCurrency(net), net >= 0 ? bodyFont : negativeFont);
            paragraph.setSpacingBefore(20f);
            paragraph.setSpacingAfter(10f);
            paragraph.setAlignment(2);
            document.add(paragraph);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * prepareOutput runs first so outputStream or reportFile is ready for the writer; rotate turns
     * A4 to landscape.
     */
    public void createReport() {
        prepareOutput();
        try {
            document = new Document(PageSize.A4.rotate());
            // Registered on the writer before open so its page callbacks apply from the first
            // page.
            PageEventHandler event = new PageEventHandler();

            // From Android Q on the report is written through the MediaStore stream
            writer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? PdfWriter.getInstance(document, outputStream)
                    : PdfWriter.getInstance(document, new FileOutputStream(reportFile));

            writer.setPageEvent(event);
            // Opening lets the add methods write content; a failure anywhere above is logged and
            // leaves the document unopened.
            document.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Starts a new page so the next added content begins at its top.
     */
    public void releaseDocument() {
        document.newPage();
    }

}
