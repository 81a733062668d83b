// Stand-in for the carrier-billing SDK's screen parts: the screen's state, navigator, fragments, helper and view binding.
package ru.dcb

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.io.Serializable
import ru.belvaren.dcblibrary.R

enum class Behaviour { LOADING, CANCEL, COMPLETE }

data class State(val behaviour: Behaviour, val loadMessageResId: Int)

interface PaymentNavigator {
    fun replaceFragment(fragment: ScreenFragment)
    fun addFragment(fragment: OverlayFragment)
    fun navigateBack()
    fun clearBackStack()
    fun refreshScreens()
    fun refreshOverlays()
    fun showNoInternetError()
    fun close()
}

open class ScreenFragment : Fragment() {
    open fun refreshScreen() {}
}

open class OverlayFragment : Fragment() {
    open fun refreshOverlay() {}
}

/** No invoice is ever stored: the service that issues them is not here. */
object SdkHelper {
    fun initialize(activity: Activity) {}

    fun getInvoiceToken(): String? = null

    fun onPermissionsResult() {}

    fun <T : Serializable> getSerializable(intent: Intent, key: String, clazz: Class<T>): T? =
        clazz.cast(intent.getSerializableExtra(key))
}

/** The screen: a fragment container with a loader (progress and message) over it. */
class MainViewBinding(val root: View, val loadMessage: TextView, val loadProgress: View) {
    companion object {
        fun inflate(inflater: LayoutInflater): MainViewBinding {
            val context = inflater.context
            val root = FrameLayout(context)
            root.addView(FrameLayout(context).apply { id = R.id.container })
            val progress = ProgressBar(context)
            root.addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            val message = TextView(context).apply { visibility = View.GONE }
            root.addView(message, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM))
            return MainViewBinding(root, message, progress)
        }
    }
}
