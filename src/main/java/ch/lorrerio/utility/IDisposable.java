package ch.lorrerio.utility;

/**
 * Implemented by objects whose resources can be freed explicitly.
 */
public interface IDisposable {

    /**
     * When called, this object should free the resources it holds.
     *
     * After a call to dispose(), this instance should not be
     * used beyond this point.
     */
    public void dispose();
}
