/*
 * Looks up components by class or qualified key, as single instances, providers or provider sets.
 */
package shared;

import components.QualifiedKey;
import java.util.Set;
import lazy.Provider;

public interface ComponentContainer {
    Object get(Class type);

    Object getQualified(QualifiedKey key);

    Provider provider(Class type);

    Set allProviders(QualifiedKey key);
}
