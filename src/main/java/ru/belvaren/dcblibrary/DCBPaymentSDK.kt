/*
 * Runs the payment screen flow in an activity. It reads intent extras, sets up a
 * `PaymentViewModel` in one of three ways, then collects the view model's progress flow to show or
 * hide the loading views. The three ways are: an invoice token already held by `SdkHelper`, an
 * invoice or refund by order id, or a new payment with a price and an auto-pay flag. As the
 * `PaymentNavigator`, it lets the view model swap screens, stack overlays, refresh fragments, go
 * back and close. The order matters: `SdkHelper.initialize` runs before any other `SdkHelper` call
 * here, and the navigator is set before `prepare` or `startPayment`.
 */
package ru.belvaren.dcblibrary

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import ru.dcb.Behaviour
import ru.dcb.MainViewBinding
import ru.dcb.OrderViewModelFactory
import ru.dcb.OverlayFragment
import ru.dcb.PaymentNavigator
import ru.dcb.PaymentViewModel
import ru.dcb.PaymentViewModelFactory
import ru.dcb.ScreenFragment
import ru.dcb.SdkHelper
import ru.dcb.State
import ru.dcb.StateObserverBlock

class DCBPaymentSDK : AppCompatActivity(), PaymentNavigator {
    private var viewModel: PaymentViewModel? = null
    private lateinit var viewBindingMain: MainViewBinding

    /**
     * Enabled from the start. With more than one back stack entry it pops one; otherwise it
     * finishes with `RESULT_CANCELED`. For example, with a single overlay added through
     * `addFragment`, the count is 1, so back closes the activity rather than popping the overlay.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (supportFragmentManager.backStackEntryCount > 1) {
                supportFragmentManager.popBackStack()
            } else {
                val intent = Intent(this@DCBPaymentSDK, DCBPaymentSDK::class.java)
                setResult(RESULT_CANCELED, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hide the action bar
        supportActionBar?.hide()
        // Runs before the token lookup and the `getSerializable` reads below.
        SdkHelper.initialize(this)
        // Registering with this activity as owner ties the callback to its lifecycle, so it is
        // removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(owner = this, onBackPressedCallback = backPressedCallback)

        viewBindingMain = MainViewBinding.inflate(layoutInflater)
        setContentView(viewBindingMain.root)

        // A missing extra reads as false.
        val is_invoice = intent.getBooleanExtra("is_invoice", false)
        val is_refund = intent.getBooleanExtra("is_refund", false)
        val sdkOptions: SDKApiOptions? =
            SdkHelper.getSerializable(intent, "option_key", SDKApiOptions::class.java)

        // A stored invoice token takes priority over the `is_invoice` and `is_refund` extras,
        // which are ignored in that case.
        if (SdkHelper.getInvoiceToken() != null) {
            val jwt = SdkHelper.getInvoiceToken()
            Log.e("INVOICE", jwt!!)

            if (viewModel == null) {
                val factory = OrderViewModelFactory(application, sdkOptions)
                // `ViewModelProvider` returns an instance it already keeps for this activity
                // across recreation, so the factory and its options only take effect on first
                // creation.
                viewModel = ViewModelProvider(this, factory)[PaymentViewModel::class.java]
            }
            viewModel?.apply {
                setNavigator(this@DCBPaymentSDK)
                prepare()
                postProgressFlow(State(Behaviour.LOADING, R.string.dcb_wait_message_get_invoice))
                SdkHelper.getInvoiceToken()?.let { loadInvoice(it, false) }
            }
        } else {
            // If both flags are set, the invoice branch wins. A null order id leaves the view
            // model prepared, with no loading state posted and no request started.
            if (is_invoice || is_refund) {
                val orderId = intent.getStringExtra("order_key")
                if (viewModel == null) {
                    val factory = OrderViewModelFactory(application, sdkOptions)
                    viewModel = ViewModelProvider(this, factory)[PaymentViewModel::class.java]
                }
                viewModel?.apply {
                    setNavigator(this@DCBPaymentSDK)
                    prepare()
                    if (is_invoice && orderId != null) {
                        postProgressFlow(State(Behaviour.LOADING, R.string.dcb_wait_message_get_invoice))
                        getInvoice(orderId)
                    } else if (is_refund && orderId != null) {
                        postProgressFlow(State(Behaviour.LOADING, R.string.dcb_wait_message_refund))
                        refund(orderId)
                    }
                }

            } else {
                // `price` is null when the extra is absent, and auto-pay defaults to false; both
                // go to the factory unchecked.
                val price: DCBPrice? =
                    SdkHelper.getSerializable(intent, "price_key", DCBPrice::class.java)
                val isAutoPay = intent.getBooleanExtra("auto_pay_key", false)

                if (viewModel == null) {
                    val factory = PaymentViewModelFactory(application, sdkOptions, price, isAutoPay)
                    viewModel = ViewModelProvider(this, factory)[PaymentViewModel::class.java]
                }
                viewModel?.apply {
                    setNavigator(this@DCBPaymentSDK)
                    startPayment()
                }
            }
        }

        // Runs until the activity's lifecycle scope is cancelled. If the view model or its
        // progress flow is null, nothing is collected.
        lifecycleScope.launch {
            viewModel?.let { viewModel ->
                viewModel.getProgressFlow()?.let {
                    it.collect(
                        ProgressFlowCollector(
                            dcbPaymentSDK = this@DCBPaymentSDK,
                        )
                    )
                }
            }
        }

        // The second observer is a prebuilt coroutine block bound to this activity
        @Suppress("UNCHECKED_CAST")
        val stateObserver = StateObserverBlock(this, null) as suspend CoroutineScope.() -> Unit
        // Launched as a separate coroutine because the progress `collect` above suspends and would
        // otherwise block it.
        lifecycleScope.launch(block = stateObserver)
    }

    /**
     * Generic in `T`, but `emit` casts every value to `State`, so any other value type throws
     * `ClassCastException`.
     */
    class ProgressFlowCollector<T>(
        private val dcbPaymentSDK: DCBPaymentSDK
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val state = value as State
            dcbPaymentSDK.viewBindingMain.let { viewBinding ->
                when (state.behaviour) {
                    Behaviour.LOADING -> {
                        viewBinding.loadMessage.apply {
                            visibility = View.VISIBLE
                            // A resource id of 0 means no new message, so the text from an earlier
                            // state stays.
                            if (state.loadMessageResId != 0) text = dcbPaymentSDK.getString(state.loadMessageResId)
                        }
                        viewBinding.loadProgress.visibility = View.VISIBLE
                    }
                    // `CANCEL` and `COMPLETE` both hide the views; any other behaviour leaves them
                    // as they are.
                    Behaviour.CANCEL -> {
                        viewBinding.loadMessage.visibility = View.GONE
                        viewBinding.loadProgress.visibility = View.GONE
                    }
                    Behaviour.COMPLETE -> {
                        viewBinding.loadProgress.visibility = View.GONE
                        viewBinding.loadMessage.visibility = View.GONE
                    }
                    else -> {}
                }
            }

            Log.e("progressFlow", state.toString())
        }
    }

    /**
     * A replace without `addToBackStack`, so back does not undo a screen change.
     */
    override fun replaceFragment(fragment: ScreenFragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom,
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            .replace(R.id.container, fragment)
            .commit()
    }

    /**
     * Overlays stack on top of the current screen. Each gets a back stack entry named by its tag,
     * so back and `clearBackStack` can remove them.
     */
    override fun addFragment(fragment: OverlayFragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom,
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            .add(R.id.container, fragment)
            .addToBackStack(fragment.tag)
            .commit()
    }

    override fun navigateBack() {
        // Uses the same pop-or-finish rule as the system back button.
        backPressedCallback.handleOnBackPressed()
    }

    override fun clearBackStack() {
        // A null name with `POP_BACK_STACK_INCLUSIVE` pops every entry, removing all overlays. The
        // screen set by `replace` is not on the stack and stays.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun refreshScreens() {
        // An exception stops the loop, leaving the remaining fragments unrefreshed, but it is
        // printed rather than thrown.
        try {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is ScreenFragment) {
                    fragment.refreshScreen()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun refreshOverlays() {
        try {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is OverlayFragment) {
                    fragment.refreshOverlay()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showNoInternetError() {
        Toast.makeText(
            this,
            getString(R.string.dcb_error_no_inet),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun close() {
        // Gives the same result as pressing back with no overlay left to pop.
        val intent = Intent(this, DCBPaymentSDK::class.java)
        setResult(RESULT_CANCELED, intent)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        // Called for every request code, before the code is checked.
        SdkHelper.onPermissionsResult()
        // Only request code 10007 is handled here. Only the first grant result decides, and an
        // empty result array counts as denied. Screens are refreshed after the view model is told.
        if (requestCode == 10007) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel?.onPermissionResult(true, this)
            } else {
                viewModel?.onPermissionResult(false, this)
            }
            refreshScreens()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDestroy() {
        // Runs on every destroy, including recreation on a configuration change, when
        // `ViewModelProvider` keeps the same view model.
        viewModel?.release()
        super.onDestroy()
    }

}
