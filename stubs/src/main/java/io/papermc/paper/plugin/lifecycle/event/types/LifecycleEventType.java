// Stand-in for the Paper API's LifecycleEventType.
package io.papermc.paper.plugin.lifecycle.event.types;

public interface LifecycleEventType<E> {
}
