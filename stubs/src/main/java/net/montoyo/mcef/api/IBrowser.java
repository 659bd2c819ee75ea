// Stand-in for MCEF's IBrowser: the calls the mod makes on an off-screen browser.
package net.montoyo.mcef.api;

import com.mojang.blaze3d.matrix.MatrixStack;

/**
 * MCEF's IBrowser declares more calls, such as history navigation and running scripts; this stub
 * has only these.
 */
public interface IBrowser {
    void resize(int width, int height);

    void loadURL(String url);

    String getURL();

    int getTextureID();

    void draw(MatrixStack matrix, double x1, double y1, double x2, double y2);

    void close();

    void injectMouseMove(int x, int y, int modifiers, boolean left);

    void injectMouseButton(int x, int y, int modifiers, int button, boolean pressed, int clickCount);

    void injectMouseWheel(int x, int y, int modifiers, int amount, int rotation);

    void injectKeyPressedByKeyCode(int keyCode, char character, int modifiers);

    void injectKeyReleasedByKeyCode(int keyCode, char character, int modifiers);

    void injectKeyTyped(char character, int keyCode, int modifiers);
}
