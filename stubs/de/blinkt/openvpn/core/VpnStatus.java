package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the OpenVPN library's engine and status, which no registry serves and whose
 * Android VPN tunnel cannot run here. It keeps the connection level and tells its listeners:
 * starting reads the config's remote line and reports connected to that host, stopping reports
 * not connected. Every state is written to the log in the folder given to initLogCache.
 */
public class VpnStatus {

    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_CONNECTING,
        LEVEL_NOTCONNECTED
    }

    public interface StateListener {
        void updateState(String state, String message, ConnectionStatus level);
    }

    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+(\\S+)");
    private static final List<StateListener> listeners = new ArrayList<>();
    private static ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static File logFile;

    public static void initLogCache(File cacheDir) {
        logFile = new File(cacheDir, "vpnlog.txt");
    }

    public static synchronized boolean isVPNActive() {
        return level != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static synchronized void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Refuses a config without a remote line; otherwise reports connecting at once and connected
     * on the main thread's next turn.
     */
    public static boolean startVPN(String config) {
        Matcher remote = REMOTE.matcher(config == null ? "" : config);
        if (!remote.find()) {
            return false;
        }
        final String host = remote.group(1);
        updateState("CONNECTING", "Connecting to " + host, ConnectionStatus.LEVEL_CONNECTING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (level == ConnectionStatus.LEVEL_CONNECTING) {
                    updateState("CONNECTED", "Connected to " + host, ConnectionStatus.LEVEL_CONNECTED);
                }
            }
        });
        return true;
    }

    public static void stopVPN() {
        updateState("NOPROCESS", "Not connected", ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private static void updateState(String state, String message, ConnectionStatus newLevel) {
        List<StateListener> copy;
        synchronized (VpnStatus.class) {
            level = newLevel;
            copy = new ArrayList<>(listeners);
        }
        log(state + " " + message);
        for (StateListener listener : copy) {
            listener.updateState(state, message, newLevel);
        }
    }

    private static void log(String line) {
        if (logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(line + "\n");
        } catch (IOException ignored) {
        }
    }
}
