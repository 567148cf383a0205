/*
 * Drives a customer order-tracking screen. UI events come in through onEvent, and each handler
 * writes a new copy of the single TrackOrderState held in a MutableStateFlow, which the screen
 * observes as a CommonFlow. Loading an order starts a loop that refetches the order every five
 * seconds for as long as the latest response allows tracking. Each successful fetch that carries a
 * driver id launches a separate coroutine that collects that driver's location. The WhatsApp and
 * call-driver flags stay set until the screen sends the matching handled event.
 */
package com.zenrara.orders.presentation.customer.trackOrder

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderEvent
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderState
import com.zenrara.orders.presentation.customer.trackOrder.data.UiTrackOrderMapper
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TrackOrderViewModel : ViewModel() {

    private val ordersRepository by lazy { OrdersRepositoryImpl() }
    private val uiTrackOrderMapper by lazy { UiTrackOrderMapper() }

    private val _trackOrderState = MutableStateFlow(TrackOrderState())
    val trackOrderState: CommonFlow<TrackOrderState> = _trackOrderState.asCommonFlow()

    /**
     * Routes each event to one private handler. The click events only flip a boolean, so the
     * screen reacts once and then sends the handled event to reset it.
     */
    fun onEvent(event: TrackOrderEvent){
        when(event){
            is TrackOrderEvent.GetOrderDetails -> getOrderDetails(event.orderId)
            is TrackOrderEvent.TrackOrder -> trackDriver(event.driverId)
            is TrackOrderEvent.OnWhatsAppClicked -> whatsAppClicked()
            is TrackOrderEvent.OnWhatsAppClickHandled -> whatsAppClickHandled()
            is TrackOrderEvent.OnCallDriverClicked -> callDriverClicked()
            is TrackOrderEvent.OnCallDriverClickHandled -> callDriverClickHandled()
        }
    }

    private fun getOrderDetails(orderId: Long){
        // Loading is set before the coroutine starts. The order success branch never clears it;
        // only an error or a driver location result sets it back to false.
        _trackOrderState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // Refresh the order every 5 seconds for as long as it can be tracked
            while (_trackOrderState.value.canTrackOrder){
                // The loop condition reads the current state, so no request is made if
                // canTrackOrder is already false. The five-second delay only starts once this
                // collection completes.
                ordersRepository.getCustomerOrdersById(orderId).collect{ response ->
                    when(response){
                        is ResponseResource.Error -> _trackOrderState.update {
                            // Exactly one of authException or error is set and the other is
                            // nulled, so a new error replaces one of the other kind. A null
                            // message becomes an empty string. Both callbacks clear the error
                            // through dismissError.
                            it.copy(
                                authException = if(response.error is AuthenticationException)
                                    AuthenticationException(response.error.message, ::dismissError, ::dismissError) else null,
                                error = if(response.error !is AuthenticationException)
                                    UiError(response.error.message ?: "", ::dismissError, ::dismissError) else null,
                                isLoading = false
                            ) }
                        is ResponseResource.Success -> {
                            _trackOrderState.update {
                                it.copy(
                                    data = uiTrackOrderMapper.mapToUI(response.data),
                                    canTrackOrder = response.data.canTrackOrder
                                )
                            }
                            // This runs on every successful poll that has a driver id. Polling for
                            // ten seconds with a driver assigned therefore starts several
                            // trackDriver coroutines, each collecting independently.
                            response.data.dispatchDriverDetails?.driverId?.let {
                                trackDriver(it)
                            }
                        }
                    }
                }
                delay(5000)
            }
        }
    }

    private fun trackDriver(driverId: String){
        viewModelScope.launch {
            ordersRepository.trackDriver(driverId).collect{ response ->
                when(response){
                    is ResponseResource.Error -> _trackOrderState.update {
                        it.copy(
                            authException = if(response.error is AuthenticationException)
                                AuthenticationException(response.error.message, ::dismissError, ::dismissError) else null,
                            error = if(response.error !is AuthenticationException)
                                UiError(response.error.message ?: "", ::dismissError, ::dismissError) else null,
                            isLoading = false
                        ) }
                    is ResponseResource.Success -> {
                        // Only the first location, received while the map is still at the default
                        // position, also sets driverLocation. For example, fixes A then B leave
                        // driverLocation at A and mapPosition at B.
                        if(_trackOrderState.value.mapPosition == MapState.defaultLocation){
                            _trackOrderState.update {
                                it.copy(
                                    mapPosition = response.data,
                                    driverLocation = response.data,
                                    isLoading = false
                                )
                            }
                        }else{
                            _trackOrderState.update {
                                it.copy(
                                    mapPosition = response.data,
                                    isLoading = false
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun whatsAppClicked(){
        _trackOrderState.update {
            it.copy(
                isWhatsAppClicked = true
            )
        }
    }

    private fun whatsAppClickHandled(){
        _trackOrderState.update {
            it.copy(
                isWhatsAppClicked = false
            )
        }
    }

    private fun callDriverClicked(){
        _trackOrderState.update {
            it.copy(
                isCallDriverClicked = true
            )
        }

        // The id is read after the flag update. If data or driverId is null, toString logs the
        // text "null".
        Analytics.logEvent(
            "Call Driver Clicked", mapOf(
                "Driver ID" to _trackOrderState.value.data?.driverId.toString()
            )
        )
    }

    private fun callDriverClickHandled(){
        _trackOrderState.update {
            it.copy(
                isCallDriverClicked = false
            )
        }
    }

    /**
     * Clears both error kinds at once, whichever one was shown.
     */
    private fun dismissError(){
        _trackOrderState.update { it.copy(error = null, authException = null) }
    }

}
