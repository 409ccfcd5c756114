package app.util;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Page event of the PDF reports: at the end of every page it writes "Page n" at the bottom right,
 * so the pages of a long report can be told apart when printed.
 */
public class PageEventHandler extends PdfPageEventHelper {

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT,
                new Phrase("Page " + writer.getPageNumber()), document.right(), 30, 0);
    }
}
