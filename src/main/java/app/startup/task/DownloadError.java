/*
 * Lists the download failure kinds: low storage, network, and unsupported device.
 */
package app.startup.task;

public enum DownloadError {
    ERROR_LOW_STORAGE,
    ERROR_NETWORK,
    ERROR_DEVICE_NOT_SUPPORT;
}
