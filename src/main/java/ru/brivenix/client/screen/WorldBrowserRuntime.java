/*
 * Places Chromium browser windows from MCEF as flat panels in the world in front of the camera,
 * forwards mouse and keyboard input to them, and keeps a browsing history on disk. The client tick
 * drains browser callbacks and popup requests that were queued from other code, creates browsers
 * for new tabs, and decides whether game input is captured. The render pass moves the window being
 * dragged and draws every window within range. Each input handler casts a ray through hit() to
 * find the nearest window and turn the look point into surface pixels. There the header strip
 * handles tabs, settings, close and moving, and the content area passes events to the active tab's
 * browser after the header height is subtracted. All of this shares one instance's state: the
 * window list, the press, drag and move fields, the capture flag with its hit, and the history
 * list, which is loaded at construction and rewritten after each change.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.GameSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.montoyo.mcef.api.API;
import net.montoyo.mcef.api.IBrowser;
import net.montoyo.mcef.api.MCEFApi;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefBrowserOsr;
import org.cef.network.CefCookieManager;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import ru.brivenix.client.ClientBootstrap;

/**
 * One shared instance holds every window and all input state; the nested window class reads press
 * state, modifiers and history back through INSTANCE, so no second instance can be made.
 */
public final class WorldBrowserRuntime {
  public static final WorldBrowserRuntime INSTANCE = new WorldBrowserRuntime();
  /**
   * The browser surface is measured in pixels. hit() maps world points into this 1920 by 1080
   * space, and each browser is resized to the width by the height minus the header, which is 1920
   * by 1008.
   */
  private static final int SURFACE_WIDTH = 1920;
  private static final int SURFACE_HEIGHT = 1080;
  /**
   * Rows above this y are the tab header. The browser page starts below it, so page coordinates
   * are surface y minus 72.
   */
  private static final int HEADER_HEIGHT = 72;
  /**
   * The tab under a header click is x / 280; for example x = 600 gives tab index 2.
   */
  private static final int TAB_WIDTH = 280;
  /**
   * The close zone is the rightmost 72 pixels (x >= 1848), and the settings zone is the 72 pixels
   * before it (1776 to 1847).
   */
  private static final int CLOSE_WIDTH = 72;
  private static final int SETTINGS_WIDTH = 72;
  /**
   * 5.6 by 3.15 blocks has the same 16:9 ratio as the pixel surface, so pixels stay square; one
   * pixel is 5.6 / 1920, about 0.0029 blocks.
   */
  private static final double WORLD_WIDTH = 5.6D;
  private static final double WORLD_HEIGHT = 3.15D;
  /**
   * This is how far ahead of the eye a new window is placed when nothing blocks the way.
   */
  private static final double SPAWN_DISTANCE = 3.4D;
  /**
   * This one limit applies to ray hits, to drawing and frame pumping, and to zooming a moved
   * window.
   */
  private static final double MAX_DISTANCE = 15.0D;
  private static final int HISTORY_LIMIT = 500;
  private static final int HISTORY_PAGE_SIZE = 10;

  /**
   * The list is in creation order. A popup with nothing hovered goes to the last window, and hit()
   * breaks distance ties in favour of the earlier window.
   */
  private final List<BrowserWindow> windows = new ArrayList<>();
  /**
   * Both queues are concurrent so callers on any thread can offer to them. They are only drained
   * in tick, so tab fields change on the client tick.
   */
  private final ConcurrentLinkedQueue<String> popupUrls = new ConcurrentLinkedQueue<>();
  private final ConcurrentLinkedQueue<BrowserLoadEvent> browserEvents = new ConcurrentLinkedQueue<>();
  /**
   * The newest entry sits at index 0, there are no duplicate URLs, and the list holds at most
   * HISTORY_LIMIT entries.
   */
  private final List<BrowserHistoryEntry> history = new ArrayList<>();
  /**
   * Press state is recorded on mouse press and read and reset on release. pressedButton is -1 when
   * no button is held, and lastPressedX and lastPressedY are in page coordinates.
   */
  private BrowserWindow pressedWindow;
  private int pressedButton = -1;
  private boolean pressedInContent;
  private int lastPressedX;
  private int lastPressedY;
  /**
   * While movingWindow is set, updateMove keeps the grabbed surface pixel (moveGrabX, moveGrabY)
   * at moveDistance along the camera's look ray.
   */
  private BrowserWindow movingWindow;
  private BrowserTab draggingTab;
  private double moveGrabX;
  private double moveGrabY;
  private double moveDistance;
  private long moveFrameNanos;
  private ClientWorld currentWorld;
  /**
   * While inputCaptured is true, capturedHit is the hit that keyboard and typed text go to.
   * Release always resets it to INVALID.
   */
  private Hit capturedHit = Hit.INVALID;
  private boolean inputCaptured;
  /**
   * KeyBinding fields of the settings class are found by reflection on the first suppression and
   * cached for every later call.
   */
  private java.util.List<java.lang.reflect.Field> keyBindingFields;

  /**
   * History is read once here, so it is loaded when INSTANCE is first built during class
   * initialisation.
   */
  private WorldBrowserRuntime() {
    loadHistory();
  }

  /**
   * Null or blank URLs are dropped. Others open in the next end-phase tick, either as a tab in an
   * existing window or as a new window.
   */
  public void openPopup(final String url) {
    if (url != null && !url.trim().isEmpty()) {
      popupUrls.offer(url);
    }
  }

  /**
   * Each browser callback only turns its arguments into an event record with null text replaced by
   * an empty string; applyBrowserEvent gives them meaning later on the tick.
   */
  void browserLoadStarted(final CefBrowser browser, final String url) {
    browserEvents.offer(new BrowserLoadEvent(
        browser, BrowserLoadEvent.STARTED, 0, url == null ? "" : url));
  }

  void browserLoadFinished(final CefBrowser browser, final int status, final String url) {
    browserEvents.offer(new BrowserLoadEvent(
        browser, BrowserLoadEvent.FINISHED, status, url == null ? "" : url));
  }

  /**
   * The detail joins the URL and the error with a dash, or is just the error when the URL is null
   * or blank.
   */
  void browserLoadFailed(final CefBrowser browser, final String url, final String error) {
    browserEvents.offer(new BrowserLoadEvent(
        browser,
        BrowserLoadEvent.FAILED,
        0,
        url == null || url.trim().isEmpty() ? error : url + " — " + error));
  }

  void browserAddressChanged(final CefBrowser browser, final String url) {
    browserEvents.offer(new BrowserLoadEvent(
        browser, BrowserLoadEvent.ADDRESS, 0, url == null ? "" : url));
  }

  void browserTitleChanged(final CefBrowser browser, final String title) {
    browserEvents.offer(new BrowserLoadEvent(
        browser, BrowserLoadEvent.TITLE, 0, title == null ? "" : title));
  }

  /**
   * The editable flag travels in the code field as 1 or 0.
   */
  void browserEditableChanged(final CefBrowser browser, final boolean editable) {
    browserEvents.offer(new BrowserLoadEvent(
        browser, BrowserLoadEvent.EDITABLE, editable ? 1 : 0, ""));
  }

  /**
   * Input capture is refreshed in both tick phases before the phase check; the rest runs only at
   * END. The order is: open requested windows, close everything on a world change, apply browser
   * events, place popups, create pending browsers, refresh capture, then update focus.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public void tick(final TickEvent.ClientTickEvent event) {
    final Minecraft mc = Minecraft.func_71410_x();
    updateInputCapture(mc);
    if (event.phase != TickEvent.Phase.END) return;
    if (!WorldTelegramRuntime.INSTANCE.capturesInput()) {
      // The loop consumes every queued press of the open-browser binding, so two presses in one
      // tick open two windows.
      while (ClientBootstrap.OPEN_BROWSER.func_151468_f()) {
        createWindow(null);
      }
    }
    // Any change of world, including to null, closes every window and its browsers before the new
    // world is recorded.
    if (mc.field_71441_e != currentWorld) {
      closeAll();
      currentWorld = mc.field_71441_e;
    }

    BrowserLoadEvent loadEvent;
    while ((loadEvent = browserEvents.poll()) != null) {
      applyBrowserEvent(loadEvent);
    }

    String popupUrl;
    while ((popupUrl = popupUrls.poll()) != null) {
      // A popup goes to the window under the crosshair first, then to the last window in the list,
      // and opens a new window only when none exist.
      BrowserWindow target = hoveredWindow();
      if (target == null && !windows.isEmpty()) target = windows.get(windows.size() - 1);
      if (target != null) target.addTab(popupUrl);
      else createWindow(popupUrl);
    }
    // ensureBrowser is called every tick, so tabs whose browser could not be created yet are
    // retried, throttled per window.
    for (final BrowserWindow window : windows) window.ensureBrowser();
    // Capture is refreshed again because creating windows or adding tabs above may change what the
    // ray hits.
    updateInputCapture(mc);
    // Only the captured window is told it is focused; every other window, or all of them when
    // nothing is captured, loses focus.
    final Hit hover = inputCaptured ? capturedHit : Hit.INVALID;
    for (final BrowserWindow window : windows) {
      window.updateFocus(hover.valid && hover.window == window, hover);
    }
  }

  /**
   * The handler iterates over a copy of the list and returns at once when there is no world or no
   * window.
   */
  @SubscribeEvent
  public void renderWorld(final RenderWorldLastEvent event) {
    final Minecraft mc = Minecraft.func_71410_x();
    if (mc.field_71441_e == null || windows.isEmpty()) return;
    final ActiveRenderInfo info = mc.field_71460_t.func_215316_n();
    for (final BrowserWindow window : new ArrayList<>(windows)) {
      // The moved window is repositioned before it is drawn, so it follows the camera in the same
      // frame.
      if (movingWindow == window && mc.field_71462_r == null) updateMove(info);
      // Windows farther than MAX_DISTANCE from the camera are neither pumped for new frames nor
      // drawn.
      final boolean inRange = Math.sqrt(info.func_216785_c().func_72436_e(window.center)) <= MAX_DISTANCE;
      if (inRange) {
        window.pumpBrowserFrames();
        window.draw(event.getMatrixStack(), info);
      }
    }
  }

  /**
   * The event goes to the first tab whose browser equals the event's browser, and the method
   * returns after that match. Events for a browser no tab holds any more, such as one whose window
   * closed, are dropped.
   */
  private void applyBrowserEvent(final BrowserLoadEvent event) {
    for (final BrowserWindow window : windows) {
      for (final BrowserTab tab : window.tabs) {
        if (tab.browser == null || !tab.browser.equals(event.browser)) continue;
        if (event.kind == BrowserLoadEvent.STARTED) {
          tab.loaded = false;
          tab.status = "Загрузка " + compactUrl(event.detail);
        } else if (event.kind == BrowserLoadEvent.FINISHED) {
          tab.loaded = true;
          tab.status = event.code > 0
              ? "Загружено, HTTP " + event.code
              : "Страница загружена";
          tab.currentUrl = event.detail;
          rememberHistory(event.detail, tab.title);
          // The theme is injected again after each finished load, because a new document does not
          // carry the style element added to the old one.
          window.applyPageTheme(event.browser);
        } else if (event.kind == BrowserLoadEvent.FAILED) {
          tab.loaded = false;
          tab.status = "Ошибка загрузки: " + shortDetail(event.detail);
        } else if (event.kind == BrowserLoadEvent.ADDRESS) {
          tab.currentUrl = event.detail;
        } else if (event.kind == BrowserLoadEvent.EDITABLE) {
          tab.editableFocus = event.code != 0;
          // Losing editable focus ends capture at once, so game movement resumes without waiting
          // for the next tick.
          if (!tab.editableFocus) {
            releaseInputCapture(Minecraft.func_71410_x());
          }
        } else if (event.kind == BrowserLoadEvent.TITLE) {
          tab.title = event.detail;
          // The title updates the history entry that matches the tab's current URL, not the URL at
          // load time.
          updateHistoryTitle(tab.currentUrl, event.detail);
        }
        return;
      }
    }
  }

  /**
   * Empty URLs and data: or file: pages are not recorded. A repeat visit moves the URL to the
   * front; for example visiting A, B, A leaves [A, B]. The list is cut to 500 and the whole file
   * is rewritten after every visit.
   */
  private void rememberHistory(final String rawUrl, final String title) {
    final String url = rawUrl == null ? "" : rawUrl.trim();
    if (url.isEmpty() || url.startsWith("data:") || url.startsWith("file:")) return;
    history.removeIf(entry -> entry.url.equals(url));
    history.add(0, new BrowserHistoryEntry(
        url, cleanHistoryTitle(title), System.currentTimeMillis()));
    while (history.size() > HISTORY_LIMIT) history.remove(history.size() - 1);
    saveHistory();
  }

  /**
   * Each line is read as timestamp, Base64 URL and optional Base64 title, separated by tabs. Lines
   * with fewer than two fields or a bad timestamp are skipped, and reading stops at 500 entries.
   * The file order is kept, which saveHistory writes newest first.
   */
  private void loadHistory() {
    final Path file = historyFile();
    if (!Files.isRegularFile(file)) return;
    try {
      for (final String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
        // The limit of -1 keeps trailing empty fields, so a line whose title encodes to nothing
        // still yields a third part.
        final String[] parts = line.split("\\t", -1);
        if (parts.length < 2) continue;
        final long timestamp;
        try {
          timestamp = Long.parseLong(parts[0]);
        } catch (final NumberFormatException error) {
          continue;
        }
        final String url = decodeHistory(parts[1]);
        final String title = parts.length > 2 ? decodeHistory(parts[2]) : "";
        // Entries whose URL decodes to empty are skipped, but they still count toward nothing and
        // do not stop the loop.
        if (!url.isEmpty()) history.add(new BrowserHistoryEntry(url, title, timestamp));
        if (history.size() >= HISTORY_LIMIT) break;
      }
    } catch (final IOException | IllegalArgumentException ignored) {
      history.clear();
    }
  }

  /**
   * Only the first entry with this URL is changed, and only when its title differs. The file is
   * rewritten only on a real change, and the visit time is kept.
   */
  private void updateHistoryTitle(final String url, final String rawTitle) {
    final String title = cleanHistoryTitle(rawTitle);
    if (url == null || url.isEmpty() || title.isEmpty()) return;
    for (int index = 0; index < history.size(); index++) {
      final BrowserHistoryEntry entry = history.get(index);
      if (!entry.url.equals(url) || entry.title.equals(title)) continue;
      history.set(index, new BrowserHistoryEntry(entry.url, title, entry.visitedAt));
      saveHistory();
      return;
    }
  }

  /**
   * The whole list is written on every save, with each field Base64-encoded so tabs and newlines
   * in URLs or titles cannot break rows. On an IO failure the history is still kept in memory
   * until the next successful save.
   */
  private void saveHistory() {
    final Path file = historyFile();
    final List<String> rows = new ArrayList<>();
    for (final BrowserHistoryEntry entry : history) {
      rows.add(entry.visitedAt + "\t"
          + encodeHistory(entry.url) + "\t"
          + encodeHistory(entry.title));
    }
    try {
      // The parent folder is created first so the first save works on a fresh game directory.
      Files.createDirectories(file.getParent());
      Files.write(file, rows, StandardCharsets.UTF_8,
          java.nio.file.StandardOpenOption.CREATE,
          java.nio.file.StandardOpenOption.TRUNCATE_EXISTING,
          java.nio.file.StandardOpenOption.WRITE);
    } catch (final IOException ignored) {
    }
  }

  private static Path historyFile() {
    return FMLPaths.GAMEDIR.get()
        .resolve("holyhelper").resolve("browser-history.tsv");
  }

  /**
   * A null value is stored as an empty string.
   */
  private static String encodeHistory(final String value) {
    return Base64.getEncoder().encodeToString((value == null ? "" : value)
        .getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Invalid input throws IllegalArgumentException, which loadHistory catches.
   */
  private static String decodeHistory(final String value) {
    return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
  }

  /**
   * Line breaks and tabs become spaces, and the result is at most 120 characters. For example, a
   * 130-character title becomes its first 117 characters plus "...".
   */
  private static String cleanHistoryTitle(final String value) {
    final String clean = (value == null ? "" : value)
        .replace('\t', ' ').replace('\n', ' ').replace('\r', ' ').trim();
    return clean.length() > 120 ? clean.substring(0, 117) + "..." : clean;
  }

  /**
   * receiveCanceled makes this run even after another handler cancelled the event. Nothing is
   * handled while there are no windows or while the other runtime holds input.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
  public void mouse(final InputEvent.MouseInputEvent event) {
    final Minecraft mc = Minecraft.func_71410_x();
    if (windows.isEmpty() || WorldTelegramRuntime.INSTANCE.capturesInput()) return;
    if (mc.field_71462_r != null && inputCaptured) mc.func_147108_a(null);
    // The press fields are copied and reset first, so every return path below leaves no press
    // pending.
    if (event.getAction() == GLFW.GLFW_RELEASE) {
      final BrowserWindow pressWindow = pressedWindow;
      pressedWindow = null;
      final int pressButton = pressedButton;
      pressedButton = -1;
      final boolean pressInContent = pressedInContent;
      pressedInContent = false;
      // Releasing any button ends a window move, and the release is swallowed.
      if (movingWindow != null) {
        movingWindow = null;
        cancel(event);
        return;
      }
      // A dragged tab stays put only if it is released over the header of the window it came from.
      // Releasing over nothing, over another window, or over the content area (y >= 72) detaches
      // it into a new window.
      if (draggingTab != null) {
        final BrowserTab tab = draggingTab;
        draggingTab = null;
        final Hit current = hit();
        if (current.window == null || current.window != pressWindow
            || current.y >= HEADER_HEIGHT) {
          detach(pressWindow, tab);
        }
        cancel(event);
        return;
      }
      // The browser gets the button-up where it was pressed. It uses the current point if the ray
      // still hits that window, or the last recorded page point if it does not, and the pressed
      // button rather than the release event's button.
      if (pressWindow != null && pressInContent
          && pressWindow.activeBrowser() != null) {
        final Hit releaseHit = hit(pressWindow);
        final int x = releaseHit.valid ? releaseHit.x : lastPressedX;
        final int y = releaseHit.valid ? releaseHit.y - HEADER_HEIGHT : lastPressedY;
        pressWindow.activeBrowser()
            .injectMouseMove(x, y, modifiers(), false);
        pressWindow.activeBrowser().injectMouseButton(
            x, y, modifiers(),
            awtButton(pressButton >= 0 ? pressButton : event.getButton()),
            false, 1);
        cancel(event);
      }
      return;
    }
    // Only presses go on from here; other actions such as repeats are ignored.
    if (event.getAction() != GLFW.GLFW_PRESS) return;
    final Hit hit = hit();
    // A press that misses every window ends capture and is not cancelled, so the game still
    // handles the click.
    if (!hit.valid) {
      releaseInputCapture(mc);
      return;
    }
    final BrowserWindow window = hit.window;
    // This event cannot be cancelled and the game has already queued the click, so the attack
    // and use bindings are released to keep it from attacking or using items through the window.
    releaseBinding(mc.field_71474_y.field_74312_F);
    releaseBinding(mc.field_71474_y.field_74313_G);
    // Capture starts only when the active tab reports an editable element with focus; a click on
    // ordinary page content releases it.
    if (window.activeTabEditable()) acquireInputCapture(mc, hit);
    else releaseInputCapture(mc);
    pressedWindow = window;
    pressedButton = event.getButton();
    pressedInContent = false;
    // Header left-clicks are checked from the right: close, then settings, then tab slots at x /
    // 280. The slot right after the last tab adds a tab, and anything beyond it grabs the window.
    // For example, with 2 tabs x = 600 gives index 2, a new tab, and x = 900 gives index 3, a
    // move.
    if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT && hit.y < HEADER_HEIGHT) {
      if (hit.x >= SURFACE_WIDTH - CLOSE_WIDTH) {
        closeWindow(window);
      } else if (hit.x >= SURFACE_WIDTH - CLOSE_WIDTH - SETTINGS_WIDTH) {
        window.settingsOpen = !window.settingsOpen;
      } else {
        final int tabIndex = hit.x / TAB_WIDTH;
        if (tabIndex < window.tabs.size()) {
          window.selectTab(tabIndex);
          // Pressing a tab both selects it and starts a possible drag; the release decides whether
          // it detaches.
          draggingTab = window.tabs.get(tabIndex);
        } else if (tabIndex == window.tabs.size()) {
          window.addTab(startPageUrl());
        } else {
          // The grab stores the surface pixel and the hit distance, so the window starts its move
          // without jumping away from the crosshair.
          movingWindow = window;
          moveGrabX = hit.x;
          moveGrabY = hit.y;
          moveDistance = hit.distance;
          moveFrameNanos = System.nanoTime();
        }
      }
      cancel(event);
      return;
    }
    // While settings are open, every click below the header goes to the panel handler; clicks left
    // of the panel close it there.
    if (window.settingsOpen && hit.y >= HEADER_HEIGHT) {
      clickBrowserSettings(window, hit.x, hit.y);
      cancel(event);
      return;
    }
    final IBrowser browser = window.activeBrowser();
    if (browser != null && hit.y >= HEADER_HEIGHT) {
      // A content press records the page point for the release fallback and sends a move and then
      // a button-down. pressedButton is already set, so the modifier mask includes the pressed
      // button.
      pressedInContent = true;
      lastPressedX = hit.x;
      lastPressedY = hit.y - HEADER_HEIGHT;
      window.updateFocus(true, hit);
      browser.injectMouseMove(hit.x, hit.y - HEADER_HEIGHT, modifiersWithButtons(), false);
      browser.injectMouseButton(
          hit.x, hit.y - HEADER_HEIGHT, modifiersWithButtons(),
          awtButton(event.getButton()), true, 1);
    }
    // Presses that hit a window are cancelled even when its tab has no browser yet.
    cancel(event);
  }

  /**
   * While a window is being moved, scrolling changes its distance instead of reaching the page.
   * Each step is 0.35 blocks, clamped to the range 0.75 to 15.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
  public void scroll(final InputEvent.MouseScrollEvent event) {
    final Minecraft mc = Minecraft.func_71410_x();
    if (WorldTelegramRuntime.INSTANCE.capturesInput()) return;
    if (movingWindow != null && mc.field_71462_r == null
        && event.getScrollDelta() != 0.0D) {
      moveDistance = zoomDistance(moveDistance, event.getScrollDelta());
      updateMove(mc.field_71460_t.func_215316_n());
      event.setCanceled(true);
      return;
    }
    if (mc.field_71462_r != null && inputCaptured) mc.func_147108_a(null);
    else if (mc.field_71462_r != null) return;
    // Scrolling at a window also starts or ends capture by the active tab's editable state, the
    // same way a click does.
    final Hit hit = hit();
    if (!hit.valid) {
      releaseInputCapture(mc);
      return;
    }
    if (hit.window.activeTabEditable()) acquireInputCapture(mc, hit);
    else releaseInputCapture(mc);
    // An open settings panel swallows all scrolling on that window.
    if (hit.window.settingsOpen) {
      event.setCanceled(true);
      return;
    }
    final IBrowser browser = hit.window.activeBrowser();
    if (browser != null && hit.y >= HEADER_HEIGHT) {
      hit.window.updateFocus(true, hit);
      browser.injectMouseMove(hit.x, hit.y - HEADER_HEIGHT, modifiersWithButtons(), false);
      final double delta = event.getScrollDelta();
      // The scroll delta is scaled by 100 and rounded; 1.0 gives 100. A tiny nonzero delta such as
      // 0.004 rounds to 0 and is forced to 1 or -1 so it still scrolls.
      int wheelDelta = (int) Math.round(delta * 100.0D);
      if (wheelDelta == 0 && delta != 0.0D) wheelDelta = delta > 0.0D ? 1 : -1;
      browser.injectMouseWheel(hit.x, hit.y - HEADER_HEIGHT,
          modifiersWithButtons(), 1, wheelDelta);
    }
    event.setCanceled(true);
  }

  /**
   * Keys go to the captured hit while capture is active, otherwise to the current ray hit. They
   * only reach a browser when its active tab has editable focus; in any other case capture is
   * released and the game keeps the key.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
  public void keyboard(final InputEvent.KeyInputEvent event) {
    final Minecraft mc = Minecraft.func_71410_x();
    if (WorldTelegramRuntime.INSTANCE.capturesInput()) return;
    if (mc.field_71462_r != null && inputCaptured) mc.func_147108_a(null);
    else if (mc.field_71462_r != null) return;
    final Hit hit = inputCaptured ? capturedHit : hit();
    if (!hit.valid || !hit.window.activeTabEditable()) {
      releaseInputCapture(mc);
      return;
    }
    // Pressing Escape blurs the focused page element through JavaScript, clears the tab's editable
    // flag and ends capture, so Escape never reaches the page as a key.
    if (event.getAction() != GLFW.GLFW_RELEASE
        && event.getKey() == GLFW.GLFW_KEY_ESCAPE) {
      final IBrowser activeBrowser = hit.window.activeBrowser();
      if (activeBrowser instanceof CefBrowser) {
        final CefBrowser cefBrowser = (CefBrowser) activeBrowser;
        cefBrowser.executeJavaScript(
            "if(document.activeElement)document.activeElement.blur();",
            cefBrowser.getURL(), 0);
      }
      hit.window.setEditableFocus(false);
      releaseInputCapture(mc);
      cancel(event);
      return;
    }
    acquireInputCapture(mc, hit);
    final IBrowser browser = hit.window.activeBrowser();
    if (browser == null) {
      cancel(event);
      return;
    }
    final int action = event.getAction();
    // The browser expects AWT key codes, so editing and navigation keys are translated.
    final int keyCode = browserKeyCode(event.getKey());
    final int modifiers = modifiersWithButtons();
    // Characters come from this only for Enter, Tab and Backspace, or for keys held with Ctrl or
    // Alt; plain text arrives through charTyped instead.
    final char typed = browserKeyCharacter(event.getKey(), modifiers);
    // Plain printable keys with no character are swallowed, so a letter is not sent twice. With
    // Ctrl held, the C key yields 'C' and the press is sent as a shortcut.
    if (printableKey(event.getKey()) && typed == KeyEvent.CHAR_UNDEFINED) {
      cancel(event);
      return;
    }
    // Repeats are treated as presses, so held keys repeat in the page.
    if (action == GLFW.GLFW_RELEASE) {
      browser.injectKeyReleasedByKeyCode(keyCode, typed, modifiers);
    } else {
      browser.injectKeyPressedByKeyCode(keyCode, typed, modifiers);
      // Enter also sends a typed newline after the press.
      if (event.getKey() == GLFW.GLFW_KEY_ENTER || event.getKey() == GLFW.GLFW_KEY_KP_ENTER) {
        browser.injectKeyTyped('\n', KeyEvent.VK_ENTER, modifiers);
      }
    }
    cancel(event);
  }

  /**
   * Typed text is accepted only in the content area of a window whose active tab is editable, and
   * returns true when consumed. Character.toChars splits code points above U+FFFF into a surrogate
   * pair; for example U+1F600 is sent as two typed chars.
   */
  public boolean charTyped(final int codePoint, final int modifiers) {
    final Minecraft mc = Minecraft.func_71410_x();
    if (WorldTelegramRuntime.INSTANCE.capturesInput()
        || mc.field_71462_r != null || codePoint <= 0) return false;
    final Hit hit = inputCaptured ? capturedHit : hit();
    if (!hit.valid || hit.y < HEADER_HEIGHT || !hit.window.activeTabEditable()) {
      return false;
    }
    acquireInputCapture(mc, hit);
    final IBrowser browser = hit.window.activeBrowser();
    // The text still counts as consumed when the tab has no browser yet, so it does not reach the
    // game.
    if (browser == null) return true;
    hit.window.updateFocus(true, hit);
    for (final char typed : Character.toChars(codePoint)) {
      browser.injectKeyTyped(typed, typed, modifiersWithButtons());
    }
    return true;
  }

  /**
   * Reports true when this runtime or the other runtime holds input.
   */
  public boolean capturesInput() {
    final Minecraft mc = Minecraft.func_71410_x();
    if (mc.field_71462_r != null) return inputCaptured
        || WorldTelegramRuntime.INSTANCE.capturesInput();
    return inputCaptured || WorldTelegramRuntime.INSTANCE.capturesInput();
  }

  /**
   * Recomputed each tick. An existing capture is kept while its window is still listed and its
   * active tab is still editable, and game input is suppressed again on every such tick. Otherwise
   * the current ray hit decides, so looking at an editable window starts capture without a click.
   */
  private void updateInputCapture(final Minecraft mc) {
    if (windows.isEmpty() || mc.field_71441_e == null
        || mc.field_71439_g == null) {
      releaseInputCapture(mc);
      return;
    }
    if (mc.field_71462_r != null && inputCaptured) mc.func_147108_a(null);
    if (mc.field_71462_r != null) {
      releaseInputCapture(mc);
      return;
    }
    if (inputCaptured && capturedHit.valid
        && windows.contains(capturedHit.window)
        && capturedHit.window.activeTabEditable()) {
      suppressMinecraftInput(mc);
      return;
    }
    final Hit hit = hit();
    if (hit.valid && hit.window.activeTabEditable()) acquireInputCapture(mc, hit);
    else releaseInputCapture(mc);
  }

  /**
   * Capture also focuses the hit window and clears game bindings at once, not only on the next
   * tick.
   */
  private void acquireInputCapture(final Minecraft mc, final Hit hit) {
    inputCaptured = true;
    capturedHit = hit;
    if (hit.valid && hit.window != null) hit.window.updateFocus(true, hit);
    suppressMinecraftInput(mc);
  }

  /**
   * Movement input is re-synced only on a real change from captured to released, so repeated
   * release calls are cheap.
   */
  private void releaseInputCapture(final Minecraft mc) {
    if (!inputCaptured) {
      capturedHit = Hit.INVALID;
      return;
    }
    inputCaptured = false;
    capturedHit = Hit.INVALID;
    HolyHelperScreen.syncMovementInput(mc);
  }

  /**
   * The movement input and this mod's three bindings are cleared first, then every KeyBinding or
   * KeyBinding array declared on the settings class.
   */
  private void suppressMinecraftInput(final Minecraft mc) {
    HolyHelperScreen.clearMovementInput(mc);
    releaseBinding(ClientBootstrap.OPEN_MENU);
    releaseBinding(ClientBootstrap.OPEN_BROWSER);
    releaseBinding(ClientBootstrap.OPEN_TELEGRAM);
    final GameSettings settings = mc.field_71474_y;
    if (settings == null) return;
    // Fields for which setAccessible throws are left out of the cache, so they are never read
    // later.
    if (keyBindingFields == null) {
      keyBindingFields = new ArrayList<>();
      for (final java.lang.reflect.Field field : settings.getClass().getDeclaredFields()) {
        if (field.getType() != KeyBinding.class
            && field.getType() != KeyBinding[].class) continue;
        try {
          field.setAccessible(true);
          keyBindingFields.add(field);
        } catch (final RuntimeException ignored) {
          // Остальные Forge/Minecraft-поля остаются доступными.
        }
      }
    }
    for (final java.lang.reflect.Field field : keyBindingFields) {
      try {
        final Object value = field.get(settings);
        if (value instanceof KeyBinding) releaseBinding((KeyBinding) value);
        else if (value instanceof KeyBinding[]) {
          for (final KeyBinding binding : (KeyBinding[]) value) releaseBinding(binding);
        }
      } catch (IllegalAccessException | RuntimeException ignored) {
      }
    }
  }

  /**
   * The pressed state is cleared, then queued presses are drained; at most 64 are consumed per
   * call.
   */
  static void releaseBinding(final KeyBinding binding) {
    if (binding == null) return;
    binding.func_225593_a_(false);
    int pressed = 0;
    while (pressed++ < 64 && binding.func_151468_f()) {}
  }

  /**
   * A window is only created with a world and a player present and field_71462_r null. Its basis
   * comes from the camera: right is look crossed with up, and the normal points back toward the
   * viewer, which hit() relies on. It is not created when safeCenter finds no room.
   */
  private void createWindow(final String initialUrl) {
    final Minecraft mc = Minecraft.func_71410_x();
    if (mc.field_71441_e == null || mc.field_71439_g == null || mc.field_71462_r != null) return;
    final ActiveRenderInfo info = mc.field_71460_t.func_215316_n();
    final Vector3d look = new Vector3d(info.func_227996_l_()).func_72432_b();
    final Vector3d center = safeCenter(mc, info.func_216785_c(), look);
    if (center == null) return;
    final Vector3d up = new Vector3d(info.func_227997_m_()).func_72432_b();
    final Vector3d right = look.func_72431_c(up).func_72432_b();
    final BrowserWindow window = new BrowserWindow(
        center, right, up, look.func_186678_a(-1.0D), info.func_227995_f_().func_227068_g_());
    window.addTab(initialUrl == null ? startPageUrl() : initialUrl);
    windows.add(window);
    currentWorld = mc.field_71441_e;
  }

  /**
   * A block ray runs from the eye to 3.4 blocks ahead. If it hits, the window is set 0.18 blocks
   * in front of the hit, capped at 3.4. A block at 2.0 gives 1.82; a block at 0.6 gives 0.42,
   * which is under 0.55, so null is returned and no window is placed.
   */
  private Vector3d safeCenter(final Minecraft mc, final Vector3d eye, final Vector3d look) {
    final Vector3d desired = eye.func_178787_e(look.func_186678_a(SPAWN_DISTANCE));
    final RayTraceResult block = mc.field_71441_e.func_217299_a(
        new RayTraceContext(
            eye, desired, RayTraceContext.BlockMode.COLLIDER,
            RayTraceContext.FluidMode.NONE, mc.field_71439_g));
    if (block.func_216346_c() != RayTraceResult.Type.BLOCK) return desired;
    final double distance = Math.min(SPAWN_DISTANCE, Math.sqrt(eye.func_72436_e(block.getLocation())) - 0.18D);
    return Double.isFinite(distance) && distance >= 0.55D
        ? eye.func_178787_e(look.func_186678_a(distance)) : null;
  }

  /**
   * The tab moves into a new window facing the camera and keeps its browser. The source drops out
   * of the list if it becomes empty, but it is not closed.
   */
  private void detach(final BrowserWindow source, final BrowserTab tab) {
    if (source == null) return;
    source.defocusAll();
    // If the tab is no longer in the source, nothing changes.
    if (!source.tabs.remove(tab)) return;
    source.focused = false;
    if (source.tabs.isEmpty()) windows.remove(source);
    else source.activeTab = Math.min(source.activeTab, source.tabs.size() - 1);

    final Minecraft mc = Minecraft.func_71410_x();
    final ActiveRenderInfo info = mc.field_71460_t.func_215316_n();
    final Vector3d look = new Vector3d(info.func_227996_l_()).func_72432_b();
    final Vector3d desired = safeCenter(mc, info.func_216785_c(), look);
    // When there is no room for the new window, the tab goes back to the end of the source's tabs
    // and the source is relisted if it had been removed.
    if (desired == null) {
      source.tabs.add(tab);
      if (!windows.contains(source)) windows.add(source);
      return;
    }
    final Vector3d up = new Vector3d(info.func_227997_m_()).func_72432_b();
    final BrowserWindow detached = new BrowserWindow(
        desired, look.func_72431_c(up).func_72432_b(), up,
        look.func_186678_a(-1.0D), info.func_227995_f_().func_227068_g_());
    detached.tabs.add(tab);
    detached.activeTab = 0;
    windows.add(detached);
  }

  /**
   * The moved window is turned each frame to face the camera. Its center is then offset from a
   * point moveDistance along the look ray so the grabbed pixel stays on that point. For example, a
   * grab at (1800, 36) gives localX (0.9375 - 0.5) * 5.6 = 2.45 and localY (0.5 - 0.0333) * 3.15 =
   * 1.47, so the target is the anchor minus right * 2.45 minus up * 1.47.
   */
  private void updateMove(final ActiveRenderInfo info) {
    final Vector3d look = new Vector3d(info.func_227996_l_()).func_72432_b();
    final Vector3d up = new Vector3d(info.func_227997_m_()).func_72432_b();
    final Vector3d right = look.func_72431_c(up).func_72432_b();
    movingWindow.right = right;
    movingWindow.up = up;
    movingWindow.normal = look.func_186678_a(-1.0D);
    movingWindow.orientation = info.func_227995_f_().func_227068_g_();
    final Vector3d anchor = info.func_216785_c().func_178787_e(look.func_186678_a(moveDistance));
    final double localX = (moveGrabX / SURFACE_WIDTH - 0.5D) * WORLD_WIDTH;
    final double localY = (0.5D - moveGrabY / SURFACE_HEIGHT) * WORLD_HEIGHT;
    final Vector3d target = anchor.func_178788_d(movingWindow.right.func_186678_a(localX))
        .func_178788_d(movingWindow.up.func_186678_a(localY));
    movingWindow.center = smoothPosition(movingWindow.center, target, moveFrameNanos);
    // The frame time is stamped after smoothing, so the next call measures the gap between frames.
    moveFrameNanos = System.nanoTime();
  }

  /**
   * Exponential approach with alpha = 1 - e^(-18 * dt), where dt is the time since the last frame
   * clamped to 0..0.1 s, or 1/60 s on the first call. At 60 fps alpha is about 0.26; at a 0.1 s
   * gap it is about 0.83, so motion does not depend on frame rate.
   */
  private static Vector3d smoothPosition(
      final Vector3d current,
      final Vector3d target,
      final long previousNanos) {
    final long now = System.nanoTime();
    final double elapsed = previousNanos <= 0L
        ? 1.0D / 60.0D
        : Math.min(0.1D, Math.max(0.0D, (now - previousNanos) / 1_000_000_000.0D));
    final double alpha = 1.0D - Math.exp(-18.0D * elapsed);
    return current.func_186678_a(1.0D - alpha).func_178787_e(target.func_186678_a(alpha));
  }

  private static double zoomDistance(final double current, final double scroll) {
    return Math.max(0.75D, Math.min(MAX_DISTANCE, current + scroll * 0.35D));
  }

  private BrowserWindow hoveredWindow() {
    return hit().window;
  }

  /**
   * INVALID has infinite distance, so any valid hit replaces it. Of equally distant windows, the
   * one earlier in the list wins.
   */
  private Hit hit() {
    Hit nearest = Hit.INVALID;
    for (final BrowserWindow window : windows) {
      final Hit hit = hit(window);
      if (hit.valid && hit.distance < nearest.distance) nearest = hit;
    }
    return nearest;
  }

  /**
   * Ray-plane test: denominator is look · normal, which is negative when the window faces the
   * viewer. Values at or above -0.00001 mean edge-on or from behind and count as a miss. A block
   * between the eye and the point also blocks the hit. The point is projected onto right and up
   * and mapped to pixels; for example localX 0 gives u 960, and localY 1.575 gives v 0, the top
   * row.
   */
  private Hit hit(final BrowserWindow window) {
    final Minecraft mc = Minecraft.func_71410_x();
    if (mc.field_71439_g == null || mc.field_71441_e == null) return Hit.INVALID;
    final ActiveRenderInfo info = mc.field_71460_t.func_215316_n();
    final Vector3d eye = info.func_216785_c();
    final Vector3d look = new Vector3d(info.func_227996_l_()).func_72432_b();
    final double denominator = look.func_72430_b(window.normal);
    if (denominator >= -0.00001D) return Hit.INVALID;
    final double distance = window.center.func_178788_d(eye)
        .func_72430_b(window.normal) / denominator;
    // A plane behind the eye or beyond MAX_DISTANCE is a miss even if the window is large.
    if (distance <= 0.0D || distance > MAX_DISTANCE) return Hit.INVALID;
    final Vector3d point = eye.func_178787_e(look.func_186678_a(distance));
    final RayTraceResult block = mc.field_71441_e.func_217299_a(
        new RayTraceContext(
            eye, point, RayTraceContext.BlockMode.COLLIDER,
            RayTraceContext.FluidMode.NONE, mc.field_71439_g));
    if (block.func_216346_c() == RayTraceResult.Type.BLOCK) return Hit.INVALID;
    final Vector3d offset = point.func_178788_d(window.center);
    final double localX = offset.func_72430_b(window.right);
    final double localY = offset.func_72430_b(window.up);
    final double u = (localX / WORLD_WIDTH + 0.5D) * SURFACE_WIDTH;
    final double v = (0.5D - localY / WORLD_HEIGHT) * SURFACE_HEIGHT;
    // Points outside the surface rectangle miss. Valid coordinates are truncated to int and lie in
    // 0..1919 by 0..1079.
    if (u < 0.0D || u >= SURFACE_WIDTH || v < 0.0D || v >= SURFACE_HEIGHT) {
      return Hit.INVALID;
    }
    return new Hit(window, (int) u, (int) v, distance);
  }

  /**
   * A closed window also ends capture if it held it, so keys do not go to a browser that was shut
   * down.
   */
  private void closeWindow(final BrowserWindow window) {
    windows.remove(window);
    window.close();
    if (capturedHit.window == window) releaseInputCapture(Minecraft.func_71410_x());
  }

  /**
   * Every window is shut down, and all press, move and drag state is cleared with the capture.
   */
  private void closeAll() {
    for (final BrowserWindow window : windows) window.close();
    windows.clear();
    pressedWindow = null;
    movingWindow = null;
    draggingTab = null;
    pressedButton = -1;
    pressedInContent = false;
    releaseInputCapture(Minecraft.func_71410_x());
  }

  /**
   * The panel covers x >= 1330, and a click left of it closes the panel. Bands by y: 112-165
   * cycles the theme, 178-231 clears cookies, 244-291 clears history, and 920-973 is the pager.
   * Below 330, each 58-pixel row opens a history entry.
   */
  private void clickBrowserSettings(final BrowserWindow window, final int x, final int y) {
    if (x < SURFACE_WIDTH - 590) {
      window.settingsOpen = false;
      return;
    }
    if (y >= 112 && y < 166) {
      // The theme index wraps around all themes; changing it reapplies CSS to every tab of this
      // window.
      window.themeIndex = (window.themeIndex + 1) % BrowserTheme.VALUES.length;
      window.applyPageTheme();
      return;
    }
    if (y >= 178 && y < 232) {
      boolean cleared = false;
      try {
        final CefCookieManager manager = CefCookieManager.getGlobalManager();
        // The status text follows the boolean returned by the cookie manager; a null manager
        // counts as not cleared.
        cleared = manager != null && manager.deleteCookies("", "");
        final BrowserTab tab = window.activeTab();
        if (tab != null) {
          tab.status = cleared
              ? "Файлы cookie очищаются"
              : "Не удалось очистить cookie";
        }
      } catch (final RuntimeException | LinkageError error) {
        final BrowserTab tab = window.activeTab();
        if (tab != null) tab.status = "Ошибка очистки cookie";
      }
      return;
    }
    if (y >= 244 && y < 292) {
      // Clearing history resets this window's page and writes the empty file at once.
      history.clear();
      window.historyPage = 0;
      saveHistory();
      return;
    }
    // The page count is the ceiling of size / 10, at least 1; 23 entries give 3 pages. Clicks left
    // of x = 1625 go back a page, others go forward, clamped to the range.
    if (y >= 920 && y < 974) {
      final int pages = Math.max(1,
          (history.size() + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE);
      if (x < SURFACE_WIDTH - 295) {
        window.historyPage = Math.max(0, window.historyPage - 1);
      } else {
        window.historyPage = Math.min(pages - 1, window.historyPage + 1);
      }
      return;
    }
    // The y >= 330 check is needed because Java division truncates toward zero: y = 300 gives row
    // 0. Each row is 58 pixels, so y = 400 on page 2 is row 1, which is history index 21.
    final int row = (y - 330) / 58;
    final int historyIndex = window.historyPage * HISTORY_PAGE_SIZE + row;
    if (y >= 330 && row >= 0 && row < HISTORY_PAGE_SIZE && historyIndex >= 0
        && historyIndex < history.size()) {
      final IBrowser browser = window.activeBrowser();
      if (browser != null) {
        browser.loadURL(history.get(historyIndex).url);
        window.settingsOpen = false;
      }
    }
  }

  /**
   * Right maps to BUTTON3, middle to BUTTON2, and every other button, left included, to BUTTON1.
   */
  private static int awtButton(final int glfwButton) {
    return glfwButton == GLFW.GLFW_MOUSE_BUTTON_RIGHT
        ? MouseEvent.BUTTON3
        : glfwButton == GLFW.GLFW_MOUSE_BUTTON_MIDDLE
            ? MouseEvent.BUTTON2 : MouseEvent.BUTTON1;
  }

  /**
   * Reads the live key state from GLFW for the game window; either the left or the right key sets
   * each mask.
   */
  private static int modifiers() {
    final long window = Minecraft.func_71410_x().func_228018_at_().func_198092_i();
    int result = 0;
    if (down(window, GLFW.GLFW_KEY_LEFT_CONTROL)
        || down(window, GLFW.GLFW_KEY_RIGHT_CONTROL)) {
      result |= KeyEvent.CTRL_DOWN_MASK;
    }
    if (down(window, GLFW.GLFW_KEY_LEFT_SHIFT)
        || down(window, GLFW.GLFW_KEY_RIGHT_SHIFT)) {
      result |= KeyEvent.SHIFT_DOWN_MASK;
    }
    if (down(window, GLFW.GLFW_KEY_LEFT_ALT)
        || down(window, GLFW.GLFW_KEY_RIGHT_ALT)) {
      result |= KeyEvent.ALT_DOWN_MASK;
    }
    return result;
  }

  /**
   * Adds the mask for the button recorded at press; with pressedButton -1 no button mask is added.
   */
  private int modifiersWithButtons() {
    int result = modifiers();
    if (pressedButton == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
      result |= KeyEvent.BUTTON1_DOWN_MASK;
    } else if (pressedButton == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
      result |= KeyEvent.BUTTON3_DOWN_MASK;
    } else if (pressedButton == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
      result |= KeyEvent.BUTTON2_DOWN_MASK;
    }
    return result;
  }

  /**
   * PRESS and REPEAT both count as down, since only RELEASE is excluded.
   */
  private static boolean down(final long window, final int key) {
    return GLFW.glfwGetKey(window, key) != GLFW.GLFW_RELEASE;
  }

  private static int browserKeyCode(final int key) {
    // GLFW numbers these keys from 256; letters, digits and most punctuation share AWT's codes.
    switch (key) {
      case GLFW.GLFW_KEY_ENTER:
      case GLFW.GLFW_KEY_KP_ENTER:
        return KeyEvent.VK_ENTER;
      case GLFW.GLFW_KEY_TAB: return KeyEvent.VK_TAB;
      case GLFW.GLFW_KEY_BACKSPACE: return KeyEvent.VK_BACK_SPACE;
      case GLFW.GLFW_KEY_INSERT: return KeyEvent.VK_INSERT;
      case GLFW.GLFW_KEY_DELETE: return KeyEvent.VK_DELETE;
      case GLFW.GLFW_KEY_RIGHT: return KeyEvent.VK_RIGHT;
      case GLFW.GLFW_KEY_LEFT: return KeyEvent.VK_LEFT;
      case GLFW.GLFW_KEY_DOWN: return KeyEvent.VK_DOWN;
      case GLFW.GLFW_KEY_UP: return KeyEvent.VK_UP;
      case GLFW.GLFW_KEY_PAGE_UP: return KeyEvent.VK_PAGE_UP;
      case GLFW.GLFW_KEY_PAGE_DOWN: return KeyEvent.VK_PAGE_DOWN;
      case GLFW.GLFW_KEY_HOME: return KeyEvent.VK_HOME;
      case GLFW.GLFW_KEY_END: return KeyEvent.VK_END;
      default: return key;
    }
  }

  /**
   * With Ctrl or Alt, a key code from SPACE to GRAVE_ACCENT becomes its char, so letters come out
   * upper case; Ctrl+C gives 'C'.
   */
  private static char browserKeyCharacter(final int key, final int modifiers) {
    if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) return '\n';
    if (key == GLFW.GLFW_KEY_TAB) return '\t';
    if (key == GLFW.GLFW_KEY_BACKSPACE) return '\b';
    if ((modifiers & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK)) != 0
        && key >= GLFW.GLFW_KEY_SPACE && key <= GLFW.GLFW_KEY_GRAVE_ACCENT) {
      return (char) key;
    }
    return KeyEvent.CHAR_UNDEFINED;
  }

  /**
   * This covers the GLFW range from SPACE through WORLD_2, the keys that also produce typed text.
   */
  private static boolean printableKey(final int key) {
    return key >= GLFW.GLFW_KEY_SPACE && key <= GLFW.GLFW_KEY_WORLD_2;
  }

  private static String safeUrl(final String raw) {
    final String value = raw == null ? "" : raw.trim();
    if (value.isEmpty()) return "https://www.google.com";
    final String lower = value.toLowerCase();
    if (lower.startsWith("https://") || lower.startsWith("http://")
        || lower.startsWith("data:text/html;base64,")) return value;
    if (!value.contains("://")) return "https://" + value;
    return "about:blank";
  }

  /**
   * The start page is inline HTML with a search form and a copy button, returned as a base64 data
   * URL. safeUrl accepts it, history skips it, and the tab label shows it as a new tab.
   */
  private static String startPageUrl() {
    final String page = "<!doctype html><html><head><meta charset='utf-8'>"
        + "<style>html,body{height:100%;margin:0}body{display:flex;"
        + "align-items:center;justify-content:center;background:radial-gradient("
        + "circle at 50% 30%,#263d53,#0c1118 68%);color:#fff;font-family:"
        + "'HolyHelper SF Pro','Segoe UI',sans-serif}.box{width:min(760px,80%);"
        + "text-align:center}h1{font-size:64px;margin:0 0 10px;letter-spacing:5px}"
        + "p{color:#91a9bc;font-size:20px}.support{display:flex;align-items:center;"
        + "justify-content:center;gap:12px;margin-top:22px}.support a{color:#66d4ff;"
        + "font-size:18px;text-decoration:none}.copy{padding:9px 16px!important;"
        + "font-size:16px!important}.copied{min-height:22px;font-size:15px;color:#78d99b}"
        + "form{display:flex;margin-top:36px;background:#192532;border:1px solid #334b60;"
        + "border-radius:18px;padding:8px}input{flex:1;font:22px inherit;color:#fff;"
        + "background:transparent;border:0;outline:0;padding:14px}button{font:20px inherit;"
        + "color:#fff;background:#2aabee;border:0;border-radius:13px;padding:0 28px}</style>"
        + "</head><body><div class='box'><h1>HOLY</h1><p>Браузер HolyHelper</p>"
        + "<form action='https://www.google.com/search'><input name='q' autofocus "
        + "placeholder='Поиск или адрес'><button>Открыть</button></form>"
        + "<div class='support'><a href='https://boosty.to/examplecreator'>boosty.to/examplecreator</a>"
        + "<button class='copy' type='button' onclick=\"var v='boosty.to/examplecreator',"
        + "s=document.getElementById('copied');function ok(){s.textContent="
        + "'Ссылка скопирована'};if(navigator.clipboard){navigator.clipboard."
        + "writeText(v).then(ok).catch(function(){fallback()})}else{fallback()}"
        + "function fallback(){var t=document.createElement('textarea');t.value=v;"
        + "document.body.appendChild(t);t.select();document.execCommand('copy');"
        + "t.remove();ok()}\">Копировать</button></div>"
        + "<div id='copied' class='copied'></div></div></body></html>";
    // UTF-8 is encoded before Base64 so the Cyrillic text survives the page's utf-8 meta.
    return "data:text/html;base64," + Base64.getEncoder()
        .encodeToString(page.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * The backslash is escaped first so the escapes added after it are not doubled. CR, LF and
   * U+2028/U+2029 are escaped because a raw line terminator would end the single-quoted literal.
   */
  private static String quoteJavaScript(final String value) {
    final String escaped = value
        .replace("\\", "\\\\").replace("'", "\\'")
        .replace("\r", "\\r").replace("\n", "\\n")
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029");
    return "'" + escaped + "'";
  }

  /**
   * Media is paused and loading stopped before close. Close sits in its own try so it still runs
   * if the first block throws; errors from both are swallowed.
   */
  static void shutdownBrowser(final IBrowser browser) {
    if (browser == null) return;
    try {
      if (browser instanceof CefBrowser) {
        final CefBrowser cef = (CefBrowser) browser;
        cef.executeJavaScript(
            "try{document.querySelectorAll('audio,video').forEach(function(m){try{"
                + "m.pause();m.removeAttribute('autoplay');m.removeAttribute('src');"
                + "m.load();}catch(e){}});if(navigator.mediaSession)"
                + "navigator.mediaSession.playbackState='none';}catch(e){}",
            cef.getURL(), 0);
        cef.stopLoad();
        cef.setFocus(false);
        cef.setWindowVisibility(false);
      }
    } catch (final RuntimeException | LinkageError ignored) {
    }
    try {
      browser.close();
    } catch (final RuntimeException | LinkageError ignored) {
    }
  }

  /**
   * An empty value shows a placeholder; longer values are cut to 69 characters plus "...", 72 in
   * all.
   */
  private static String compactUrl(final String raw) {
    final String value = raw == null ? "" : raw.trim();
    if (value.isEmpty()) return "страницы...";
    return value.length() > 72 ? value.substring(0, 69) + "..." : value;
  }

  /**
   * Null or blank errors get a fixed text; others are put on one line and cut to 120 characters.
   */
  private static String shortDetail(final String raw) {
    String value = raw == null ? "неизвестная ошибка" : raw;
    value = value.replace('\n', ' ').replace('\r', ' ').trim();
    if (value.isEmpty()) value = "неизвестная ошибка";
    return value.length() > 120 ? value.substring(0, 117) + "..." : value;
  }

  /**
   * Events that lack setCanceled, or whose call fails, are left as they are.
   */
  private static void cancel(final Object event) {
    try {
      // Invoked reflectively so any event type with setCanceled(boolean) can be cancelled; a
      // missing method or an event that cannot be cancelled is ignored.
      event.getClass().getMethod("setCanceled", boolean.class).invoke(event, true);
    } catch (final ReflectiveOperationException ignored) {
    }
  }

  /**
   * browser stays null until ensureBrowser creates it. initialUrl has already passed safeUrl. The
   * other fields are volatile and are written on the tick and read when drawing.
   */
  private static final class BrowserTab {
    private final String initialUrl;
    private IBrowser browser;
    private volatile String status = "Подготовка Chromium...";
    private volatile boolean loaded;
    private volatile boolean editableFocus;
    private volatile String title = "";
    private volatile String currentUrl = "";

    private BrowserTab(final String url) {
      initialUrl = safeUrl(url);
    }
  }

  /**
   * code carries the HTTP status for FINISHED and 1 or 0 for EDITABLE; other kinds send 0.
   */
  private static final class BrowserLoadEvent {
    private static final int STARTED = 0;
    private static final int FINISHED = 1;
    private static final int FAILED = 2;
    private static final int ADDRESS = 3;
    private static final int EDITABLE = 4;
    private static final int TITLE = 5;

    private final CefBrowser browser;
    private final int kind;
    private final int code;
    private final String detail;

    private BrowserLoadEvent(
        final CefBrowser browser,
        final int kind,
        final int code,
        final String detail) {
      this.browser = browser;
      this.kind = kind;
      this.code = code;
      this.detail = detail;
    }
  }

  private static final class BrowserHistoryEntry {
    private final String url;
    private final String title;
    private final long visitedAt;

    private BrowserHistoryEntry(
        final String url,
        final String title,
        final long visitedAt) {
      this.url = url;
      this.title = title;
      this.visitedAt = visitedAt;
    }
  }

  /**
   * Each theme pairs int colours passed to the header, tab and panel fill and text calls with CSS
   * colour strings for pages. colorScheme is dark or light.
   */
  private static final class BrowserTheme {
    private static final BrowserTheme[] VALUES = new BrowserTheme[] {
        new BrowserTheme("тёмная", "dark", -300936163, -298829495,
            -870571216, -1511688, -99542749, -7297865,
            -14339004, -870569674, -233498334, -869846718,
            "#10141d", "#18222e", "#e8eef8", "#96a8b9", "#69bff2", "#34465a"),
        new BrowserTheme("светлая", "light", -286198793, -1972242,
            -2958879, -14998224, -85069323, -11377291,
            -2694936, -857938709, -218761222, -3615778,
            "#f3f6f8", "#e5ebf0", "#1b2530", "#526575", "#236fa1", "#c3cfd8"),
        new BrowserTheme("бежевая", "light", -286728760, -594468,
            -2109257, -12766165, -84612131, -8754341,
            -1780549, -857023031, -218763809, -3426411,
            "#f5ecdc", "#eadcc4", "#3f352b", "#75695b", "#8a5b38", "#c8b495"),
        new BrowserTheme("лавандовая", "light", -286859022, -922374,
            -2568216, -13423549, -84742152, -9674626,
            -2173204, -857218831, -218762502, -3885605,
            "#f4f0fa", "#e7dff2", "#332c43", "#6c607e", "#7655a6", "#c8bcda"),
        new BrowserTheme("лесная", "dark", -300473057, -299088840,
            -870238933, -1510676, -99343844, -6638683,
            -14073803, -870304469, -233429473, -868985273,
            "#14221c", "#20352b", "#e8f2ec", "#9ab3a5", "#72c69b", "#3c5b4c"),
        new BrowserTheme("океанская", "light", -287576854, -1247243,
            -3481636, -14665155, -85264909, -10979462,
            -2955549, -857870870, -219219722, -5254964,
            "#edf7f5", "#d9ece9", "#203a3d", "#58777a", "#267b86", "#b6d3d0")
    };

    private final String name;
    private final String colorScheme;
    private final int header;
    private final int activeTab;
    private final int idleTab;
    private final int primary;
    private final int panel;
    private final int muted;
    private final int card;
    private final int history;
    private final int empty;
    private final int button;
    private final String pageBackground;
    private final String pageSurface;
    private final String pageText;
    private final String pageMuted;
    private final String pageLink;
    private final String pageBorder;

    private BrowserTheme(
        final String name, final String colorScheme, final int header,
        final int activeTab, final int idleTab, final int primary,
        final int panel, final int muted, final int card,
        final int history, final int empty, final int button,
        final String pageBackground, final String pageSurface,
        final String pageText, final String pageMuted,
        final String pageLink, final String pageBorder) {
      this.name = name;
      this.colorScheme = colorScheme;
      this.header = header;
      this.activeTab = activeTab;
      this.idleTab = idleTab;
      this.primary = primary;
      this.panel = panel;
      this.muted = muted;
      this.card = card;
      this.history = history;
      this.empty = empty;
      this.button = button;
      this.pageBackground = pageBackground;
      this.pageSurface = pageSurface;
      this.pageText = pageText;
      this.pageMuted = pageMuted;
      this.pageLink = pageLink;
      this.pageBorder = pageBorder;
    }

    /**
     * The script reuses one style element by id, so reapplying a theme replaces the CSS rather
     * than stacking it. It appends to head, or to the root when there is no head, and swallows
     * page errors.
     */
    private String pageScript() {
      return "(function(){try{var d=document.documentElement;"
          + "d.style.colorScheme='" + colorScheme + "';"
          + "d.dataset.holyhelperTheme='" + name + "';"
          + "var i='holyhelper-page-theme';var s=document.getElementById(i);"
          + "if(!s){s=document.createElement('style');s.id=i;"
          + "(document.head||d).appendChild(s);}"
          + "s.textContent=" + quoteJavaScript(pageCss()) + ";"
          + "}catch(e){}})();";
    }

    /**
     * Every rule uses !important so page styles cannot override the theme; the class and tag
     * selectors target specific site layouts.
     */
    private String pageCss() {
      return "html,body{background:" + pageBackground + "!important;"
          + "color:" + pageText + "!important;}"
          + "body,main,header,nav,form,#main,#search,#appbar,.sfbg,.CvDJxb,"
          + ".GKS7s,.f6F9Be,.Lu57id,.FalWJb,ytd-app,#content,"
          + "#page-manager,ytd-browse,ytd-watch-flexy,ytd-masthead,"
          + "#guide-content,tp-yt-app-drawer{background-color:"
          + pageBackground + "!important;color:" + pageText + "!important;}"
          + ".MjjYud,.g,.Ww4FFb,.A8SBwf,.tF2Cxc,[role=dialog],input,textarea,"
          + "select{background-color:" + pageSurface + "!important;"
          + "color:" + pageText + "!important;border-color:" + pageBorder + "!important;}"
          + "a,a:visited,.LC20lb{color:" + pageLink + "!important;}"
          + ".VwiC3b,.MUxGbd,.aCOpRe,.IsZvec,.hgKElc,.yXK7lf{color:" + pageMuted + "!important;}"
          + "input::placeholder,textarea::placeholder{color:" + pageMuted + "!important;}"
          + "#video-title,yt-formatted-string,#title,#channel-name{color:" + pageText + "!important;}";
    }
  }

  /**
   * The window's place in the world is center plus the right and up unit vectors and a normal
   * toward the viewer set at creation; updateMove replaces them during a drag. Every read of
   * activeTab clamps it into range, so a stale index cannot throw.
   */
  private static final class BrowserWindow {
    private Vector3d center;
    private Vector3d right;
    private Vector3d up;
    private Vector3d normal;
    private Quaternion orientation;
    private final List<BrowserTab> tabs = new ArrayList<>();
    private int activeTab;
    private long nextBrowserAttempt;
    private long nextBrowserFrameNanos;
    private boolean focused;
    private boolean settingsOpen;
    private int historyPage;
    private int themeIndex;

    private BrowserWindow(
        final Vector3d center,
        final Vector3d right,
        final Vector3d up,
        final Vector3d normal,
        final Quaternion orientation) {
      this.center = center;
      this.right = right;
      this.up = up;
      this.normal = normal;
      this.orientation = orientation;
    }

    /**
     * The new tab becomes active. Its browser is created later by ensureBrowser.
     */
    private void addTab(final String url) {
      defocusAll();
      tabs.add(new BrowserTab(url));
      activeTab = tabs.size() - 1;
      focused = false;
    }

    /**
     * The index is clamped, and all tabs get the current theme again.
     */
    private void selectTab(final int index) {
      defocusAll();
      activeTab = Math.max(0, Math.min(index, tabs.size() - 1));
      focused = false;
      applyPageTheme();
    }

    private void defocusAll() {
      for (final BrowserTab tab : tabs) {
        if (tab.browser instanceof CefBrowser) ((CefBrowser) tab.browser).setFocus(false);
      }
    }

    /**
     * Only one creation attempt is made per window per second. The first tab without a browser
     * sets the next attempt time, so a second pending tab waits for a later tick. A failure leaves
     * browser null, puts the error in the tab status and prints it.
     */
    private void ensureBrowser() {
      for (final BrowserTab tab : tabs) {
        if (tab.browser != null) continue;
        final long now = System.currentTimeMillis();
        if (now < nextBrowserAttempt) continue;
        nextBrowserAttempt = now + 1_000L;
        try {
          final API api = MCEFApi.getAPI();
          if (api == null) {
            tab.status = "Chromium API инициализируется...";
            continue;
          }
          if (api.isVirtual()) {
            tab.status = "Chromium runtime недоступен; проверьте latest.log";
            continue;
          }
          final IBrowser browser = api.createBrowser(tab.initialUrl, false);
          if (browser == null) {
            tab.status = "Chromium не создал OSR-браузер";
            continue;
          }
          // The page area is the surface minus the header, 1920 by 1008, which matches the page
          // coordinates the input handlers compute.
          browser.resize(SURFACE_WIDTH, SURFACE_HEIGHT - HEADER_HEIGHT);
          tab.browser = browser;
          ChromiumPolicyRuntime.applyTo(browser);
          if (browser instanceof CefBrowser) {
            final CefBrowser cef = (CefBrowser) browser;
            cef.setWindowVisibility(true);
            cef.setFocus(false);
          }
          // Loading the initial URL is followed by a loaded flag of false, so the status overlay
          // shows until FINISHED arrives.
          browser.loadURL(tab.initialUrl);
          tab.loaded = false;
          tab.status = "Загрузка страницы...";
        } catch (final RuntimeException | LinkageError error) {
          tab.status = "Ошибка Chromium: " + shortMessage(error);
          System.err.println("[HolyHelper] Unable to create Chromium window");
          error.printStackTrace();
        }
      }
    }

    private IBrowser activeBrowser() {
      return tabs.isEmpty() ? null : tabs.get(Math.max(0, Math.min(activeTab, tabs.size() - 1))).browser;
    }

    private BrowserTab activeTab() {
      return tabs.isEmpty() ? null : tabs.get(Math.max(0, Math.min(activeTab, tabs.size() - 1)));
    }

    private boolean activeTabEditable() {
      return !tabs.isEmpty()
          && tabs.get(Math.max(0, Math.min(activeTab, tabs.size() - 1))).editableFocus;
    }

    private void setEditableFocus(final boolean editable) {
      if (!tabs.isEmpty()) {
        tabs.get(Math.max(0, Math.min(activeTab, tabs.size() - 1))).editableFocus = editable;
      }
    }

    private void applyPageTheme() {
      for (final BrowserTab tab : tabs) {
        if (tab.browser instanceof CefBrowser) applyPageTheme((CefBrowser) tab.browser);
      }
    }

    private void applyPageTheme(final CefBrowser browser) {
      browser.executeJavaScript(theme().pageScript(), browser.getURL(), 0);
    }

    private BrowserTheme theme() {
      return BrowserTheme.VALUES[Math.max(0, Math.min(themeIndex, BrowserTheme.VALUES.length - 1))];
    }

    /**
     * Frames are pumped at most every 33.3 ms, about 30 per second. Every off-screen tab of the
     * window is updated, not only the active one.
     */
    private void pumpBrowserFrames() {
      final long now = System.nanoTime();
      if (now < nextBrowserFrameNanos) return;
      nextBrowserFrameNanos = now + 33_333_333L;
      for (final BrowserTab tab : tabs) {
        if (tab.browser instanceof CefBrowserOsr) {
          ((CefBrowserOsr) tab.browser).mcefUpdate();
        }
      }
    }

    /**
     * setFocus is called only when focus changes. While focused, the pointer is sent as a mouse
     * move, and during a content press the fallback release point follows it.
     */
    private void updateFocus(final boolean nowFocused, final Hit hit) {
      final IBrowser browser = activeBrowser();
      if (browser == null) {
        focused = false;
        return;
      }
      if (browser instanceof CefBrowser && focused != nowFocused) {
        ((CefBrowser) browser).setFocus(nowFocused);
      }
      focused = nowFocused;
      if (nowFocused) {
        if (INSTANCE.pressedWindow == this && INSTANCE.pressedInContent) {
          INSTANCE.lastPressedX = hit.x;
          INSTANCE.lastPressedY = hit.y - HEADER_HEIGHT;
        }
        browser.injectMouseMove(hit.x, hit.y - HEADER_HEIGHT, INSTANCE.modifiersWithButtons(), false);
      }
    }

    /**
     * The GL states are read first so the finally block can put them back. The transform shifts
     * 0.002 blocks along the normal, applies the orientation, scales by -scale in x and y so pixel
     * y grows downward, then moves the origin to the top-left corner of the surface.
     */
    private void draw(final MatrixStack matrix, final ActiveRenderInfo info) {
      final Minecraft mc = Minecraft.func_71410_x();
      final BrowserTheme theme = theme();
      final boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
      final boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
      final boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
      final boolean depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
      final float scale = (float) WORLD_WIDTH / SURFACE_WIDTH;
      final Vector3d worldPosition = center
          .func_178787_e(normal.func_186678_a(0.002D))
          .func_178788_d(info.func_216785_c());
      matrix.func_227860_a_();
      try {
        matrix.func_227861_a_(worldPosition.field_72450_a,
            worldPosition.field_72448_b, worldPosition.field_72449_c);
        matrix.func_227863_a_(orientation);
        matrix.func_227862_a_(-scale, -scale, scale);
        matrix.func_227861_a_(-SURFACE_WIDTH / 2.0D, -SURFACE_HEIGHT / 2.0D, 0.0D);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        AbstractGui.func_238467_a_(matrix, 0, 0, SURFACE_WIDTH, HEADER_HEIGHT, theme.header);
        for (int index = 0; index < tabs.size(); index++) {
          final int left = index * TAB_WIDTH;
          // Tabs whose left edge reaches the settings zone (x >= 1776) are not drawn. Tab 6 at x
          // 1680 is clipped to 1772, and tab 7 at 1960 stops the loop.
          if (left >= SURFACE_WIDTH - CLOSE_WIDTH - SETTINGS_WIDTH) break;
          AbstractGui.func_238467_a_(matrix, left + 2, 4,
              Math.min(left + TAB_WIDTH - 4,
                  SURFACE_WIDTH - CLOSE_WIDTH - SETTINGS_WIDTH - 4),
              HEADER_HEIGHT - 4, index == activeTab ? theme.activeTab : theme.idleTab);
          String title = tabs.get(index).currentUrl;
          // Empty or data: URLs show a fixed label; others are cut to 31 characters plus "...".
          if (title.isEmpty() || title.startsWith("data:")) title = "Новая вкладка";
          if (title.length() > 34) title = title.substring(0, 31) + "...";
          mc.field_71466_p.func_238405_a_(matrix, title, left + 14.0F, 29.0F, theme.primary);
        }
        // The plus button follows the last tab but is kept at or left of x 1496 so it stays clear
        // of the settings zone.
        final int plusLeft = Math.min(
            tabs.size() * TAB_WIDTH, SURFACE_WIDTH - CLOSE_WIDTH - SETTINGS_WIDTH - TAB_WIDTH);
        AbstractGui.func_238467_a_(matrix, plusLeft + 8, 12, plusLeft + 56, 60, theme.button);
        mc.field_71466_p.func_238405_a_(matrix, "+", plusLeft + 28.0F, 30.0F, theme.primary);
        AbstractGui.func_238467_a_(matrix, SURFACE_WIDTH - CLOSE_WIDTH - SETTINGS_WIDTH, 0,
            SURFACE_WIDTH - CLOSE_WIDTH, HEADER_HEIGHT,
            settingsOpen ? 0xEE2AABEE : theme.button);
        mc.field_71466_p.func_238405_a_(matrix, "Настр.", SURFACE_WIDTH - CLOSE_WIDTH - SETTINGS_WIDTH + 11,
            29.0F, 0xFFFFFFFF);
        AbstractGui.func_238467_a_(matrix, SURFACE_WIDTH - CLOSE_WIDTH, 0,
            SURFACE_WIDTH, HEADER_HEIGHT, 0xDDAA3344);
        mc.field_71466_p.func_238405_a_(matrix, "x", SURFACE_WIDTH - 40.0F, 29.0F, 0xFFFFFFFF);

        final BrowserTab activeTab = tabs.isEmpty() ? null : tabs.get(Math.max(0, Math.min(this.activeTab, tabs.size() - 1)));
        final IBrowser browser = activeTab == null ? null : activeTab.browser;
        // A texture id above 0 means the browser has drawn a frame. Otherwise the content area is
        // filled and the status text is centred.
        if (browser != null && browser.getTextureID() > 0) {
          RenderSystem.enableTexture();
          RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
          browser.draw(matrix, 0.0D, SURFACE_HEIGHT, SURFACE_WIDTH, HEADER_HEIGHT);
          if (!activeTab.loaded) {
            AbstractGui.func_238467_a_(
                matrix, 28, HEADER_HEIGHT + 24, SURFACE_WIDTH - 28, HEADER_HEIGHT + 78,
                theme.panel);
            mc.field_71466_p.func_238405_a_(matrix, activeTab.status, 48.0F,
                HEADER_HEIGHT + 45.0F, theme.primary);
          }
        } else {
          AbstractGui.func_238467_a_(matrix, 0, HEADER_HEIGHT, SURFACE_WIDTH, SURFACE_HEIGHT,
              theme.empty);
          final String status = activeTab == null ? "Нет вкладок" : activeTab.status;
          final int width = mc.field_71466_p.func_78256_a(status);
          mc.field_71466_p.func_238405_a_(matrix, status,
              (SURFACE_WIDTH - width) * 0.5F, 576.0F,
              theme.primary);
        }
        // Settings are drawn last so the panel covers the page.
        if (settingsOpen) drawSettings(matrix, mc);
      } finally {
        matrix.func_227865_b_();
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.depthMask(depthWrite);
        restore(GL11.GL_BLEND, blend);
        restore(GL11.GL_DEPTH_TEST, depth);
        restore(GL11.GL_CULL_FACE, cull);
      }
    }

    /**
     * The bands drawn here (112, 178, 244, the rows from 330 in steps of 58, and the pager at 920)
     * must match the hit bands in clickBrowserSettings, or clicks will land on the wrong control.
     */
    private void drawSettings(
        final MatrixStack matrix,
        final Minecraft mc) {
      final BrowserTheme theme = theme();
      final int panelLeft = SURFACE_WIDTH - 590;
      AbstractGui.func_238467_a_(
          matrix, panelLeft, HEADER_HEIGHT, SURFACE_WIDTH, SURFACE_HEIGHT, theme.panel);
      mc.field_71466_p.func_238405_a_(matrix, "Настройки браузера",
          panelLeft + 28.0F, HEADER_HEIGHT + 16.0F, theme.primary);
      AbstractGui.func_238467_a_(matrix, panelLeft + 24, 112,
          SURFACE_WIDTH - 24, 166, theme.card);
      mc.field_71466_p.func_238405_a_(matrix, "Тема: " + theme.name
          + " (нажмите для смены)", panelLeft + 46.0F, 133.0F, theme.primary);
      AbstractGui.func_238467_a_(matrix, panelLeft + 24, 178,
          SURFACE_WIDTH - 24, 232, theme.card);
      mc.field_71466_p.func_238405_a_(matrix, "Очистить файлы cookie",
          panelLeft + 46.0F, 199.0F, theme.primary);
      AbstractGui.func_238467_a_(matrix, panelLeft + 24, 244,
          SURFACE_WIDTH - 24, 292, theme.card);
      mc.field_71466_p.func_238405_a_(matrix, "Очистить журнал",
          panelLeft + 46.0F, 262.0F, theme.primary);

      mc.field_71466_p.func_238405_a_(matrix, "Журнал", panelLeft + 28.0F, 306.0F, theme.muted);
      final List<BrowserHistoryEntry> entries = INSTANCE.history;
      // For example, page 2 with 23 entries starts at entry 20 and shows 3 rows.
      final int firstEntry = historyPage * HISTORY_PAGE_SIZE;
      final int visibleEntries = Math.min(
          HISTORY_PAGE_SIZE, Math.max(0, entries.size() - firstEntry));
      for (int index = 0; index < visibleEntries; index++) {
        final BrowserHistoryEntry entry = entries.get(firstEntry + index);
        final int top = 330 + index * 58;
        AbstractGui.func_238467_a_(
            matrix, panelLeft + 24, top, SURFACE_WIDTH - 24, top + 50, theme.history);
        String title = entry.title.isEmpty() ? compactUrl(entry.url) : entry.title;
        if (title.length() > 62) title = title.substring(0, 59) + "...";
        mc.field_71466_p.func_238405_a_(matrix, title,
            panelLeft + 42.0F, top + 11.0F, theme.primary);
        mc.field_71466_p.func_238405_a_(matrix, compactUrl(entry.url),
            panelLeft + 42.0F, top + 29.0F, theme.muted);
      }
      if (entries.isEmpty()) {
        mc.field_71466_p.func_238405_a_(matrix, "История пока пуста",
            panelLeft + 42.0F, 342.0F, theme.muted);
      }
      final int pages = Math.max(1,
          (entries.size() + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE);
      AbstractGui.func_238467_a_(matrix, panelLeft + 24, 920,
          SURFACE_WIDTH - 305, 974, theme.card);
      AbstractGui.func_238467_a_(matrix, SURFACE_WIDTH - 285, 920,
          SURFACE_WIDTH - 24, 974, theme.card);
      mc.field_71466_p.func_238405_a_(matrix, "< Назад", panelLeft + 48.0F, 941.0F, theme.primary);
      mc.field_71466_p.func_238405_a_(matrix, "Далее >   " + (historyPage + 1) + "/" + pages,
          1670.0F, 941.0F, theme.primary);
    }

    /**
     * A null or blank message falls back to the exception's simple class name; the result is at
     * most 90 characters.
     */
    private static String shortMessage(final Throwable error) {
      final String message = error.getMessage();
      final String clean = ((message == null || message.trim().isEmpty())
          ? error.getClass().getSimpleName() : message)
          .replace('\n', ' ').replace('\r', ' ').trim();
      return clean.length() > 90 ? clean.substring(0, 87) + "..." : clean;
    }

    /**
     * Each browser is shut down and its reference dropped before the tab list is cleared.
     */
    private void close() {
      for (final BrowserTab tab : tabs) {
        shutdownBrowser(tab.browser);
        tab.browser = null;
      }
      tabs.clear();
      focused = false;
    }

    private static void restore(final int capability, final boolean enabled) {
      WorldMenuRuntime.restoreCapability(capability, enabled);
    }
  }

  /**
   * A hit is valid exactly when its window is non-null. x and y are surface pixels that include
   * the header, and distance is along the look ray. INVALID's infinite distance lets hit() compare
   * without a null check.
   */
  private static final class Hit {
    private static final Hit INVALID = new Hit(null, -1, -1, Double.POSITIVE_INFINITY);
    private final BrowserWindow window;
    private final int x;
    private final int y;
    private final double distance;
    private final boolean valid;

    private Hit(
        final BrowserWindow window,
        final int x,
        final int y,
        final double distance) {
      this.window = window;
      this.x = x;
      this.y = y;
      this.distance = distance;
      valid = window != null;
    }
  }
}
