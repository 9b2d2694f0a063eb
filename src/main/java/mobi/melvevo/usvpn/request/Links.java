/*
 * Holds the API base address, read from the usvpn.api.domain system property with a fixed
 * fallback, and the endpoint prefixes built from it.
 */
package mobi.melvevo.usvpn.request;

public class Links {
    public static String domain = System.getProperty("usvpn.api.domain", "http://203.0.113.10/vpn/api/v1/");
    /**
     * Each prefix ends in "?" so RequestLink can append its query string directly; they are
     * computed once at class load, so later changes to domain do not reach them.
     */
    public static String link_user = domain + "users?";
    public static String link_profile = domain + "profile?";
    public static String link_feedback = domain + "feedback?";
}
