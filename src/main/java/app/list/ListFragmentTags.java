/*
 * Holds a single shared string constant, TAG, for other classes to reference.
 */
package app.list;

public final class ListFragmentTags {
    public static final String TAG = "LumiListFragment";
}
