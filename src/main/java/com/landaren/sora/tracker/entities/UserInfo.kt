/*
 * User identity with empty-string ids; channelId and accountType default to 1.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class UserInfo
{
    var userId: String = ""
    var channelId:Int = 1
    var accountType= 1
    var accountId:String =""
}
