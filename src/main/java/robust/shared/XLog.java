/*
 * Logs info and warning messages to the global java.util.logging logger and prefixes each with the
 * simple name of the calling class. The name comes from walking the current thread's stack and
 * taking the first frame that is not native, not Thread and not XLog.
 */
package robust.shared;

import java.util.logging.Level;
import java.util.logging.Logger;

public class XLog {

    private final static Logger LOGGER = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);

    public static void i(String msg) {
        String message = getClassName() + ": " + msg;

        LOGGER.log(Level.INFO, message);
    }

    public static void w(Throwable e) {
        String message = getClassName() + ": " + e.toString();

        // Passes the throwable as well, so the handler can print its stack trace.
        LOGGER.log(Level.WARNING, message, e);
    }

    /**
     * Get the simple class name of the calling code.
     */
    private static String getClassName() {

        String className = "-";

        // The trace starts with frames from Thread and from XLog itself. The filter below skips
        // those and any native frames, so the first frame left is the caller.
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();

        for (StackTraceElement traceElement : traceElements) {

            if (traceElement.isNativeMethod()
                    || traceElement.getClassName().equals(java.lang.Thread.class.getName())
                    || traceElement.getClassName().equals(XLog.class.getName()))
                continue;

            // Drops the nested or anonymous $ part and then the package, so a.b.Outer$1 becomes
            // Outer.
            String[] fullClassName = traceElement.getClassName().split("\\$");
            String[] tmp = fullClassName[0].split("\\.");
            className = tmp[tmp.length - 1];
            break;
        }

        // Stays "-" when every frame was skipped.
        return className;
    }

    private static String getCallerMethod() {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        String callerPreviousMethodName = elements[2].getMethodName();
        String callerClassName = elements[2].getClassName();
        String callerSimpleClassName = callerClassName.substring(callerClassName.lastIndexOf('.') + 1);
        return callerSimpleClassName + "." + callerPreviousMethodName + "(): ";
    }

    private static String getOuterCallerMethod() {
        for (StackTraceElement stackTraceElement : new Throwable().getStackTrace()) {
            final String elementCanonicalClass = stackTraceElement.getClassName();
            if (!elementCanonicalClass.equals(XLog.class.getName()) && !elementCanonicalClass.contains("$")) {
                final int classNameIndex = elementCanonicalClass.lastIndexOf('.');
                if (classNameIndex != -1)
                    return elementCanonicalClass.substring(classNameIndex + 1) + "." +
                            stackTraceElement.getMethodName() + "()";
            }
        }
        return "-";
    }
}
