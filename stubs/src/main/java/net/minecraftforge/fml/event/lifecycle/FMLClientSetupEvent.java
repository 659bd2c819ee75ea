// Stand-in for Forge 36's FMLClientSetupEvent: posted once on the mod bus at client setup; work it is given runs on the main thread after.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();

    public synchronized CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queued.add(() -> {
            work.run();
            done.complete(null);
        });
        return done;
    }

    /** The mod loader's part: runs the queued work in order on the calling (main) thread; a failure stops the start. */
    public synchronized void standInRunQueuedWork() {
        queued.forEach(Runnable::run);
        queued.clear();
    }
}
