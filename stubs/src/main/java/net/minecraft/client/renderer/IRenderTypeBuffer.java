// Stand-in for Minecraft 1.16.5's IRenderTypeBuffer: batched render buffers; finishing draws nothing.
package net.minecraft.client.renderer;

public interface IRenderTypeBuffer {
    static Impl func_228455_a_(BufferBuilder buffer) {
        return new Impl(buffer);
    }

    class Impl implements IRenderTypeBuffer {
        protected final BufferBuilder field_228457_a_;

        protected Impl(BufferBuilder buffer) {
            this.field_228457_a_ = buffer;
        }

        /**
         * Draws nothing; the game's finish draws every batched buffer.
         */
        public void func_228461_a_() {
        }
    }
}
