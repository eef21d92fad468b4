/*
 * Shows the agreement and privacy dialog at startup when it is needed, and ends the task on the
 * user's answer. checkAgreement builds a deferred check and hands it to runAgreeCheck. That check
 * is either the first-run one or, when the network is up, a comparison of the stored accepted
 * versions against UpgradeManager's. The check then opens buildAgreementDialog or calls success.
 * Accepting stores the versions and the first-run flag before success; refusing reports failure
 * and exits the process.
 */
package app.startup.task

import android.content.Context
import app.util2.getColor
import android.text.SpannableStringBuilder
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import app.upgrade.UpgradeManager
import app.util2.AppChannel
import app.util2.getString
import app.util2.isNetworkAvailable
import app.util2.setClickSpan
import app.util2.BuildType
import app.util2.FirstRunDialogState
import app.util2.SpEditor
import app.util2.SpHelper
import com.landaren.desktopportal.R
import com.landaren.desktopportal.upgrade.entities.VersionBean
import androidx.appcompat.app.AppCompatActivity
import kotlin.system.exitProcess

class AgreementTask : InitTask(){


    private fun checkAgreement(activity: AppCompatActivity) {
        // Both branches yield a no-argument lambda, so the decision is made when runAgreeCheck
        // invokes it, not here.
        val action = if(FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()){
            {
                // The first-run state is read again inside the lambda, so a change between
                // building and running the action leads to success without a dialog.
                if(FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()){
                    buildAgreementDialog(activity, UpgradeManager.getVersionInfo(), false)
                }else {
                    success()
                }
            }
        }else{
            // Without network the version comparison is skipped; the first-run branch above has no
            // such check.
            if(!isNetworkAvailable()) {
                success()
                // The early return skips runAfterCheck, since success has already ended the task.
                return
            }

            // Stored versions default to 0, so a device that never accepted gets the dialog once
            // UpgradeManager reports any version above 0. For example, stored 2 and 3 against bean
            // 2 and 4 gives an update dialog.
            val action2 = {
                val prevAgree = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getInt("comm_app_agree_version", 0)
                val prevPrivacy = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getInt("comm_app_privacy_version", 0)
                val bean = UpgradeManager.getVersionInfo()
                // Ask again only when the agreement or privacy version is newer than the accepted one
                if(bean.versionAgree > prevAgree || bean.versionPrivacy > prevPrivacy){
                    buildAgreementDialog(activity, bean, true)
                }else{
                    success()
                }
            }
            action2
        }

        app.util.AppUtils.runAgreeCheck(action)
    }

    /**
     * isUpdate only selects the update wording for the title and the first content line and is
     * passed on to the link listeners.
     */
    private fun buildAgreementDialog(activity: AppCompatActivity, bean: VersionBean, isUpdate : Boolean) {

        val title = getString(if(isUpdate)R.string.user_agree_title_update else R.string.user_agree_title)
        val ssb = SpannableStringBuilder()
        ssb.append(getString(if(isUpdate)R.string.user_agree_content1_update else R.string.user_agree_content1)).append("\n")
                .append(getString(R.string.user_agree_content2))
        val protocolLabel = getString(R.string.user_agree_protocol)

        // The message reads content1, a newline and content2, then " protocol | privacy", plus " |
        // sdk" for the China build. Each label is handed to setClickSpan with the agreement colour
        // and its link listener.
        val userProtocolSP = SpannableStringBuilder()
                .append(" " + protocolLabel + " | ")
        userProtocolSP.setClickSpan(protocolLabel, getColor(activity, R.color.agreement_Color), UserAgreementLink(isUpdate, activity))
        val privacyLabel = getString(R.string.user_agree_privacy)
        val privacyProtocolSP = SpannableStringBuilder()
                .append(privacyLabel)
        privacyProtocolSP.setClickSpan(privacyLabel, getColor(activity, R.color.agreement_Color), PrivacyLink(isUpdate, activity))
        ssb.append(userProtocolSP).append(privacyProtocolSP)
        if (AppChannel.getBuildTypeByAppChannel(activity) == BuildType.BUILD_CHINA) {
            val sdkLabel = getString(R.string.user_agree_thirdparty_sdk)

            val thirdPartySDKSP = SpannableStringBuilder()
                    .append(" | " + sdkLabel)
            thirdPartySDKSP.setClickSpan(sdkLabel, getColor(activity, R.color.agreement_Color), ThirdPartySdkLink(isUpdate, activity))
            ssb.append(thirdPartySDKSP)
        }
        var builder = CommonDialog2(activity)
                .withTitle(title)
                .withMessage(ssb, 12)
                .withButtonStyle(DialogStyle.getDefault())
                .withPositiveButton(activity.getString(R.string.user_agree_confirm)) { dialog,_->
                    dialog.dismiss()
                    SpEditor.putBoolean(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "comm_app_first_run_dia_agree", true)
                    // Saving the bean's versions makes the comparison in checkAgreement false on
                    // later starts until a higher version arrives.
                    SpEditor.putInt(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "comm_app_agree_version", bean.versionAgree)
                    SpEditor.putInt(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "comm_app_privacy_version", bean.versionPrivacy)
                    success()
                }.withNegativeButton(activity.getString(R.string.user_agree_cancle)) { dialog,_->
                    failure(0, "")
                    dialog.dismiss()
                    exitProcess(0)
                }
        // Turning off cancel by back press and by outside touch leaves the two buttons as the way
        // to close the dialog, so the task ends through success or failure.
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.show()

    }

    override fun doAction(context: Context) {
        // The context must be an AppCompatActivity or this cast throws.
        checkAgreement(context as AppCompatActivity)
    }

    override fun getTaskName(): String {
        return "AgreementTask"
    }
}
