/*
 * Receives FCM messages and passes their data payload to PushManager as PushBean JSON. Messages
 * without data are ignored. Otherwise the string map becomes a JSON object, Gson reads it as a
 * PushBeanAdapter, and the derived PushBean is serialized again.
 */
package com.landaren.fcmpush

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import push.PushManager

import org.json.JSONObject

/**
 * FCM 接收服务
 */
class MiHoYoFirebaseService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        if (message.data.isEmpty()) {
            return
        }
        val pushBeanAdapter =
            Gson().fromJson(JSONObject(message.data as Map<*, *>).toString(), PushBeanAdapter::class.java)
        val pushBean = pushBeanAdapter.pushBean
        val json = Gson().toJson(pushBean)
        PushManager.onDataReceived(json)
    }
}
