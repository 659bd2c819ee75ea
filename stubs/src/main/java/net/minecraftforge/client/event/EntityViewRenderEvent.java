// Stand-in for Forge 36's EntityViewRenderEvent: camera-view hooks; FogColors lets listeners change the fog colour, FogDensity its density, RenderFogEvent follows the linear fog.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class EntityViewRenderEvent extends Event {
    private final GameRenderer renderer;
    private final ActiveRenderInfo info;
    private final double renderPartialTicks;

    public EntityViewRenderEvent(GameRenderer renderer, ActiveRenderInfo info, double renderPartialTicks) {
        this.renderer = renderer;
        this.info = info;
        this.renderPartialTicks = renderPartialTicks;
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public ActiveRenderInfo getInfo() {
        return info;
    }

    public double getRenderPartialTicks() {
        return renderPartialTicks;
    }

    public static class FogColors extends EntityViewRenderEvent {
        private float red;
        private float green;
        private float blue;

        public FogColors(GameRenderer renderer, ActiveRenderInfo info, float partialTicks, float red, float green, float blue) {
            super(renderer, info, partialTicks);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public float getGreen() {
            return green;
        }

        public float getBlue() {
            return blue;
        }

        public void setRed(float red) {
            this.red = red;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }
    }

    /** The linear fog was set up to end at the far-plane distance; listeners may set their own start and end. */
    public static class RenderFogEvent extends EntityViewRenderEvent {
        /**
         * Forge's event also carries the fog type; this one holds only the distance.
         */
        private final float farPlaneDistance;

        public RenderFogEvent(GameRenderer renderer, ActiveRenderInfo info, float partialTicks, float farPlaneDistance) {
            super(renderer, info, partialTicks);
            this.farPlaneDistance = farPlaneDistance;
        }

        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }
    }

    /** Cancelled, its density replaces the linear fog. */
    @Cancelable
    public static class FogDensity extends EntityViewRenderEvent {
        private float density;

        public FogDensity(GameRenderer renderer, ActiveRenderInfo info, float partialTicks, float density) {
            super(renderer, info, partialTicks);
            this.density = density;
        }

        public float getDensity() {
            return density;
        }

        public void setDensity(float density) {
            this.density = density;
        }
    }
}
