// Stand-in for Forge 36's GuiScreenEvent: init, draw, keyboard and mouse events around a screen.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class GuiScreenEvent extends Event {
    private final Screen gui;

    public GuiScreenEvent(Screen gui) {
        this.gui = gui;
    }

    public Screen getGui() {
        return gui;
    }

    public static class InitGuiEvent extends GuiScreenEvent {
        private final List<Widget> widgetList;
        private final Consumer<Widget> add;
        private final Consumer<Widget> remove;

        public InitGuiEvent(Screen gui, List<Widget> widgetList, Consumer<Widget> add, Consumer<Widget> remove) {
            super(gui);
            this.widgetList = widgetList;
            this.add = add;
            this.remove = remove;
        }

        public List<Widget> getWidgetList() {
            return widgetList;
        }

        public void addWidget(Widget widget) {
            add.accept(widget);
        }

        public void removeWidget(Widget widget) {
            remove.accept(widget);
        }

        @Cancelable
        public static class Pre extends InitGuiEvent {
            public Pre(Screen gui, List<Widget> widgetList, Consumer<Widget> add, Consumer<Widget> remove) {
                super(gui, widgetList, add, remove);
            }
        }

        public static class Post extends InitGuiEvent {
            public Post(Screen gui, List<Widget> widgetList, Consumer<Widget> add, Consumer<Widget> remove) {
                super(gui, widgetList, add, remove);
            }
        }
    }

    public static class DrawScreenEvent extends GuiScreenEvent {
        private final MatrixStack matrixStack;
        private final int mouseX;
        private final int mouseY;
        private final float renderPartialTicks;

        public DrawScreenEvent(Screen gui, MatrixStack matrixStack, int mouseX, int mouseY, float renderPartialTicks) {
            super(gui);
            this.matrixStack = matrixStack;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.renderPartialTicks = renderPartialTicks;
        }

        public MatrixStack getMatrixStack() {
            return matrixStack;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }

        public float getRenderPartialTicks() {
            return renderPartialTicks;
        }

        @Cancelable
        public static class Pre extends DrawScreenEvent {
            public Pre(Screen gui, MatrixStack matrixStack, int mouseX, int mouseY, float renderPartialTicks) {
                super(gui, matrixStack, mouseX, mouseY, renderPartialTicks);
            }
        }

        public static class Post extends DrawScreenEvent {
            public Post(Screen gui, MatrixStack matrixStack, int mouseX, int mouseY, float renderPartialTicks) {
                super(gui, matrixStack, mouseX, mouseY, renderPartialTicks);
            }
        }
    }

    public static class BackgroundDrawnEvent extends GuiScreenEvent {
        private final MatrixStack matrixStack;

        public BackgroundDrawnEvent(Screen gui, MatrixStack matrixStack) {
            super(gui);
            this.matrixStack = matrixStack;
        }

        public MatrixStack getMatrixStack() {
            return matrixStack;
        }
    }

    public static class MouseInputEvent extends GuiScreenEvent {
        private final double mouseX;
        private final double mouseY;

        public MouseInputEvent(Screen gui, double mouseX, double mouseY) {
            super(gui);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }
    }

    public static class MouseClickedEvent extends MouseInputEvent {
        private final int button;

        public MouseClickedEvent(Screen gui, double mouseX, double mouseY, int button) {
            super(gui, mouseX, mouseY);
            this.button = button;
        }

        public int getButton() {
            return button;
        }

        @Cancelable
        public static class Pre extends MouseClickedEvent {
            public Pre(Screen gui, double mouseX, double mouseY, int button) {
                super(gui, mouseX, mouseY, button);
            }
        }

        @Cancelable
        public static class Post extends MouseClickedEvent {
            public Post(Screen gui, double mouseX, double mouseY, int button) {
                super(gui, mouseX, mouseY, button);
            }
        }
    }

    public static class MouseReleasedEvent extends MouseInputEvent {
        private final int button;

        public MouseReleasedEvent(Screen gui, double mouseX, double mouseY, int button) {
            super(gui, mouseX, mouseY);
            this.button = button;
        }

        public int getButton() {
            return button;
        }

        @Cancelable
        public static class Pre extends MouseReleasedEvent {
            public Pre(Screen gui, double mouseX, double mouseY, int button) {
                super(gui, mouseX, mouseY, button);
            }
        }

        @Cancelable
        public static class Post extends MouseReleasedEvent {
            public Post(Screen gui, double mouseX, double mouseY, int button) {
                super(gui, mouseX, mouseY, button);
            }
        }
    }

    public static class MouseDragEvent extends MouseInputEvent {
        private final int mouseButton;
        private final double dragX;
        private final double dragY;

        public MouseDragEvent(Screen gui, double mouseX, double mouseY, int mouseButton, double dragX, double dragY) {
            super(gui, mouseX, mouseY);
            this.mouseButton = mouseButton;
            this.dragX = dragX;
            this.dragY = dragY;
        }

        public int getMouseButton() {
            return mouseButton;
        }

        public double getDragX() {
            return dragX;
        }

        public double getDragY() {
            return dragY;
        }

        @Cancelable
        public static class Pre extends MouseDragEvent {
            public Pre(Screen gui, double mouseX, double mouseY, int mouseButton, double dragX, double dragY) {
                super(gui, mouseX, mouseY, mouseButton, dragX, dragY);
            }
        }

        @Cancelable
        public static class Post extends MouseDragEvent {
            public Post(Screen gui, double mouseX, double mouseY, int mouseButton, double dragX, double dragY) {
                super(gui, mouseX, mouseY, mouseButton, dragX, dragY);
            }
        }
    }

    public static class MouseScrollEvent extends MouseInputEvent {
        private final double scrollDelta;

        public MouseScrollEvent(Screen gui, double mouseX, double mouseY, double scrollDelta) {
            super(gui, mouseX, mouseY);
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }

        @Cancelable
        public static class Pre extends MouseScrollEvent {
            public Pre(Screen gui, double mouseX, double mouseY, double scrollDelta) {
                super(gui, mouseX, mouseY, scrollDelta);
            }
        }

        @Cancelable
        public static class Post extends MouseScrollEvent {
            public Post(Screen gui, double mouseX, double mouseY, double scrollDelta) {
                super(gui, mouseX, mouseY, scrollDelta);
            }
        }
    }

    public static class KeyboardKeyEvent extends GuiScreenEvent {
        private final int keyCode;
        private final int scanCode;
        private final int modifiers;

        public KeyboardKeyEvent(Screen gui, int keyCode, int scanCode, int modifiers) {
            super(gui);
            this.keyCode = keyCode;
            this.scanCode = scanCode;
            this.modifiers = modifiers;
        }

        public int getKeyCode() {
            return keyCode;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getModifiers() {
            return modifiers;
        }
    }

    public static class KeyboardKeyPressedEvent extends KeyboardKeyEvent {
        public KeyboardKeyPressedEvent(Screen gui, int keyCode, int scanCode, int modifiers) {
            super(gui, keyCode, scanCode, modifiers);
        }

        @Cancelable
        public static class Pre extends KeyboardKeyPressedEvent {
            public Pre(Screen gui, int keyCode, int scanCode, int modifiers) {
                super(gui, keyCode, scanCode, modifiers);
            }
        }

        @Cancelable
        public static class Post extends KeyboardKeyPressedEvent {
            public Post(Screen gui, int keyCode, int scanCode, int modifiers) {
                super(gui, keyCode, scanCode, modifiers);
            }
        }
    }

    public static class KeyboardKeyReleasedEvent extends KeyboardKeyEvent {
        public KeyboardKeyReleasedEvent(Screen gui, int keyCode, int scanCode, int modifiers) {
            super(gui, keyCode, scanCode, modifiers);
        }

        @Cancelable
        public static class Pre extends KeyboardKeyReleasedEvent {
            public Pre(Screen gui, int keyCode, int scanCode, int modifiers) {
                super(gui, keyCode, scanCode, modifiers);
            }
        }

        @Cancelable
        public static class Post extends KeyboardKeyReleasedEvent {
            public Post(Screen gui, int keyCode, int scanCode, int modifiers) {
                super(gui, keyCode, scanCode, modifiers);
            }
        }
    }

    public static class KeyboardCharTypedEvent extends GuiScreenEvent {
        private final char codePoint;
        private final int modifiers;

        public KeyboardCharTypedEvent(Screen gui, char codePoint, int modifiers) {
            super(gui);
            this.codePoint = codePoint;
            this.modifiers = modifiers;
        }

        public char getCodePoint() {
            return codePoint;
        }

        public int getModifiers() {
            return modifiers;
        }

        @Cancelable
        public static class Pre extends KeyboardCharTypedEvent {
            public Pre(Screen gui, char codePoint, int modifiers) {
                super(gui, codePoint, modifiers);
            }
        }

        @Cancelable
        public static class Post extends KeyboardCharTypedEvent {
            public Post(Screen gui, char codePoint, int modifiers) {
                super(gui, codePoint, modifiers);
            }
        }
    }
}
