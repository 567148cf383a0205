package net.fendevik.core.paymentSdk

import net.fendevik.core.paymentSdk.domain.manager.PaymentManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition that resolves the PaymentManager from the scope and ignores the passed
 * parameters.
 */
class SamsungPayViewModelFactory : (Scope, ParametersHolder) -> SamsungPayViewModel {
    override fun invoke(scope: Scope, holder: ParametersHolder): SamsungPayViewModel {
        return SamsungPayViewModel(paymentRepository = scope.get<PaymentManager>())
    }
}
