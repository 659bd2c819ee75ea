// Stand-in for Forge 36's GuiContainerEvent: container screen background drawing.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraftforge.eventbus.api.Event;

public class GuiContainerEvent extends Event {
    private final ContainerScreen<?> guiContainer;

    public GuiContainerEvent(ContainerScreen<?> guiContainer) {
        this.guiContainer = guiContainer;
    }

    public ContainerScreen<?> getGuiContainer() {
        return guiContainer;
    }

    public static class DrawBackground extends GuiContainerEvent {
        private final MatrixStack matrixStack;
        private final int mouseX;
        private final int mouseY;

        public DrawBackground(ContainerScreen<?> guiContainer, MatrixStack matrixStack, int mouseX, int mouseY) {
            super(guiContainer);
            this.matrixStack = matrixStack;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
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
    }
}
