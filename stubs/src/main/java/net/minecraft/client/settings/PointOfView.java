// Stand-in for Minecraft 1.16.5's PointOfView: camera perspective.
package net.minecraft.client.settings;

public enum PointOfView {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean func_243192_a() {
        return this == FIRST_PERSON;
    }
}
