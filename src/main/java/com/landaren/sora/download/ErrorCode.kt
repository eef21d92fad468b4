package com.landaren.sora.download

/**
 * Why a download failed; carried by DownloadInfo.errorCode when its status is FAILED.
 */
enum class ErrorCode {
    /** No connection to the server could be made. */
    ERROR_NETWORK_UNAVAILABLE,

    /** The server answered with an unexpected status. */
    ERROR_UNKNOWN_SERVER_ERROR,

    /** Not enough free space for the rest of the file. */
    ERROR_USABLE_SPACE_NOT_ENOUGH,

    /** The target file or its directory could not be created. */
    ERROR_CREATE_FILE_FAILED,

    /** Reading or writing the data failed. */
    ERROR_DOWNLOAD_FAILED,

    /** The downloaded file does not match the expected MD5. */
    ERROR_MD5_NOT_MATCH
}
