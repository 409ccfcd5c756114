package commodity;

/**
 * Namespaces of commodity codes, stored by name in the namespace column of commodities.
 */
public final class Namespace {

    private Namespace() {
    }

    /**
     * Code standards. Currencies are ISO 4217.
     */
    public enum Standard {
        ISO4217
    }
}
