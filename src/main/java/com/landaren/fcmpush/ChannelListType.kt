/*
 * Gson type token capturing List<PushChannel> for parsing generic channel arrays.
 */
package com.landaren.fcmpush

import com.google.gson.reflect.TypeToken
import com.landaren.pushcore.PushChannel

class ChannelListType : TypeToken<List<PushChannel>>()
