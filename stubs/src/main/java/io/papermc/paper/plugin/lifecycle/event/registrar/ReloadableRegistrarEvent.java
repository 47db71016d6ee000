// Stand-in for the Paper API's ReloadableRegistrarEvent (not the real API).
package io.papermc.paper.plugin.lifecycle.event.registrar;

public interface ReloadableRegistrarEvent<R> {
    R registrar();
}
