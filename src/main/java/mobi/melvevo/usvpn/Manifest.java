/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package mobi.melvevo.usvpn;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "mobi.melvevo.usvpn.permission.C2D_MESSAGE";
    }
}
