/*
 * Wraps a Class; of is a static factory equivalent to the constructor.
 */
package components;

public final class QualifiedKey {
    public final Class type;

    public QualifiedKey(Class type) {
        this.type = type;
    }

    public static QualifiedKey of(Class type) {
        return new QualifiedKey(type);
    }
}
