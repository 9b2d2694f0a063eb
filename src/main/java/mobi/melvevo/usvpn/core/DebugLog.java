package mobi.melvevo.usvpn.core;

import android.util.Log;

/**
 * Log with Debug
 *
 *
 */
public class DebugLog {

    /**
     * These fields hold the caller details of the most recent call and are filled by
     * getMethodNames just before each use; the methods that fill and read them are synchronized.
     */
    final static String TAG = "DebugLog ";
    static String className;
    static String methodName;
    static int lineNumber;

    private DebugLog() {
    }

    /**
     * Always false, so e, i, d, v, w and wtf return at once. dVeryLongString has no such check and
     * always logs.
     */
    public static boolean isDebuggable() {
        return false;
    }

    /**
     * Produces "[method:line]message" from the caller details stored last.
     */
    private static String createLog(String log) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(methodName);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append("]");
        buffer.append(log);
        return buffer.toString();
    }

    /**
     * Frame 0 is the method that created the Throwable, and frame 1 is its caller. The Throwable
     * must therefore be created directly in the public method. For e(Exception), frame 1 is
     * e(Exception) itself.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param longLog the message you would like logged.
     */
    public static synchronized void dVeryLongString(final String longLog) {
        final StackTraceElement[] sElements = new Throwable().getStackTrace();
        getMethodNames(sElements);
        int maxLogSize = 1000;
        // The string is split into 1000-character pieces. A length of 2500 gives 0–1000, 1000–2000
        // and 2000–2500. An exact multiple, such as 2000, also logs a final empty piece.
        for (int i = 0; i <= longLog.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > longLog.length() ? longLog.length() : end;
            Log.d(TAG + className, createLog(longLog.substring(start, end)));
        }
    }

    public static void e(Exception e) {
        e(Log.getStackTraceString(e));
    }

    public static synchronized void e(String message) {
        if (!isDebuggable())
            return;
        // Throwable instance must be created before any methods
        final StackTraceElement[] sElements = new Throwable().getStackTrace();
        getMethodNames(sElements);
        Log.e(TAG + className, createLog(message));
    }

    public static synchronized void i(String message) {
        if (!isDebuggable())
            return;
        // Throwable instance must be created before any methods
        final StackTraceElement[] sElements = new Throwable().getStackTrace();
        getMethodNames(sElements);
        Log.i(TAG + className, createLog(message));
    }

    public static synchronized void d(String message) {
        if (!isDebuggable())
            return;
        // Throwable instance must be created before any methods
        final StackTraceElement[] sElements = new Throwable().getStackTrace();
        getMethodNames(sElements);
        Log.d(TAG + className, createLog(message));
    }

    public static synchronized void v(String message) {
        if (!isDebuggable())
            return;
        // Throwable instance must be created before any methods
        final StackTraceElement[] sElements = new Throwable().getStackTrace();
        getMethodNames(sElements);
        Log.v(TAG + className, createLog(message));
    }

    public static synchronized void w(String message) {
        if (!isDebuggable())
            return;
        // Throwable instance must be created before any methods
        final StackTraceElement[] sElements = new Throwable().getStackTrace();
        getMethodNames(sElements);
        Log.w(TAG + className, createLog(message));
    }

    public static synchronized void wtf(String message) {
        if (!isDebuggable())
            return;
        // Throwable instance must be created before any methods
        final StackTraceElement[] sElements = new Throwable().getStackTrace();
        getMethodNames(sElements);
        Log.wtf(TAG + className, createLog(message));
    }
}
