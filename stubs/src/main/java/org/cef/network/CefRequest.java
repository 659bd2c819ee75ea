// Stand-in for JCEF's CefRequest: only the navigation transition types the stand-in browser reports.
package org.cef.network;

public class CefRequest {
    /**
     * Only two types here. JCEF has more, such as link and reload.
     */
    public enum TransitionType {
        TT_EXPLICIT,
        TT_FORM_SUBMIT
    }
}
