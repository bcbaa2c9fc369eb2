/*
 * Reports through one boolean method whether something was handled.
 */
package media;

public interface HandledCallback {
    void complete(boolean handled);
}
