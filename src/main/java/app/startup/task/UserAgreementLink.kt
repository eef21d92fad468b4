/*
 * Click listener that opens the "webuseragreement" web config in the activity for the dialog's
 * user protocol label.
 */
package app.startup.task

import android.view.View
import app.web.navigation.WebNavigator
import androidx.appcompat.app.AppCompatActivity

class UserAgreementLink(val isUpdate: Boolean, val activity: AppCompatActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        WebNavigator.openWebConfig(activity, "webuseragreement")
    }
}
