// Stand-in for Forge 36's IEventBus: register listeners, post events.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    void register(Object target);

    void unregister(Object target);

    boolean post(Event event);
}
