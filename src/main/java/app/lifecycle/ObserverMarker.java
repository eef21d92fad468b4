package app.lifecycle;

/**
 * Empty marker interface that declares no methods.
 */
public interface ObserverMarker {

}
