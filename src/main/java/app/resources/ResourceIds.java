/*
 * Holds one int constant, assigned once in a static initializer.
 */
package app.resources;

public final class ResourceIds {
    public final static int resourceId;

    static {
        // Android resource id
        resourceId = 2131362640;
    }
}
