/*
 * Field-less Marker implementation; instances carry no data, so only the type distinguishes it.
 */
package app.ui.event;

import app.util2.Marker;

public final class CloseEvent implements Marker {
}
