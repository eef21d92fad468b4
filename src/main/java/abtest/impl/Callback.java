/*
 * Interface of two no-argument void methods, fetchRemote and clear, for implementers.
 */
package abtest.impl;

public interface Callback {
    void fetchRemote();
    void clear();
}
