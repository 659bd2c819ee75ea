// Stand-in for JCEF's CefSettings: only the console-message severity.
package org.cef;

public class CefSettings {
    /**
     * This enum has only INFO. JCEF's also has other levels, such as warning and error.
     */
    public enum LogSeverity {
        LOGSEVERITY_INFO
    }
}
