/*
 * Thin static wrappers over android.util.Log that use the category's enum name as the tag and run
 * String.format only when arguments are given.
 */
package es.dorvevo.icex.debug.log;

import android.util.Log;

/**
 * Formats log lines and writes them to android.util.Log, with the category as the tag.
 */
public final class DpsLog {

    private DpsLog() {}

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(category.name(), format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable) {
        // String.valueOf turns a null message into the text "null".
        Log.e(category.name(), String.valueOf(throwable.getMessage()), throwable);
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is logged as it is, so w(c, "100%") logs 100% instead of
        // throwing on the lone %.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
