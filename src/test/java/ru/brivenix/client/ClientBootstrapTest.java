package ru.brivenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import holyhelper.launcher.Launcher;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import org.junit.jupiter.api.Test;

class ClientBootstrapTest {
    @Test
    void startLoadsTheModRegistersItsKeysOnceAndOpensTheTitleScreen() {
        Launcher.start();
        List<KeyBinding> bindings = Arrays.asList(Minecraft.func_71410_x().field_71474_y.field_74324_K);
        for (KeyBinding key : List.of(ClientBootstrap.OPEN_MENU, ClientBootstrap.OPEN_BROWSER, ClientBootstrap.OPEN_TELEGRAM)) {
            assertEquals(1, bindings.stream().filter(b -> b == key).count(), key.func_151464_g());
        }
        String screen = Launcher.command("screen");
        assertTrue(screen.startsWith("screen: ") && screen.lines().findFirst().get().contains("HolyMainMenuScreen"), screen);
    }
}
