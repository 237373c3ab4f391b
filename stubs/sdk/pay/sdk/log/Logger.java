package pay.sdk.log;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class Logger {
    public static void d(String message) {
    }

    public static void debug(String message) {
    }

    public static void e(int code, String message) {
    }

    public static void printException(Throwable t) {
    }
}
