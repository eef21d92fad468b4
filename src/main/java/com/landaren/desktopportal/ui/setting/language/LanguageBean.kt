package com.landaren.desktopportal.ui.setting.language

import app.util2.LanguageOption

/**
 * One row of the language list: the language and whether it is the one in use.
 */
data class LanguageBean(val supportLanguage: LanguageOption, var isSelect: Boolean = false)
