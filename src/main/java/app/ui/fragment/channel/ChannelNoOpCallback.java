/*
 * Empty Marker implementation that adds no members of its own.
 */
package app.ui.fragment.channel;

import app.util2.Marker;

public final class ChannelNoOpCallback implements Marker {
}
