/*
 * Holds a single shared string constant, TAG, with a value distinct from ListFragmentTags.
 */
package app.lumi.mp4.list;

public final class Mp4ListFragmentTags {
    public static final String TAG = "LumiMp4ListFragment";
}
