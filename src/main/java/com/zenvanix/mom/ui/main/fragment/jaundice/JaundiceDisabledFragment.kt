/*
 * A fragment offers a single link to another app and requests a token from the API when its
 * activity is created. Each tap on the link checks whether that app's package is installed. If it
 * is, the tap launches the app's splash activity directly. If not, the tap opens a web page for
 * the package. The token request and the click handler share no state.
 */
package com.zenvanix.mom.ui.main.fragment.jaundice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.library.utils.ToastUtil
import com.zenvanix.mom.R
import com.zenvanix.mom.api.ApiClient
import com.zenvanix.mom.api.CommonObserver
import com.zenvanix.mom.api.HttpRequest
import com.zenvanix.mom.base.BaseFragment

class JaundiceDisabledFragment : BaseFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_jaundice_disabled
    }

    companion object {
        @JvmStatic
        fun newInstance(): JaundiceDisabledFragment = JaundiceDisabledFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view.findViewById<TextView>(R.id.tv_jump_nezha).setOnClickListener {
            val intent = Intent()
            // Installation is checked again on every click, so installing the app while this
            // screen is open takes effect on the next tap.
            if (isInstalledApp()) {
                // An explicit component targets one activity of the installed package, while the
                // else branch sends an ACTION_VIEW intent with a web URL for the system to
                // resolve.
                intent.setClassName("com.beishen.nuzad", "com.beishen.nuzad.ui.activity.SplashActivity")
            } else {
                val uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.beishen.nuzad")
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
            }
            startActivity(intent)
        }

        // The token request runs once per activity creation, independently of the click handler;
        // on success only its arrival is logged, never the token itself.
        getNezhaToken()
    }

    // getInstallerPackageName throws when the package is not installed
    private fun isInstalledApp(): Boolean {
        return try {
            val packageName = "com.beishen.nuzad"
            val packageManager = context.packageManager
            val name = packageManager.getInstallerPackageName(packageName)
            Log.e("isInstalledApp", name ?: "name为null")
            // Reached whenever the lookup returns, even if the installer name is null.
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun getNezhaToken() {
        HttpRequest.with(this).request(ApiClient.getInstance().apiService.nzbbToken, object : CommonObserver<String>() {
            @Throws(Exception::class)
            override fun onError(code: String, message: String) {
                // Base error handling runs first, then the server's message is shown as a toast.
                super.onError(code, message)
                ToastUtil.showToast(message)
            }

            override fun onSuccess(entity: String, code: String, message: String) {
                Log.e("getNezhaToken", "token received")
            }
        })
    }
}
