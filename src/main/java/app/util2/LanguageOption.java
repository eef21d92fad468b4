/*
 * Lists the languages a user can pick, each pairing a Locale with the string resource that
 * supplies its display label.
 */
package app.util2;

import androidx.annotation.StringRes;

import com.landaren.desktopportal.R;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public enum LanguageOption {
    /**
     * System carries a null locale, so getLocale() returns null for it, and callers must handle
     * that before using the value as a Locale.
     */
    System(null, R.string.local_show_name_system),
    CNS(Locale.SIMPLIFIED_CHINESE, R.string.local_show_name_zh_simple),
    CNT(Locale.TRADITIONAL_CHINESE, R.string.local_show_name_zh_traditional),
    EN(Locale.US, R.string.local_show_name_en),
    JA(Locale.JAPAN, R.string.local_show_name_ja),
    KO(Locale.KOREA, R.string.local_show_name_ko),
    DE(Locale.GERMANY, R.string.local_show_name_de),
    FR(Locale.FRANCE, R.string.local_show_name_fr),
    /**
     * The two-argument Locale constructor lowercases the language and uppercases the country, so
     * new Locale("th", "th") reports country "TH".
     */
    TH(new Locale("th", "th"), R.string.local_show_name_th),
    PT(new Locale("pt", "pt"), R.string.local_show_name_pt),
    ES(new Locale("es", "es"), R.string.local_show_name_es),
    ID(new Locale("id", "id"), R.string.local_show_name_id),
    /**
     * Here the country differs from the enum name: VI pairs "vi" with "vn", and HI below pairs
     * "hi" with "in".
     */
    VI(new Locale("vi", "vn"), R.string.local_show_name_vi),
    RU(new Locale("ru", "ru"), R.string.local_show_name_ru),
    IT(Locale.ITALY, R.string.local_show_name_it),
    PL(new Locale("pl", "pl"), R.string.local_show_name_pl),
    TR(new Locale("tr", "tr"), R.string.local_show_name_tr),
    HI(new Locale("hi", "in"), R.string.local_show_name_hi);

    @Nullable
    public final Locale locale;
    public final int showNameRes;

    LanguageOption(Locale locale, @StringRes int showNameRes) {
        this.locale = locale;
        this.showNameRes = showNameRes;
    }

    @Nullable
    public final Locale getLocale() {
        return this.locale;
    }

    public final int getShowNameRes() {
        return this.showNameRes;
    }
}
