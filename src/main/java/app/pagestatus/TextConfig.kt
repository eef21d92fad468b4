/*
 * Holds one nullable string, set inside the build lambda because the constructor is private.
 */
package app.pagestatus

/**
 * The text a status page shows.
 */
class TextConfig private constructor() {

    private var text: String? = null

    companion object {
        fun build(body: (TextConfig) -> Unit): TextConfig {
            return TextConfig().apply(body)
        }
    }

    fun setText(text: String?) {
        this.text = text
    }

    fun getText(): String? {
        return text
    }
}
