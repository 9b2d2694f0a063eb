/*
 * Gson fills the private fields from the JSON keys countryShort and countryLong; there are no
 * setters.
 */
package mobi.melvevo.usvpn.database;

/**
 * A VPN location, read with Gson.
 */
public class LocationObject {

    public static class LocationDetail {
        private String countryShort;
        private String countryLong;

        public String getCountryShort() {
            return countryShort;
        }

        public String getCountryLong() {
            return countryLong;
        }
    }
}
