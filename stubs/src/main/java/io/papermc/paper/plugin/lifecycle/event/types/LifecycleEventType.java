// Stand-in for the Paper API's LifecycleEventType (not the real API).
package io.papermc.paper.plugin.lifecycle.event.types;

public interface LifecycleEventType<E> {
}
