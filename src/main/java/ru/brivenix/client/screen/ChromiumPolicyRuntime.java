/*
 * Installs custom handlers on the MCEF Chromium client so the embedded browser reports its state
 * to WorldBrowserRuntime. On client ticks it retries at most once a second to read the CefClient
 * from the MCEF proxy by reflection, until one install succeeds. applyTo installs the same
 * handlers on a given browser's client. The handlers cancel downloads, hand popups to
 * WorldBrowserRuntime, forward main-frame title, address, load and error events, and inject a
 * script after each main-frame load. That script adds a bundled font and reports through the
 * console whether an editable element has focus; it is built once and cached.
 */
package ru.brivenix.client.screen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Base64;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.montoyo.mcef.BaseProxy;
import net.montoyo.mcef.MCEF;
import net.montoyo.mcef.api.IBrowser;

import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefBeforeDownloadCallback;
import org.cef.callback.CefDownloadItem;
import org.cef.callback.CefDownloadItemCallback;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefDownloadHandler;
import org.cef.handler.CefLifeSpanHandlerAdapter;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.network.CefRequest;

import ru.brivenix.client.GlobalFontRuntime;

public final class ChromiumPolicyRuntime {
    public static final ChromiumPolicyRuntime INSTANCE = new ChromiumPolicyRuntime();
    /**
     * Set only after a successful install; once true, tick stops trying.
     */
    private boolean installed;
    /**
     * Wall-clock milliseconds before which no new attempt is made.
     */
    private long nextAttempt;
    /**
     * Null until first built. An empty string means the font could not be read, and injection is
     * skipped.
     */
    private static String fontInjection;

    private ChromiumPolicyRuntime() {}

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Forwarded on every phase, before the phase check, so GlobalFontRuntime sees both start
        // and end ticks.
        GlobalFontRuntime.INSTANCE.tick(event);
        if (event.phase != TickEvent.Phase.END) return;
        // Reset on every end tick, even after installation has finished.
        MCEF.ENABLE_EXAMPLE = false;
        if (this.installed) return;
        long now = System.currentTimeMillis();
        if (now < this.nextAttempt) return;
        // Scheduled before the attempt, so a null proxy, a null client or a failure waits a full
        // second before retrying.
        this.nextAttempt = now + 1000L;
        try {
            BaseProxy proxy = MCEF.PROXY;
            if (proxy == null) return;
            // MCEF keeps its client in a private field of the proxy
            Field field = proxy.getClass().getDeclaredField("cefClient");
            field.setAccessible(true);
            CefClient client = (CefClient) field.get(proxy);
            if (client == null) return;
            install(client);
            this.installed = true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            System.err.println("[HolyHelper] Chromium policy setup failed: " + error.getMessage());
        }
    }

    static void applyTo(IBrowser browser) {
        // Only acts when the browser object is itself a CefBrowser; any other IBrowser is ignored.
        if (browser instanceof CefBrowser) install(((CefBrowser) browser).getClient());
    }

    private static void install(CefClient client) {
        // Each remove before add replaces whatever handler was set before. This lets install run
        // both from tick and from applyTo without stacking handlers.
        client.removeDownloadHandler();
        client.addDownloadHandler(new CefDownloadHandler() {
            // onBeforeDownload never calls its callback, and onDownloadUpdated cancels every
            // download that reports an update.
            @Override public void onBeforeDownload(CefBrowser browser, CefDownloadItem item, String suggestedName, CefBeforeDownloadCallback callback) {}
            @Override public void onDownloadUpdated(CefBrowser browser, CefDownloadItem item, CefDownloadItemCallback callback) { callback.cancel(); }
        });
        client.removeLifeSpanHandler();
        client.addLifeSpanHandler(new CefLifeSpanHandlerAdapter() {
            @Override
            public boolean onBeforePopup(CefBrowser browser, CefFrame frame, String targetUrl, String targetFrameName) {
                // The popup URL goes to WorldBrowserRuntime. Returning true stops Chromium from
                // opening its own popup window.
                WorldBrowserRuntime.INSTANCE.openPopup(targetUrl);
                return true;
            }
            @Override public boolean doClose(CefBrowser browser) { return false; }
        });
        client.removeDisplayHandler();
        client.addDisplayHandler(new CefDisplayHandlerAdapter() {
            @Override public void onTitleChange(CefBrowser browser, String title) {
                WorldBrowserRuntime.INSTANCE.browserTitleChanged(browser, title);
            }
            @Override public void onAddressChange(CefBrowser browser, CefFrame frame, String url) {
                // Only main-frame address changes are reported; iframe navigation is ignored.
                if (frame != null && frame.isMain()) {
                    WorldBrowserRuntime.INSTANCE.browserAddressChanged(browser, url);
                }
            }
            @Override
            public boolean onConsoleMessage(
                    CefBrowser browser,
                    CefSettings.LogSeverity level,
                    String message,
                    String source,
                    int line
            ) {
                // Picks up the marker logged by the injected script: a message ending in ":1"
                // means an editable element is focused, and anything else means it is not.
                // Returning false leaves normal console handling in place.
                if (message != null && message.startsWith("__HH_EDITABLE__:")) {
                    WorldBrowserRuntime.INSTANCE.browserEditableChanged(browser, message.endsWith(":1"));
                }
                return false;
            }
        });
        client.removeLoadHandler();
        client.addLoadHandler(new CefLoadHandlerAdapter() {
            @Override
            public void onLoadStart(CefBrowser browser, CefFrame frame, CefRequest.TransitionType transitionType) {
                if (frame != null && frame.isMain()) {
                    WorldBrowserRuntime.INSTANCE.browserLoadStarted(browser, frame.getURL());
                }
            }

            @Override
            public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatus) {
                if (frame != null && frame.isMain()) {
                    // The font and focus watcher are injected before the finish is reported. This
                    // runs on every main-frame load because each new document starts without the
                    // style element.
                    applyFont(frame);
                    WorldBrowserRuntime.INSTANCE.browserLoadFinished(browser, httpStatus, frame.getURL());
                }
            }

            @Override
            public void onLoadError(CefBrowser browser, CefFrame frame, CefLoadHandler.ErrorCode code, String errorText, String failedUrl) {
                if (frame != null && frame.isMain()) {
                    // ": " plus the error text is appended only when Chromium supplies a non-empty
                    // text; otherwise just the code name is passed.
                    String suffix = errorText == null || errorText.isEmpty() ? "" : ": " + errorText;
                    WorldBrowserRuntime.INSTANCE.browserLoadFailed(
                            browser,
                            code.name() + suffix,
                            failedUrl
                    );
                }
            }
        });
    }

    private static void applyFont(CefFrame frame) {
        String script = fontInjection();
        // An empty script means the font resource was missing or unreadable.
        if (script.isEmpty()) return;
        // Script execution errors are swallowed so one page cannot break load handling.
        try { frame.executeJavaScript(script, frame.getURL(), 0); }
        catch (RuntimeException ignored) { }
    }

    /**
     * synchronized so the lazy build happens once even with concurrent callers. The result,
     * including the empty string on failure, is cached for the life of the process.
     */
    private static synchronized String fontInjection() {
        if (fontInjection != null) return fontInjection;
        try (InputStream stream = ChromiumPolicyRuntime.class.getResourceAsStream("/assets/holyhelper/font/sfprosemibold.ttf")) {
            // A missing resource is cached as empty, so the lookup is never retried.
            if (stream == null) { fontInjection = ""; return fontInjection; }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1, collecting the whole font for Base64
            // encoding.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) >= 0) out.write(buffer, 0, read);
            String encoded = Base64.getEncoder().encodeToString(out.toByteArray());
            // A fixed style id makes reinjection into the same document a no-op, and a window flag
            // registers the focus listeners once per page. After focusout and mousedown, the check
            // is deferred with setTimeout(…, 0) so activeElement has already changed; it also runs
            // once right away.
            fontInjection = "(function(){try{var i='holyhelper-sf-pro';if(document.getElementById(i))return;var s=document.createElement('style');s.id=i;s.textContent=\"@font-face{font-family:'HolyHelper SF Pro';src:url(data:font/ttf;base64,"
                    + encoded + ") format('truetype');font-weight:100 900;}"
                    + "*:not(i):not([class*='icon']):not([class*='fa-']){font-family:'HolyHelper SF Pro',sans-serif!important;}\";"
                    + "(document.head||document.documentElement).appendChild(s);"
                    + "if(!window.__holyhelperInputWatch){window.__holyhelperInputWatch=1;"
                    + "var e=function(){var a=document.activeElement;var t=!!a&&(a.matches&&a.matches('input,textarea,select,[contenteditable=true],[role=textbox]'));"
                    + "console.info('__HH_EDITABLE__:'+(t?'1':'0'));};"
                    + "document.addEventListener('focusin',e,true);document.addEventListener('focusout',function(){setTimeout(e,0)},true);"
                    + "document.addEventListener('mousedown',function(){setTimeout(e,0)},true);e();}"
                    + "}catch(e){}})();";
        } catch (IOException | RuntimeException error) { fontInjection = ""; }
        return fontInjection;
    }
}
