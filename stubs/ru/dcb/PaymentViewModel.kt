// Stand-in for the carrier-billing SDK's view model, a billing service that is not here: every payment, invoice or refund ends unpaid, with the screen closed.
package ru.dcb

import android.app.Activity
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.belvaren.dcblibrary.DCBPrice
import ru.belvaren.dcblibrary.DCBPaymentSDK
import ru.belvaren.dcblibrary.SDKApiOptions

class PaymentViewModel(
    val application: Application,
    val options: SDKApiOptions?,
    val price: DCBPrice?,
    val isAutoPay: Boolean
) : ViewModel() {
    private var navigator: PaymentNavigator? = null
    private val progressFlow = MutableSharedFlow<State>(replay = 1)

    fun setNavigator(navigator: PaymentNavigator) {
        this.navigator = navigator
    }

    fun prepare() {}

    fun postProgressFlow(state: State) {
        progressFlow.tryEmit(state)
    }

    fun getProgressFlow(): Flow<State>? = progressFlow

    fun startPayment() = unavailable()

    fun loadInvoice(token: String, fromDeepLink: Boolean) = unavailable()

    fun getInvoice(orderId: String) = unavailable()

    fun refund(orderId: String) = unavailable()

    fun onPermissionResult(granted: Boolean, activity: Activity) {}

    fun release() {
        navigator = null
    }

    private fun unavailable() {
        postProgressFlow(State(Behaviour.CANCEL, 0))
        navigator?.showNoInternetError()
        navigator?.close()
    }
}

class OrderViewModelFactory(private val application: Application, private val options: SDKApiOptions?) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PaymentViewModel(application, options, null, false) as T
}

class PaymentViewModelFactory(
    private val application: Application,
    private val options: SDKApiOptions?,
    private val price: DCBPrice?,
    private val isAutoPay: Boolean
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PaymentViewModel(application, options, price, isAutoPay) as T
}

/** The screen's second observer; the service's own state stream is not here, so it ends at once. */
class StateObserverBlock(private val activity: DCBPaymentSDK, private val completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}
