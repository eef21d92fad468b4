package app.api2.annotation

/**
 * Marks an api method whose response is mocked: value is a URL (starting with "http") the call is
 * sent to instead, or the name of an asset holding the JSON body; with enable false the real
 * request is made.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockData(val value: String, val enable: Boolean = true)
