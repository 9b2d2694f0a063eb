package mobi.melvevo.usvpn.database;

import java.util.List;

/**
 * The users endpoint's answer, read with Gson: an error code (0 is none), a message, and the data
 * whose first element's data holds the user detail.
 */
public class UserObject {
    private int error;
    private String message;
    private List<UserData> data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<UserData> getData() {
        return data;
    }

    public static class UserData {
        private List<UserDetail> data;

        public List<UserDetail> getData() {
            return data;
        }

        /**
         * Times are in milliseconds, as the server reads its own clock.
         */
        public static class UserDetail {
            private int isvip;
            private long expiretime;
            private long currenttime;

            public int getIsvip() {
                return isvip;
            }

            public void setIsvip(int isvip) {
                this.isvip = isvip;
            }

            public long getExpireTime() {
                return expiretime;
            }

            public long getCurrentTime() {
                return currenttime;
            }
        }
    }
}
