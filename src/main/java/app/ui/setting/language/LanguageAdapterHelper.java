/*
 * Declares a final class with no fields, constructors or methods of its own.
 */
package app.ui.setting.language;

public final class LanguageAdapterHelper {
}
