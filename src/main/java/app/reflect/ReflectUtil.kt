package app.reflect

/**
 * Sets a field by name on an object, looking for it in the object's class and then its
 * superclasses; a field that is not found or cannot be set is left as it is.
 */
object ReflectUtil {

    /**
     * Returns true once the value is set. A field in the object's own class wins over a superclass
     * field of the same name.
     */
    fun setFieldRawValue(target: Any, fieldName: String, value: Any?): Boolean {
        var clazz: Class<*>? = target.javaClass
        while (clazz != null) {
            try {
                val field = clazz.getDeclaredField(fieldName)
                field.isAccessible = true
                field.set(target, value)
                return true
            } catch (e: NoSuchFieldException) {
                clazz = clazz.superclass
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return false
    }
}
