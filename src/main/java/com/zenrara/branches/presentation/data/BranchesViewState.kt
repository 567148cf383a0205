/*
 * Immutable snapshot of the branches screen. It holds the paged branch list, grouped and featured
 * industries, location and permission flags, search text and the chosen industry and shipping
 * type, plus the authException, error, isEmpty and isLoading fields that CustomViewState requires.
 * Every property has a default, so BranchesViewState() is the initial state and later states come
 * from copy().
 */
package com.zenrara.branches.presentation.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.core.utilities.view.PaginationState
import com.zenrara.location.domain.model.Location

data class BranchesViewState(
    val branchesListState: PaginationState<UiBranchListItem> = PaginationState(),
    val groupedIndustries: List<UiGroupedIndustries> = emptyList(),
    val featuredIndustries: List<UiIndustryItem> = emptyList(),
    val location: Location? = null,
    val city: String? = "",
    val locationServicesTurnedOff: Boolean = false,
    val askForPermissions: Boolean = false,
    val exception: Throwable? = null,
    val searchText: String = "",
    val isAddressLoading: Boolean = false,
    val forceRefresh: Boolean = false,
    val selectedIndustry: UiIndustryItem? = null,
    val selectedShippingType: ShippingType = ShippingType.Instant,
    val shippingTypes: List<ShippingType> = ShippingType.entries,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState {

    /**
     * identifier is optional: Instant leaves it null while Local carries 5.
     */
    enum class ShippingType(val identifier: Int? = null) {
        Instant,
        Local(5)
    }

}
