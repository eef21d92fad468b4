package app.startup.task

import android.view.View
import app.web.navigation.WebNavigator
import d.c.b.e_2

/**
 * isUpdate is stored but not used by onClick; the same page opens in both cases.
 */
class ThirdPartySdkLink(val isUpdate: Boolean, val activity: e_2) : View.OnClickListener {
    override fun onClick(view: View?) {
        WebNavigator.openWebConfig(activity, "webThirdPartySDK")
    }
}
