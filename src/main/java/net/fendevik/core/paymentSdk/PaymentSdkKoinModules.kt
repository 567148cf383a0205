/*
 * Joins commonModule with modules that define the payment SDK's error message provider, payment
 * manager, Samsung Pay source, repository, view model and initializer factory, giving one list.
 */
package net.fendevik.core.paymentSdk

import kotlinx.coroutines.CoroutineDispatcher
import net.fendevik.core.common.data.DispatcherQualifier
import net.fendevik.core.common.di.commonModule
import net.fendevik.core.paymentSdk.domain.manager.PaymentManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module

object PaymentSdkKoinModules {

    /**
     * Koin resolves get() calls when instances are built, so the order of modules here does not
     * limit what each can inject.
     */
    val modules: List<Module> =
        commonModule +
            module {
                defineErrorMessageProvider()
            } +
            module {
                definePaymentManager()
            } +
            module {
                defineDataSource()
                defineViewModel()
            } +
            module {
                defineInitializerFactory()
            }

    private fun Module.definePaymentManager() {
        single<PaymentManager> {
            PaymentManagerImpl(
                get()
            )
        }
    }

    private fun Module.defineDataSource() {
        // Bound to the interface type, so lookups must request SamsungPaySource rather than the
        // Impl class.
        single<SamsungPaySource> { SamsungPaySourceImpl(androidContext(), get()) }
        single {
            // The IO qualifier is required, so an unqualified CoroutineDispatcher definition would
            // not match.
            PaymentRepository2(
                get(),
                androidContext(),
                get(),
                get<CoroutineDispatcher>(DispatcherQualifier.IO.qualifier)
            )
        }
    }

    // PayWithSamsungButton asks for it with koinViewModel.
    private fun Module.defineViewModel() {
        // Koin calls the factory object as the definition for each new view model.
        viewModel(definition = SamsungPayViewModelFactory())
    }

    private fun Module.defineErrorMessageProvider() {
        single<PaymentOptions> {
            AndroidPaymentErrorMessageProvider(
                context = androidContext()
            )
        }
    }

    private fun Module.defineInitializerFactory() {
        // factoryOf creates a new instance on every request and fills constructor arguments by
        // type.
        factoryOf(::PaymentInitializerFactory)
    }

}
