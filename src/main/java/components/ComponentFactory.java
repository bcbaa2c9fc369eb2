/*
 * Builds a component object from a container; it has one method, so a lambda can implement it.
 */
package components;

import shared.ComponentContainer;

public interface ComponentFactory {
    Object createComponent(ComponentContainer container);
}
