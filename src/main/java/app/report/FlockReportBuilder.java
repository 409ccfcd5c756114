/*
 * Builds a landscape A4 PDF report of flock reductions with OpenPDF and saves it under
 * Downloads/My_Poultry_Manager. On Android Q and later it writes through a MediaStore Downloads
 * entry; on older versions it writes to a plain file. openReport then hands the result to a PDF
 * viewer. createDocument must run first, because it sets the document, writer and output target
 * that the other methods write to; closeDocument should come before openReport. currentParagraph
 * is shared state: addParagraph, addTitle and both table builders replace it, and addElement
 * appends to it. Failures inside most add methods are logged rather than thrown.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;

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

import enums.MortalityReason;
import model.FlockIncome;
import app.util.PageEventHandler;
import app.util.FormUtils;

public class FlockReportBuilder {
  /**
   * Null until createDocument runs, so every method that touches it depends on that call.
   */
  private Document document;
  /**
   * Set only below Android Q; openReport uses it being non-null to pick the file-based viewing
   * path.
   */
  private File pdfFile;
  private Context context;
  PdfWriter writer;
  /**
   * Opened from the MediaStore URI on Q and later; openReport closes it once the viewer intent has
   * been tried.
   */
  OutputStream outputStream;
  /**
   * Content URI of the MediaStore Downloads entry; null below Q or after a failed createDocument.
   */
  Uri outputUri;

  /**
   * Paragraph most recently built; addElement appends to it, so it must be non-null before
   * addElement is called.
   */
  private Paragraph currentParagraph;
  private Font titleFont;
  private Font headingFont;
  private Font bodyFont;
  private Font smallFont;
  private Font dateFont;

  /**
   * Shared adapter that turns cursor rows into FlockIncome models and runs the per-reason total
   * queries.
   */
  ReducedFlockAdapter flockAdapter;

  /**
   * All fonts use style 1 (bold) in Times Roman; only the date font is pink and larger, at 20
   * points.
   */
  public FlockReportBuilder(Context context) {
    this.titleFont = new Font(Font.TIMES_ROMAN, 17, 1);
    this.headingFont = new Font(Font.TIMES_ROMAN, 15, 1);
    this.bodyFont = new Font(Font.TIMES_ROMAN, 15, 1);
    this.smallFont = new Font(Font.TIMES_ROMAN, 14, 1);
    this.dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.PINK);
    this.flockAdapter = ReducedFlockAdapter.getInstance();
    this.context = context;
  }

  /**
   * Picks the output target by API level and sets either outputUri and outputStream, or pdfFile.
   */
  private void prepareOutputFile() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ContentResolver resolver = context.getContentResolver();
      ContentValues contentValues = new ContentValues();
      contentValues.put(
          MediaStore.MediaColumns.DISPLAY_NAME,
          "Flock_Reduction_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
      // "mime_type" is the column name behind MediaStore.MediaColumns.MIME_TYPE, so the entry is
      // registered as a PDF.
      contentValues.put("mime_type", "application/pdf");
      contentValues.put(
          MediaStore.MediaColumns.RELATIVE_PATH,
          Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Poultry_Manager");
      // insert returns null when the entry cannot be created; requireNonNull then throws
      // NullPointerException, which the FileNotFoundException catch below does not handle.
      outputUri =
          resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
      try {
        Objects.requireNonNull(outputUri);
        outputStream = resolver.openOutputStream(outputUri);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    } else {
      // Below Q the app writes straight into the public Downloads directory, which needs storage
      // permission.
      File docsFolder =
          new File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                  .toString(),
              "My_Poultry_Manager");
      // mkdir creates only the last folder level and its result is ignored; if it fails, opening
      // the FileOutputStream in createDocument fails and that catch clears the target.
      if (!docsFolder.exists()) {
        docsFolder.mkdir();
      }
      // The pdfFile object will be used to open the generated document
      pdfFile =
          new File(docsFolder, "Flock_Reduction_Report_" + FormUtils.generateFileNameStamp() + ".pdf");
    }
  }

  /**
   * Matches the DialogInterface.OnClickListener signature so it can be passed as a method
   * reference; which is not used.
   */
  private static void cancelDialog(DialogInterface dialog, int which) {
    dialog.cancel();
  }

  /**
   * Runs from the OnShowListener because AlertDialog creates its buttons only when shown, so
   * getButton would return null earlier.
   */
  private static void styleDialogButtons(Activity activity, DialogInterface dialogInterface) {
    AlertDialog dialog = (AlertDialog) dialogInterface;
    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    positive.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
    positive.setTextColor(activity.getResources().getColor(R.color.bpWhite));
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The 20-pixel side margins keep the coloured button background clear of the dialog edges.
    params.setMargins(20, 0, 20, 0);
    positive.setLayoutParams(params);
  }

  /**
   * Fallback shown when no installed app can display PDFs, to confirm the report was saved.
   */
  private void showReportGeneratedDialog(Activity activity) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(activity.getString(R.string.title_report_generated));
    String message = activity.getString(R.string.message_report_generated);
    // The message string resource contains HTML markup, so it is converted before display.
    builder.setMessage(FormUtils.fromHtmlCompat(message));
    builder.setCancelable(true);
    builder.setPositiveButton(R.string.okay, (dialog, which) -> cancelDialog(dialog, which));
    AlertDialog dialog = builder.create();
    dialog.setOnShowListener(dialogInterface -> styleDialogButtons(activity, dialogInterface));
    dialog.show();
  }

  /**
   * Starts a new centered paragraph (alignment 1) with 5 points of space above and below and adds
   * it at once; it also becomes currentParagraph.
   */
  public void addParagraph(String content) {
    try {
      currentParagraph = new Paragraph(content, bodyFont);
      currentParagraph.setSpacingBefore(5f);
      currentParagraph.setSpacingAfter(5f);
      currentParagraph.setAlignment(1);
      document.add(currentParagraph);
    } catch (Exception ex) {
      Log.e("addParagraph", ex.toString());
    }
  }

  /**
   * Appends a centered child to currentParagraph; it throws NullPointerException if no paragraph
   * has been built yet.
   */
  public void addElement(Paragraph element) {
    element.setAlignment(1);
    currentParagraph.add(element);
  }

  /**
   * Prefers the farm logo loaded through FormUtils and falls back to the bundled logo_report
   * drawable, followed by a hint about setting a logo.
   */
  public void addLogo() {
    try {
      BitmapDrawable drawable =
          (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_report);
      // The bundled bitmap is decoded even when the farm logo is present, because the fallback
      // branch needs it.
      Bitmap bm = drawable.getBitmap();
      Bitmap resizedBm = FormUtils.loadLogoBitmap(context);
      Image image;
      if (resizedBm != null) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resizedBm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        image = Image.getInstance(stream.toByteArray());
        float desiredWidth = 110f;
        // getWidth and getHeight return floats, so the ratio keeps its fraction: a 400x200 logo
        // gives 110 / 2 = 55, fitting it into 110x55 points.
        float desiredHeight = desiredWidth / (image.getWidth() / image.getHeight());
        image.scaleToFit(desiredWidth, desiredHeight);
      } else {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        image = Image.getInstance(stream.toByteArray());
      }
      image.setAlignment(1);
      document.add(image);
      // Placed after document.add so the hint appears below the fallback image.
      if (resizedBm == null) {
        addParagraph("Set farm's logo under app settings!");
      }
    } catch (Exception ex) {
      Log.e("addParagraph", ex.toString());
    }
  }

  /**
   * Writes PDF metadata; document must already exist, so createDocument runs first.
   */
  public void setDocumentInfo(String title, String subject, String creator) {
    document.addTitle(title);
    document.addSubject(subject);
    document.addAuthor(creator);
  }

  /**
   * Draws directly on the current page's content layer rather than in the text flow, so it does
   * not move with other elements.
   */
  public void addWebsiteLink() {
    try {
      // Absolute position in points from the page's bottom-left corner; alignment 1 centers the
      // text on x=110, and rotation is 0.
      int x = 110, y = 30;
      ColumnText.showTextAligned(
          writer.getDirectContent(), 1, new Phrase("www.poultryreports.example"), x, y, 0);

    } catch (Exception ex) {
      Log.e("addParagraph", ex.toString());
    }
  }

  /**
   * Groups title, subtitle and date into one paragraph so they stay together, with 30 points of
   * space above the block.
   */
  public void addTitle(String title, String subTitle, String date) {
    try {
      currentParagraph = new Paragraph();
      addElement(new Paragraph(title, titleFont));
      addElement(new Paragraph(subTitle, headingFont));
      addElement(new Paragraph("Date: " + date, dateFont));
      currentParagraph.setSpacingBefore(30f);
      document.add(currentParagraph);
    } catch (Exception ex) {
      Log.e("addTitle", ex.toString());
    }
  }

  /**
   * Chooses the viewing path by which output target createDocument left set; if both are null, as
   * after a failed createDocument, it does nothing.
   */
  public void openReport(Activity activity) {
    Intent intent;
    if (null != pdfFile) {
      if (pdfFile.exists()) {
        // The authority must match a FileProvider declared in the manifest as the package name
        // plus ".provider", otherwise getUriForFile throws.
        Uri uri =
            FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".provider",
                pdfFile);

        intent = new Intent(Intent.ACTION_VIEW);
        // Lets the viewer read the URI even though the file belongs to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        try {
          activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          // Show a success message when document saved
          showReportGeneratedDialog(activity);
        }
      } else {
        FormUtils.showWarningToast(
            "No file found! Check if the app is granted storage permission under device settings!");
      }
    } else if (null != outputUri) {
      // On Q and later the MediaStore content URI is opened directly, with no FileProvider needed.
      intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(
          outputUri, "application/pdf");
      try {
        activity.startActivity(intent);
        try {
          // The stream is closed in both the success and the no-viewer paths, so the MediaStore
          // entry is not left with an open writer.
          outputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      } catch (ActivityNotFoundException e) {
        // Show a success message when document saved
        showReportGeneratedDialog(activity);
        try {
          outputStream.close();
        } catch (IOException ioException) {
          ioException.printStackTrace();
        }
      }
    }
  }

  /**
   * Ends the PDF so its contents are written to the output target; no further add calls should
   * follow.
   */
  public void closeDocument() {
    document.close();
  }

  /**
   * Expects exactly 7 headers: setWidths throws when the width count differs from the column
   * count, and each data row has 7 values.
   */
  public void addFlockReductionTable(String[] headers, Cursor cursor) {

    try {

      // Relative widths out of a sum of 93, so the date column gets 12/93, about 12.9% of the full
      // table width.
      float[] columnWidths = new float[] {12f, 20f, 8f, 8f, 10f, 15f, 20f};
      currentParagraph = new Paragraph();
      currentParagraph.setFont(bodyFont);

      PdfPTable table = new PdfPTable(headers.length);

      table.setWidthPercentage(100);
      table.setSpacingBefore(20f);
      table.setWidths(columnWidths);

      PdfPCell header = new PdfPCell(new Phrase("Flock Reductions", titleFont));
      // Spans all 7 columns so the caption sits alone in the first row.
      header.setColspan(7);
      header.setFixedHeight(30f);
      header.setHorizontalAlignment(0);
      header.setPadding(4);

      table.addCell(header);
      for (int i = 0; i < headers.length; i++) {
        PdfPCell cellName = new PdfPCell(new Phrase((String) headers[i], headingFont));
        cellName.setPadding(4);
        cellName.setBackgroundColor(Color.MAGENTA);
        cellName.setHorizontalAlignment(0);
        table.addCell(cellName);
      }

      // total sums the quantities and ttlIncome sums the prices across all rows for the footer
      // row.
      int total = 0;
      double ttlIncome = 0;
      while (cursor.moveToNext()) {
        // Builds a model from the cursor's current row; moveToNext above advances it, so each row
        // is read once.
        FlockIncome flockIncome = flockAdapter.buildModelInstance(cursor);
        String reason = flockIncome.getRemark();
        int deathsEvents = flockIncome.getQuantity();
        double income = flockIncome.getPrice();
        total += deathsEvents;
        ttlIncome += income;
        // Order must follow the headers: date, flock, reason, quantity, income, customer,
        // description.
        String[] deadFlockCategories = {flockIncome.getDate(),
            flockIncome.getFlock().getName(),
            FormUtils.parseMortalityReason(reason).toString(),
            "" + deathsEvents,
            income > 0 ? FormUtils.formatCurrencyNoSymbol(income) : "",
            flockIncome.getCustomerName(),
            flockIncome.getDescription()
        };
        for (int i = 0; i < headers.length; i++) {
          PdfPCell cell = new PdfPCell(new Phrase((String) deadFlockCategories[i]));
          cell.setHorizontalAlignment(0);
          cell.setPadding(4);
          table.addCell(cell);
        }
      }

      // Footer spans 3+1+1+2 = 7 columns: "Total" under date, flock and reason, the quantity total
      // and the income total in their own columns, and an empty cell under customer and
      // description.
      PdfPCell totalCellName = new PdfPCell(new Phrase("Total", headingFont));
      totalCellName.setColspan(3);
      totalCellName.setHorizontalAlignment(0);
      totalCellName.setBackgroundColor(Color.GRAY);
      totalCellName.setPadding(4);
      table.addCell(totalCellName);

      PdfPCell totalCell = new PdfPCell(new Phrase("" + total, headingFont));

      totalCell.setColspan(1);
      totalCell.setHorizontalAlignment(0);
      totalCell.setBackgroundColor(Color.GRAY);
      totalCell.setPadding(4);
      table.addCell(totalCell);
      PdfPCell totalRevenueCell = new PdfPCell(new Phrase(FormUtils.formatCurrency(ttlIncome), headingFont));
      totalRevenueCell.setColspan(1);
      totalRevenueCell.setHorizontalAlignment(0);
      totalRevenueCell.setBackgroundColor(Color.GRAY);
      totalRevenueCell.setPadding(4);
      table.addCell(totalRevenueCell);
      PdfPCell emptyCell = new PdfPCell(new Phrase("", headingFont));
      emptyCell.setColspan(2);
      emptyCell.setHorizontalAlignment(0);
      emptyCell.setBackgroundColor(Color.GRAY);
      emptyCell.setPadding(4);
      table.addCell(emptyCell);

      // Asks OpenPDF to move the whole table to a new page rather than split it across pages.
      table.setKeepTogether(true);
      currentParagraph.add(table);
      document.add(currentParagraph);
      // The cursor is closed here, after the table has been added to the document.
      FormUtils.closeCursor(cursor);

    } catch (Exception ex) {
      Log.e("createTable", ex.toString());
    }
  }

  /**
   * Expects 2 headers (reason and count), matching the 2-column caption span and the 2-value rows.
   */
  public void addSummaryTable(
      String[] headers, String farmId, String date, String today, String reason) {

    try {

      currentParagraph = new Paragraph();
      currentParagraph.setFont(bodyFont);

      PdfPTable table = new PdfPTable(headers.length);

      table.setWidthPercentage(100);
      table.setSpacingBefore(20f);

      PdfPCell header = new PdfPCell(new Phrase("Summary", titleFont));
      header.setColspan(2);
      header.setFixedHeight(30f);
      header.setHorizontalAlignment(0);
      header.setPadding(4);

      table.addCell(header);
      for (int i = 0; i < headers.length; i++) {
        PdfPCell cellName = new PdfPCell(new Phrase(headers[i], headingFont));
        cellName.setPadding(4);
        cellName.setBackgroundColor(Color.MAGENTA);
        cellName.setHorizontalAlignment(0);
        table.addCell(cellName);
      }

      int total = 0;
      // "DEFAULT" means all reasons: one row is added for each MortalityReason except DEFAULT,
      // each with its own total for the date range.
      if ("DEFAULT".equals(reason)) {
        for (MortalityReason r : MortalityReason.values()) {

          if (!MortalityReason.DEFAULT.name().equals(r.name())) {
            String reasonCode = r.toString();

            // Each row runs a separate query through the adapter, from date to today, filtered by
            // the reason's enum name.
            int deathsEvents =
                flockAdapter.getReducedFlockTotal(farmId, date, today, r.name());
            total += deathsEvents;

            String[] deadFlockCategories = {reasonCode, "" + deathsEvents};
            for (int i = 0; i < headers.length; i++) {
              PdfPCell cell = new PdfPCell(new Phrase(deadFlockCategories[i]));
              cell.setHorizontalAlignment(0);
              cell.setPadding(4);
              table.addCell(cell);
            }
          }
        }

      } else {

        // The reason is parsed only for its display label; the raw string is what gets passed to
        // the query below.
        String reasonCode = FormUtils.parseMortalityReason(reason).toString();

        int deathsEvents = flockAdapter.getReducedFlockTotal(farmId, date, today, reason);
        total += deathsEvents;

        String[] deadFlockCategories = {reasonCode, "" + deathsEvents};
        for (int i = 0; i < headers.length; i++) {
          PdfPCell cell = new PdfPCell(new Phrase(deadFlockCategories[i]));
          cell.setHorizontalAlignment(0);
          cell.setPadding(4);
          table.addCell(cell);
        }
      }

      // The footer has 2 cells, matching the 2 columns: the label and the summed count.
      PdfPCell totalCellName = new PdfPCell(new Phrase("Total", headingFont));
      totalCellName.setHorizontalAlignment(0);
      totalCellName.setBackgroundColor(Color.GRAY);
      totalCellName.setPadding(4);
      table.addCell(totalCellName);
      PdfPCell totalCell = new PdfPCell(new Phrase("" + total, headingFont));
      totalCell.setColspan(1);
      totalCell.setHorizontalAlignment(0);
      totalCell.setBackgroundColor(Color.GRAY);
      totalCell.setPadding(4);
      table.addCell(totalCell);

      currentParagraph.add(table);
      document.add(currentParagraph);
    } catch (Exception ex) {
      Log.e("createTable", ex.toString());
    }
  }

  /**
   * Both branches call the same method; prepareOutputFile does its own API-level split.
   */
  public void createDocument() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      prepareOutputFile();
    } else {
      prepareOutputFile();
    }

    try {
      // Rotating A4 gives a landscape page, which leaves room for the 7-column reduction table.
      document = new Document(PageSize.A4.rotate());
      PageEventHandler pageEventHandler = new PageEventHandler();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        writer = PdfWriter.getInstance(document, outputStream);
      } else {
        writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
      }
      // The page event handler is registered before open so it also receives the events of the
      // first page.
      writer.setPageEvent(pageEventHandler);
      document.open();

    } catch (Exception ex) {
      Log.e("createFile", ex.toString());
      // Drop the output target so openReport does not open an empty or broken report.
      try {
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException ioException) {
        ioException.printStackTrace();
      }
      if (outputUri != null) {
        // Removes the MediaStore entry that prepareOutputFile inserted, so no empty download is
        // left behind.
        context.getContentResolver().delete(outputUri, null, null);
      }
      if (pdfFile != null) {
        pdfFile.delete();
      }
      outputStream = null;
      outputUri = null;
      pdfFile = null;
    }
  }

  /**
   * Starts a new page so content added afterwards begins on a fresh page.
   */
  public void finishDocument() {
    document.newPage();
  }
}
