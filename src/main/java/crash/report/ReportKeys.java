/*
 * Gathers the fixed strings for crash reporting: error codes, file-size labels, snake_case
 * parameter keys and PascalCase report field names. Once a string is emitted only its literal
 * counts, so a constant can be renamed but changing its literal changes the key or value produced.
 */
package crash.report;

/**
 * 上报用到的固定 key 集合。
 */
public final class ReportKeys {

    /**
     * REPORT_TAG and the three error keys below are snake_case keys, unlike the PascalCase field
     * names further down.
     */
    public static final String REPORT_TAG = "report_tag";

    public static final String ERROR_STACK = "error_stack";

    public static final String ERROR_STACK_MESSAGE = "error_stack_message";

    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";

    // Error codes
    public static final String ERR_EXTRA_APPEND_PATH_EMPTY = "err_extra_data_append_path_empty";

    /**
     * The err_extra_data_append_ prefix groups the codes for appending extra data, from an empty
     * path to a failed file write.
     */
    public static final String ERR_EXTRA_APPEND_FILE_NOT_EXIST = "err_extra_data_append_file_not_exist";

    public static final String ERR_EXTRA_APPEND_PARAMS_GET_FAILED = "err_extra_data_append_params_get_failed";

    public static final String ERR_EXTRA_APPEND_WRITE_FILE_FAILED = "err_extra_data_append_write_file_filed";

    /**
     * Codes prefixed err_report_ cover the report stage, from an empty parameter map through
     * request and retry failures.
     */
    public static final String ERR_REPORT_PARAMS_MAP_EMPTY = "err_report_params_map_is_empty";

    public static final String ERR_REPORT_PARSE = "err_report_parse_error";

    public static final String ERR_REPORT_FILE_TO_BYTE_FAILED = "err_report_file_to_byte_failed";

    public static final String ERR_REPORT_BASE64_FAILED = "err_report_base64_failed";

    public static final String ERR_REPORT_REQUEST_FAILED = "err_report_request_failed";

    public static final String ERR_REPORT_ALL_RETRY_FAILED = "err_report_all_retry_failed";

    /**
     * The Java and native stack-trace codes differ only in the java/native segment, parallel to
     * the two CrashKind values.
     */
    public static final String ERR_REPORT_JAVA_STACK_NOT_FOUND = "err_report_java_stack_strace_not_found";

    public static final String ERR_REPORT_NATIVE_STACK_NOT_FOUND = "err_report_native_stack_strace_not_found";

    public static final String ERR_REPORT_BUILD_ID_INVALID = "err_report_build_id_invalid";

    /**
     * The err_parse_ codes cover reading a crash file, including tombstone parsing.
     */
    public static final String ERR_PARSE_PATH_EMPTY = "err_parse_path_is_empty";

    public static final String ERR_PARSE_FILE_NOT_EXIST = "err_parse_file_not_exist";

    public static final String ERR_PARSE_FILE_EMPTY = "err_parse_file_is_empty";

    public static final String ERR_PARSE_TOMBSTONE = "err_parse_tombstone_error";

    public static final String ERR_DELETE_PATH_EMPTY = "err_delete_file_path_is_empty";

    /**
     * Count and size limit codes carry no stage prefix.
     */
    public static final String ERR_FILE_COUNT_OUT_OF_LIMIT = "err_file_count_out_of_limit";

    public static final String ERR_FILE_SIZE_OUT_OF_LIMIT = "err_file_size_out_of_limit";

    public static final String ERR_INIT_LOAD_SO_FAILED = "err_init_load_so_failed";

    public static final String ERR_INIT_NATIVE_INIT_FAILED = "err_init_native_init_failed";

    public static final String ERR_SDK_INTERNAL = "err_sdk_internal_error";

    // File size type values
    public static final String SIZE_LESS_THAN_100KB = "less_then_100kb";

    /**
     * Seven labels split file size into contiguous ranges: under 100 KB, 100–500 KB, 500 KB–1 MB,
     * 1–3 MB, 3–5 MB, 5–10 MB and over 10 MB; a 2 MB file, for example, falls in
     * between_1mb_and_3mb.
     */
    public static final String SIZE_100KB_TO_500KB = "between_100kb_and_500kb";

    public static final String SIZE_500KB_TO_1MB = "between_500kb_and_1mb";

    public static final String SIZE_1MB_TO_3MB = "between_1mb_and_3mb";

    public static final String SIZE_3MB_TO_5MB = "between_3mb_and_5mb";

    public static final String SIZE_5MB_TO_10MB = "between_5mb_and_10mb";

    public static final String SIZE_MORE_THAN_10MB = "more_then_10mb";

    // Param key defs
    public static final String KEY_FILE_SIZE_REAL = "key_file_size_real";

    /**
     * FILE_SIZE_TYPE below holds one of the size labels above.
     */
    public static final String KEY_FILE_SIZE_REPORT_ID = "key_file_size_report_id";

    public static final String FILE_SIZE_TYPE = "file_size_type";

    public static final String CLIENT_TYPE = "client_type";

    /**
     * The literal sdk_version differs from SDK_VERSION_PARAM's SDKVersion, so the two are not
     * interchangeable; PACKAGE_NAME and BUILD_ID have PascalCase twins in the same way.
     */
    public static final String SDK_VERSION = "sdk_version";

    public static final String OS_VERSION = "os_version";

    public static final String DEVICE_BRAND = "device_brand";

    public static final String DEVICE_MANUFACTURER = "device_manufacturer";

    public static final String PACKAGE_NAME = "package_name";

    public static final String BUILD_ID = "build_id";

    // Report field keys
    public static final String AREA = "Area";

    /**
     * From here on, the keys are PascalCase field names, kept apart from the snake_case keys
     * above.
     */
    public static final String APP_ID = "AppId";

    public static final String USER_ID = "UserId";

    public static final String USER_DEVICE_ID = "UserDeviceId";

    public static final String DEVICE_ID = "DeviceId";

    public static final String DEVICE_NAME = "DeviceName";

    public static final String CHANNEL = "Channel";

    public static final String REGION = "Region";

    public static final String PLATFORM = "Platform";

    public static final String APP_VERSION = "AppVersion";

    public static final String REPORT_ID = "ReportId";

    public static final String COMPILE_TYPE = "CompileType";

    public static final String OCCUR_TIMESTAMP = "OccurTimestamp";

    public static final String BRAND = "Brand";

    public static final String DEVICE_MODEL = "DeviceModel";

    public static final String SYSTEM_VERSION = "SystemVersion";

    /**
     * RO_SO_BUILD_ID's literal is BuildId, distinct from BUILD_ID's build_id.
     */
    public static final String RO_SO_BUILD_ID = "BuildId";

    public static final String PACKAGE_NAME_PARAM = "PackageName";

    public static final String CUSTOM_DATA = "CustomData";

    public static final String CPU_ARCHITECTURE = "CPUArchitecture";

    public static final String FILE_PATH = "FilePath";

    public static final String SDK_VERSION_PARAM = "SDKVersion";

    public static final String CRASH_TYPE = "CrashType";

    public static final String FREE_MEMORY = "FreeMemory";

    public static final String FREE_DISK_SIZE = "FreeDiskSize";

    public static final String ROM = "Rom";

    /**
     * String keys compare case-sensitively, so the literals NetWork and ForeBackGround must be
     * matched exactly.
     */
    public static final String NETWORK = "NetWork";

    public static final String IS_ROOT = "IsRoot";

    public static final String USE_DURATION_SECONDS = "UseDurationSeconds";

    public static final String FOREGROUND_STATE = "ForeBackGround";
}
