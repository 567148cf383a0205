package net.fendevik.core.paymentSdk

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition that resolves PaymentRepository2 from the scope and ignores the passed
 * parameters.
 */
class SamsungPayViewModelFactory : (Scope, ParametersHolder) -> SamsungPayViewModel {
    override fun invoke(scope: Scope, holder: ParametersHolder): SamsungPayViewModel {
        return SamsungPayViewModel(repository = scope.get<PaymentRepository2>())
    }
}
