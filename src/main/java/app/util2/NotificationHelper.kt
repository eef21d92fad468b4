/*
 * Builds and posts notifications that open a link when tapped, and keeps the ids needed to cancel
 * them later. show() is the entry point: it creates a builder (making the shared channel once on
 * API 26+), fills in icons, text, lights and vibration, attaches a PendingIntent derived from the
 * page string, and posts under a caller-given or random id. Ids posted with isClean set are
 * collected so cancelAll() removes exactly those. The last built notification, its id and the
 * NotificationManager are kept in object state for the getters.
 */
package app.util2

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import app.log.Logger
import androidx.core.app.NotificationCompat
import java.net.URISyntaxException
import java.util.Random

@SuppressLint("StaticFieldLeak")
object NotificationHelper {


    private var channel: NotificationChannel? = null
    private const val CHANNEL_ID = "_channel_mihoyo_push_"
    private const val CHANNEL_NAME = "Example Push Channel"
    private var notification: Notification? = null
    private var manager: NotificationManager? = null
    /**
     * Id from the most recent show(); 0 until then.
     */
    private var lastNotificationId: Int? = 0
    /**
     * Holds only ids from show() calls with isClean true; emptied by cancelAll().
     */
    private val notificationIds = ArrayList<Int>()


    /**
     * Turns the page string into a VIEW PendingIntent, or returns null for null or empty input so
     * no tap action is set. Strings with the app's own scheme prefix are parsed as intent URIs;
     * http or https links are URL-encoded into that scheme's webview route; anything else becomes
     * the data URI of a plain intent.
     */
    private fun buildActionIntent(context: Context, action: String?): PendingIntent? {
        if (TextUtils.isEmpty(action)) return null

        Logger.log("use action set action --> $action")
        var intent = Intent()
        var useIntent = false
        if (action?.startsWith("exampleapp") == true) {
            try {
                intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME)
                useIntent = true
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
        } else if (action?.startsWith("http") == true || action?.startsWith("https") == true) {
            try {
                intent = Intent.parseUri(
                    "exampleapp://webview?link=${Uri.encode(action)}", Intent.URI_INTENT_SCHEME
                )
                useIntent = true
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
        }

        // Falls back to the raw string as data when parsing failed or the string matched neither
        // prefix.
        if (useIntent.not()) intent.data = Uri.parse(action)
        if (useIntent) restrictParsedIntent(intent)
        intent.action = Intent.ACTION_VIEW

        // The request code is random below 5000, so notifications usually get separate
        // PendingIntents; when codes collide, FLAG_CANCEL_CURRENT replaces the older one.
        return PendingIntent.getActivity(
            context, Random().nextInt(5000), intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    /**
     * Afterwards the intent resolves only to activities with a browsable filter, names no
     * component or selector, and has every URI permission grant flag cleared while its other flags
     * remain.
     */
    private fun restrictParsedIntent(intent: Intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
    }

    private fun createBuilder(
        context: Context, manager: NotificationManager, priority: Int
    ): NotificationCompat.Builder {
        val builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Created once per process, using the priority of the first show() call as
                // importance; later priorities do not change it.
                if (channel == null) {
                    channel = NotificationChannel(
                        CHANNEL_ID, CHANNEL_NAME, priority
                    )
                    channel!!.setShowBadge(false)
                    manager.createNotificationChannel(channel!!)
                }
                NotificationCompat.Builder(
                    context, CHANNEL_ID
                )
            } else {
                NotificationCompat.Builder(context)
            }
        // Sets per-notification priority to default; on API 26+ the channel importance governs
        // instead.
        builder.setPriority(Notification.PRIORITY_DEFAULT)
        return builder
    }

    private fun applyContent(
        builder: NotificationCompat.Builder,
        smallIconId: Int,
        largeIcon: Bitmap?,
        title: String,
        text: String,
        customView: RemoteViews? = null,
        isTimeVisible: Boolean = true
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID)
        }
        // Light timing is 100 ms on and 100 ms off; setShowWhen is always true regardless of
        // isTimeVisible.
        builder.setSmallIcon(smallIconId)
            .setLargeIcon(largeIcon)
            .setContentTitle(title as CharSequence)
            .setContentText(text as CharSequence)
            .setWhen(System.currentTimeMillis()).setShowWhen(true)
            .setLights(
                -0xff0100,
                100,
                100
            )

        // This flag only switches on the five-step vibration pattern of 500 ms pulses.
        if (isTimeVisible) {
            builder.setVibrate(
                longArrayOf(
                    500L,
                    500L,
                    500L,
                    500L,
                    500L
                )
            )
        }
        if (customView != null) {
            builder.setCustomContentView(customView)
        }
    }

    private fun setContentIntent(
        builder: NotificationCompat.Builder,
        intent: PendingIntent?
    ) {
        if (intent != null) {
            builder.setContentIntent(intent)
        }
    }

    private fun applyLargeIconAndText(
        builder: NotificationCompat.Builder,
        largeIcon: Bitmap?,
        text: String
    ) {
        // Sets the large icon only when non-null, and uses the text as ticker only when non-empty.
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon)
        }
        if (!TextUtils.isEmpty(text)) {
            builder.setTicker(text as CharSequence)
        }
    }


    /**
     * Random id in 0..499999; hitting an earlier id replaces that notification.
     */
    private fun createNotificationId(): Int {
        return Random().nextInt(500000)
    }

    // 发送通知
    @JvmOverloads
    fun show(
        context: Context,
        smallIconId: Int,
        largeIcon: Bitmap?,
        title: String,
        content: String,
        page: String,
        priority: Int = NotificationManager.IMPORTANCE_HIGH,
        customView: RemoteViews? = null,
        isTimeVisible: Boolean = true,
        notificationId: Int = 0,
        isClean: Boolean = false
    ): Int {
        manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = createBuilder(context, manager!!, priority)
        // Zero means pick one, so a caller cannot post under id 0 itself.
        val notificationId1 = if (notificationId == 0) createNotificationId() else notificationId
        applyContent(
            builder,
            smallIconId,
            largeIcon,
            title,
            content,
            customView,
            isTimeVisible
        )
        setContentIntent(builder, buildActionIntent(context, page))
        // Keeps a built copy for getNotification(); the posted notification is built separately on
        // the next line.
        notification = builder.build()
        manager?.notify(notificationId1, builder.build())
        lastNotificationId = notificationId1
        // Marks this id for bulk removal by cancelAll().
        if (isClean) {
            notificationIds.add(notificationId1)
        }
        return notificationId1
    }

    fun getNotification() = notification

    fun cancelAll(context: Context) {
        // Cancels only tracked ids; notifications posted without isClean stay visible.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (id in notificationIds) {
            manager.cancel(id)
        }
        notificationIds.clear()
    }


    fun getLastNotificationId(): Int? {
        return lastNotificationId
    }


    fun getNotificationManager(): NotificationManager? {
        return manager
    }


}
