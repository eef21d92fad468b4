/*
 * Groups the decrypted web, style and sweep configuration beans of one combined response.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class AllResourceNetworkBean (
    val decrypted_listWebConf: V2WebConfBean,
    val decrypted_listStyle: V2StyleBean,
    val decrypted_getFSM: SweepConfBean
)
