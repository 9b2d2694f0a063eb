package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN library's PRNGFixes, which no registry serves. The fix only changes
 * Android 4.1 to 4.3 (API 16 to 18); on later versions, this SDK among them, it does nothing.
 */
public final class PRNGFixes {
    private PRNGFixes() {
    }

    public static void apply() {
    }
}
