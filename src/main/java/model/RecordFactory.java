package model;

import java.util.UUID;

/**
 * Makes the uids of new records.
 */
public class RecordFactory {

    /**
     * Returns a new random uid: a UUID as 32 hex digits without dashes.
     */
    public static String generateUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
