/*
 * A base activity for pages hosted in a web view. It reads the target URL from the intent, lets
 * subclasses build the layout and load content, and handles the web client callbacks for
 * navigation and file uploads. onCreate finishes the activity at once when the URL extra is
 * missing or empty; otherwise it calls setupViews, setupListeners and loadContent in that order. A
 * file chooser request stores the page's callback, asks once for album consent through a dialog,
 * and then launches an image picker. onActivityResult later answers the stored callback and clears
 * it. A camera capture writes to a per-app pictures file whose path is kept until the result
 * arrives.
 */
package app.webview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.landaren.desktopportal.R
import app.log.Logger
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import app.util2.getString
import app.util2.hasNavigationBar
import app.util2.showToast
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.StatusBarUtil
import android.content.DialogInterface
import java.io.File
import java.util.UUID

abstract class BaseWebViewActivity : AppCompatActivity(), WebClientListener, JsBridge.MessageListener, JsBridge.PageCloseListener {

    companion object {
        /**
         * Intent extra keys. EXTRA_URL must carry a non-empty URL, or the activity closes during
         * onCreate.
         */
        const val EXTRA_URL = "activity_web_view_url"
        const val EXTRA_OPTION = "activity_web_view_option"
    }

    /**
     * Request codes shared by startActivityForResult, onActivityResult and
     * onRequestPermissionsResult. They only need to differ from each other.
     */
    private val REQUEST_FILE_CHOOSER = 1
    private val REQUEST_CAMERA_CAPTURE = 2
    private val REQUEST_CAMERA_PERMISSION = 3
    /**
     * Pending upload callbacks from the page. Each one is set to null right after it is answered,
     * so a later result cannot answer it again.
     */
    private var fileUploadCallback : ValueCallback<Uri>? = null
    private var filePathCallback : ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the file the camera was told to write to. It is read back when the capture
     * result arrives.
     */
    private var cameraFilePath : String? = null
    /**
     * Set only after a successful camera capture, for subclasses to read.
     */
    protected var capturedImagePath : String? = null
    protected var workerThread : Thread? = null

    /**
     * Holds the starting URL from the intent, then the last http or https URL let through by
     * shouldOverrideUrlLoading.
     */
    var url : String = ""

    // Any message posted here starts a camera capture.
    private val cameraHandler : Handler = object : Handler() {
        override fun handleMessage(msg : Message) {
            super.handleMessage(msg)
            capturePhoto()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Called before super.onCreate and before any WebView is created, because the
                // platform only accepts this setting at that point. It makes drawing of the whole
                // document possible, and any failure is only printed.
                WebView.enableSlowWholeDocumentDraw()
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
        super.onCreate(savedInstanceState)
        // With a navigation bar, the status bar is made translucent and then its semi-transparent
        // tint is cleared. Without one, the window lays out beyond the screen limits.
        val hasNavigationBar = hasNavigationBar(windowManager)
        if(hasNavigationBar){
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            StatusBarUtil.clearSemiTransparentStatusBar(window)
        }else{
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        // A missing extra becomes an empty string, so the check below treats null and empty alike.
        url = intent.getStringExtra(EXTRA_URL)?:""
        setContentView(getLayoutId())
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        // Subclasses can rely on this order: views exist before listeners are attached, and both
        // exist before content loads.
        setupViews()
        setupListeners()
        loadContent()
    }

    abstract fun getLayoutId() : Int

    abstract fun setupViews()

    abstract fun setupListeners()

    abstract fun loadContent()

    abstract fun isTitleBarVisible() : Boolean


    override fun shouldOverrideUrlLoading(url : String?) : Boolean {
        // Any URL beginning with http (https included) is remembered and passed to the web view by
        // returning false. Anything else, such as a tel: or custom scheme, returns true and is not
        // loaded.
        val startWithHttp = url!!.startsWith("http")
        val startWithHttps = url!!.startsWith("https")

        if (startWithHttp || startWithHttps) {
            this.url = url
            return false
        }

        return true
    }

    override fun close() {
        finish()
    }

    override fun onReceivedError(errorCode: String?) {
    }

    override fun onTitleReceived(title: String?) {
        Logger.d("onPageStarted")
    }

    override fun onProgressChanged(progress : Int) {
    }

    override fun onPageStarted(url: String?) {
    }

    override fun applyOverrideConfiguration(overrideConfiguration : Configuration?) {
        val sdkInt = Build.VERSION.SDK_INT
        // Only on API 21 and 22 is the override configuration dropped, by not calling super. Every
        // other level passes it through.
        if (Build.VERSION_CODES.LOLLIPOP > sdkInt || Build.VERSION_CODES.LOLLIPOP_MR1 < sdkInt) {
            super.applyOverrideConfiguration(overrideConfiguration)
            return
        }

    }

    /**
     * Opens a system chooser for openable image content. The chosen URI arrives in
     * onActivityResult under REQUEST_FILE_CHOOSER.
     */
    private fun pickImage() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_FILE_CHOOSER)
    }

    private fun capturePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A random UUID gives each capture its own file, for example <uuid>_upload.png inside the
        // app's external pictures directory.
        val uuid = UUID.randomUUID()
        val fileName = uuid.toString() + "_upload.png"
        val capturedFile = File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)

        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            uri = FileProvider.getUriForFile(applicationContext, "com.landaren.desktopportal.provider", capturedFile)
        } else {
            uri = Uri.fromFile(capturedFile)
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Stored before launching, so onActivityResult can locate the written file.
        cameraFilePath = capturedFile.absolutePath
        startActivityForResult(intent, REQUEST_CAMERA_CAPTURE)
    }

    override fun onShowFileChooser(callback : ValueCallback<Array<Uri>>?) : Boolean {
        // The page's callback is kept until an activity result or a dialog denial answers it.
        // Returning true reports that the request is handled here.
        filePathCallback = callback

        requestAlbumPermission()

        return true
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or results with no pending callback, are ignored.
        if (requestCode != REQUEST_FILE_CHOOSER && requestCode != REQUEST_CAMERA_CAPTURE) {
        } else if (fileUploadCallback != null || filePathCallback != null) {
            // -1 is Activity.RESULT_OK. Any other result, such as a cancel, answers the pending
            // callbacks with null and clears them.
            if (resultCode != -1) {
                if (fileUploadCallback != null) {
                    fileUploadCallback!!.onReceiveValue(null as Uri?)
                    fileUploadCallback = null
                }

                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(null as Array<Uri>?)
                    filePathCallback = null
                }
            }

            if (resultCode == -1) {
                var result: Uri? = null
                if (requestCode == REQUEST_FILE_CHOOSER) {
                    result = data?.data
                } else if (requestCode == REQUEST_CAMERA_CAPTURE && !TextUtils.isEmpty(cameraFilePath)) {
                    val imageFile = File(cameraFilePath)
                    val fileUri = Uri.fromFile(imageFile)
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri)
                    sendBroadcast(mediaScanIntent)
                    result = Uri.fromFile(imageFile)
                    capturedImagePath = cameraFilePath
                }

                if (fileUploadCallback != null) {
                    fileUploadCallback!!.onReceiveValue(result)
                    fileUploadCallback = null
                }

                if (filePathCallback != null) {
                    // The array callback receives a one-element array, or null when no URI was
                    // obtained, for example a picker result without data.
                    filePathCallback!!.onReceiveValue(if (result != null) arrayOf(result) else null)
                    filePathCallback = null
                }
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Camera permission is checked again directly instead of reading grantResults. If granted,
        // the capture starts; otherwise a toast is shown.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                capturePhoto()
            } else {
                showToast("相机权限被拒绝，暂不可用")
            }
        }
    }

    private fun requestAlbumPermission() {
        // Consent is stored in the common shared preferences under the configured album key. Once
        // it is true, later requests skip the dialog and open the picker directly.
        val sp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
        val albumGranted = sp.getBoolean(WebCacheConfig.instance.albumAccessKey, false)
        if (albumGranted) {
            pickImage()
            return
        }


        val dialog : CommonDialog2 = CommonDialog2(this).withTitle(getString(R.string.feedback_show_album_permission)).withButtonStyle(DialogStyle.defaultStyle())
            .withPositiveButton(getString(R.string.dialog_grant), DialogInterface.OnClickListener { dialog, which ->
                pickImage()
                // Granting opens the picker and records consent, so the dialog is not shown again.
                SpEditor.putBoolean(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON),WebCacheConfig.instance.albumAccessKey, true)
                dialog.dismiss()
            })
            .withNegativeButton(getString(R.string.dialog_deny),DialogInterface.OnClickListener { dialog, which ->
                if (filePathCallback != null) {
                    // Denying answers the pending callback with null, so the page is not left
                    // waiting. No consent is stored, so the dialog appears again on the next
                    // request.
                    filePathCallback!!.onReceiveValue(null as Array<Uri>?)
                    filePathCallback = null
                }
                dialog.dismiss()
            })
        dialog.show()
    }

}
