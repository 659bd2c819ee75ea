// Stand-in for the off-screen JCEF browser MCEF bundles: no engine; keeps URL and title, models a page form's focused text input, records every call.
package org.cef.browser;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.montoyo.mcef.api.IBrowser;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.callback.CefBeforeDownloadCallback;
import org.cef.callback.CefDownloadItem;
import org.cef.network.CefRequest;

public class CefBrowserOsr implements CefBrowser, IBrowser {
    private static final List<CefBrowserOsr> OPEN = new CopyOnWriteArrayList<>();
    private static final Pattern TITLE = Pattern.compile("(?is)<title>([^<]*)</title>");
    private static final Pattern FORM = Pattern.compile("(?is)<form[^>]*\\baction=['\"]([^'\"]*)['\"]");
    private static final Pattern INPUT = Pattern.compile("(?is)<input([^>]*)>");
    private static final Pattern NAME = Pattern.compile("(?is)\\bname=['\"]([^'\"]+)['\"]");
    private static final String EDITABLE_MARKER = "__HH_EDITABLE__:";

    private final CefClient client;
    private final CefFrame frame = new CefFrame(this);
    private final List<String> calls = new ArrayList<>();
    private final StringBuilder inputValue = new StringBuilder();
    private String url = "";
    private String formAction;
    private String inputName;
    private boolean editableFocused;
    private boolean focusWatched;

    public CefBrowserOsr(CefClient client, String url, boolean transparent) {
        this.client = client;
        OPEN.add(this);
        navigate(url, CefRequest.TransitionType.TT_EXPLICIT);
    }

    /** Stand-in only: the browsers created and not yet closed. */
    public static List<CefBrowserOsr> openBrowsers() {
        return OPEN;
    }

    /** Stand-in only: the calls this browser was sent, oldest first (the last 200). */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** Stand-in only: the page asks to open a window; true when the client took it over. */
    public boolean firePopup(String targetUrl) {
        return client.onBeforePopup(this, frame, targetUrl, "_blank");
    }

    /** Stand-in only: the page starts a download; true when a handler cancelled it. */
    public boolean fireDownload(String suggestedName) {
        boolean[] cancelled = new boolean[1];
        CefDownloadItem item = new CefDownloadItem() { };
        client.onBeforeDownload(this, item, suggestedName, new CefBeforeDownloadCallback() { });
        client.onDownloadUpdated(this, item, () -> cancelled[0] = true);
        return cancelled[0];
    }

    private synchronized void record(String call) {
        calls.add(call);
        if (calls.size() > 200) calls.remove(0);
    }

    /**
     * Loads a document: a data:text/html;base64 page is read for its title and its first form
     * (action and text input, focused when it has autofocus); other pages are not fetched, their
     * title is their URL. Handlers hear address, load start, title and load end (status 0: no HTTP).
     */
    private void navigate(String target, CefRequest.TransitionType type) {
        url = target == null ? "" : target;
        record("load " + url);
        String html = "";
        if (url.startsWith("data:text/html;base64,")) {
            try {
                html = new String(Base64.getDecoder().decode(url.substring(22)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }
        Matcher title = TITLE.matcher(html);
        Matcher form = FORM.matcher(html);
        formAction = null;
        inputName = null;
        editableFocused = false;
        focusWatched = false;
        inputValue.setLength(0);
        if (form.find()) {
            Matcher input = INPUT.matcher(html);
            if (input.find(form.end())) {
                Matcher name = NAME.matcher(input.group(1));
                formAction = form.group(1);
                inputName = name.find() ? name.group(1) : null;
                editableFocused = input.group(1).toLowerCase().contains("autofocus");
            }
        }
        client.onAddressChange(this, frame, url);
        client.onLoadStart(this, frame, type);
        client.onTitleChange(this, title.find() ? title.group(1).trim() : url);
        client.onLoadEnd(this, frame, 0);
    }

    /** The page's focus watcher (if a script installed one) logs whether a text field has focus. */
    private void reportFocus() {
        if (focusWatched) {
            client.onConsoleMessage(this, CefSettings.LogSeverity.LOGSEVERITY_INFO,
                    EDITABLE_MARKER + (editableFocused ? "1" : "0"), url, 1);
        }
    }

    @Override
    public CefClient getClient() {
        return client;
    }

    @Override
    public String getURL() {
        return url;
    }

    /** Recorded; a script logging the editable marker installs the focus watcher, and blur() drops focus. */
    @Override
    public void executeJavaScript(String code, String scriptUrl, int line) {
        record("js " + (code.length() > 80 ? code.substring(0, 80) + "..." : code));
        if (code.contains(EDITABLE_MARKER)) {
            focusWatched = true;
            reportFocus();
        }
        if (code.contains(".blur()") && editableFocused) {
            editableFocused = false;
            reportFocus();
        }
    }

    @Override
    public void setFocus(boolean enable) {
        record("focus " + enable);
    }

    @Override
    public void setWindowVisibility(boolean visible) {
        record("visible " + visible);
    }

    /**
     * Only recorded. Pages load at once here, so there is never a load to stop.
     */
    @Override
    public void stopLoad() {
        record("stopLoad");
    }

    /** Nothing is painted, so there is no frame to upload. */
    public void mcefUpdate() {
    }

    /**
     * Only recorded. A real off-screen browser would lay the page out again and repaint it at the
     * new size.
     */
    @Override
    public void resize(int width, int height) {
        record("resize " + width + "x" + height);
    }

    @Override
    public void loadURL(String target) {
        navigate(target, CefRequest.TransitionType.TT_EXPLICIT);
    }

    /** No page is painted, so there is no texture (0). */
    @Override
    public int getTextureID() {
        return 0;
    }

    /**
     * Draws nothing. MCEF's browser draws the page texture into the given rectangle.
     */
    @Override
    public void draw(MatrixStack matrix, double x1, double y1, double x2, double y2) {
    }

    @Override
    public void close() {
        record("close");
        OPEN.remove(this);
    }

    @Override
    public void injectMouseMove(int x, int y, int modifiers, boolean left) {
        record("mouseMove " + x + " " + y);
    }

    /** A press lets the focus watcher report again; without layout the focused field stays as it was. */
    @Override
    public void injectMouseButton(int x, int y, int modifiers, int button, boolean pressed, int clickCount) {
        record("mouse" + (pressed ? "Down " : "Up ") + x + " " + y + " " + button);
        if (pressed) reportFocus();
    }

    @Override
    public void injectMouseWheel(int x, int y, int modifiers, int amount, int rotation) {
        record("wheel " + x + " " + y + " " + rotation);
    }

    /** Backspace edits the focused field. */
    @Override
    public void injectKeyPressedByKeyCode(int keyCode, char character, int modifiers) {
        record("keyDown " + keyCode);
        if (character == '\b' && editableFocused && inputValue.length() > 0) {
            inputValue.setLength(inputValue.length() - 1);
        }
    }

    @Override
    public void injectKeyReleasedByKeyCode(int keyCode, char character, int modifiers) {
        record("keyUp " + keyCode);
    }

    /** Text goes into the focused field; Enter submits its form (GET) as a browser would. */
    @Override
    public void injectKeyTyped(char character, int keyCode, int modifiers) {
        record("keyTyped " + (int) character);
        // A field without a name takes no text here. A browser edits it and leaves it out of the
        // submission.
        if (!editableFocused || inputName == null) return;
        if (character == '\n') {
            // An empty action submits nothing here. A browser submits to the page's own URL.
            if (formAction.isEmpty()) return;
            navigate(formAction + (formAction.contains("?") ? "&" : "?") + inputName + "="
                    + URLEncoder.encode(inputValue.toString(), StandardCharsets.UTF_8), CefRequest.TransitionType.TT_FORM_SUBMIT);
        } else if (character >= ' ') {
            inputValue.append(character);
        }
    }
}
