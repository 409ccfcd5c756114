package importer;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.UUID;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import commodity.Namespace;

/**
 * SAX handler for res/raw/iso_4217_currencies. Each currency element, e.g.
 * {@code <currency code="USD" number="840" name="US Dollar" minor-units="2"/>}, becomes one row of
 * commodities: mnemonic USD, fullname US Dollar, cusip 840 (the ISO numeric code) and fraction 100,
 * the number of minor units in one unit. A currency without minor-units (ISO gives N.A.) gets
 * fraction 1.
 */
public class CurrencyXmlHandler extends DefaultHandler {

    private final SQLiteStatement mInsertStatement;

    public CurrencyXmlHandler(SQLiteDatabase db) {
        mInsertStatement = db.compileStatement("INSERT INTO commodities "
                + "(uid, namespace, fullname, mnemonic, cusip, fraction, quote_flag) VALUES (?, ?, ?, ?, ?, ?, ?)");
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (!"currency".equals(qName)) {
            return;
        }
        String minorUnits = attributes.getValue("minor-units");
        int digits = minorUnits == null ? 0 : Integer.parseInt(minorUnits);

        mInsertStatement.clearBindings();
        mInsertStatement.bindString(1, UUID.randomUUID().toString().replace("-", ""));
        mInsertStatement.bindString(2, Namespace.Standard.ISO4217.name());
        mInsertStatement.bindString(3, attributes.getValue("name"));
        mInsertStatement.bindString(4, attributes.getValue("code"));
        mInsertStatement.bindString(5, attributes.getValue("number"));
        mInsertStatement.bindLong(6, (long) Math.pow(10, digits));
        mInsertStatement.bindLong(7, 0);
        mInsertStatement.executeInsert();
    }

    @Override
    public void endDocument() {
        mInsertStatement.close();
    }
}
