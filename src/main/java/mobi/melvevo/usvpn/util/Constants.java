/*
 * Holds one shared timeout value, ten seconds in milliseconds.
 */
package mobi.melvevo.usvpn.util;

public class Constants {
    public static final int AD_TIME_OUT = 10 * 1000;

}
