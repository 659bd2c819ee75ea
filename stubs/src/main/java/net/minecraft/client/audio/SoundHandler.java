// Stand-in for Minecraft 1.16.5's SoundHandler: plays nothing, records every sound played (read by tests).
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

public class SoundHandler {
    public final List<ISound> played = new ArrayList<>();

    public void func_147682_a(ISound sound) {
        played.add(sound);
    }
}
