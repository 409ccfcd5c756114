package farmserver;

import java.time.LocalDate;

/**
 * Test-side switches of the replacement farm server: only tests can make a farm paid, and a test
 * may shorten the first-sync download pages.
 */
public final class ServerControl {

    private ServerControl() {
    }

    /**
     * Makes a farm paid (expiry a month ahead) or unpaid (expiry kept, shown as not active).
     */
    public static void setPaid(FarmServer server, String farmId, boolean paid) {
        synchronized (server) {
            FarmServer.Farm farm = server.farms.get(farmId);
            farm.paid = paid;
            if (paid && (farm.expiry == null || LocalDate.parse(farm.expiry).isBefore(LocalDate.now()))) {
                farm.expiry = LocalDate.now().plusMonths(1).toString();
            }
        }
    }

    /** How many records a first-sync download page holds at most. */
    public static void setPageSize(FarmServer server, int pageSize) {
        synchronized (server) {
            server.pageSize = pageSize;
        }
    }
}
