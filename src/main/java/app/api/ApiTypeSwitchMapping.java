/*
 * Holds a table indexed by ApiUrls.ApiType ordinal that numbers seven types from 1 to 7; any type
 * not listed keeps the array default 0.
 */
package app.api;

public final class ApiTypeSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from values(), so every ordinal is a valid index.
        int[] mapping = new int[ApiUrls.ApiType.values().length];
        mapping[ApiUrls.ApiType.API_TAKUMI.ordinal()] = 1;
        mapping[ApiUrls.ApiType.API_LOGIN.ordinal()] = 2;
        mapping[ApiUrls.ApiType.API_LOGIN_OVERSEA.ordinal()] = 3;
        mapping[ApiUrls.ApiType.API_BBS_TAKUMI.ordinal()] = 4;
        mapping[ApiUrls.ApiType.API_BBS_TAKUMI_OVERSEA.ordinal()] = 5;
        mapping[ApiUrls.ApiType.API_UPGRADE.ordinal()] = 6;
        mapping[ApiUrls.ApiType.API_GET_TOKEN.ordinal()] = 7;
        $EnumSwitchMapping$0 = mapping;
    }
}
