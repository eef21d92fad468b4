package com.landaren.fcmpush

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import push.PushManager
import push.PushProvider

/**
 * FCM backend for [PushManager]: tags become topic subscriptions and enabling push turns FCM
 * auto-init on or off. FCM has no log or notification switch of its own.
 */
class PushInitializer : PushProvider {
    override fun bindTags(context: Context, list: List<String>) {
        list.forEach { FirebaseMessaging.getInstance().subscribeToTopic(it) }
    }

    override fun getRegistrationId(): String = PushManager.getRegistrationId() ?: ""

    override fun setLogEnabled(context: Context, enabled: Boolean) {
    }

    override fun setNotificationEnabled(context: Context, enabled: Boolean) {
    }

    override fun setPushEnabled(context: Context, enabled: Boolean) {
        FirebaseMessaging.getInstance().isAutoInitEnabled = enabled
    }
}
