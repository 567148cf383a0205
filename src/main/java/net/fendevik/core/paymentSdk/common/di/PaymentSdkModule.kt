/*
 * Re-exports PaymentSdkKoinModules.modules as a top-level list for Koin setup.
 */
package net.fendevik.core.paymentSdk.common.di

import net.fendevik.core.paymentSdk.PaymentSdkKoinModules
import org.koin.core.module.Module

val paymentSdkModule: List<Module> = PaymentSdkKoinModules.modules
