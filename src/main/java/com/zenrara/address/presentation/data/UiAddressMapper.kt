/*
 * Turns a domain AddressDetails into a UiAddressItem by copying each field across, turning the id
 * into a string and building one comma-separated address line from the text parts.
 */
package com.zenrara.address.presentation.data

import com.zenrara.address.domain.model.AddressDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiAddressMapper: UiMapper<AddressDetails, UiAddressItem> {
    override fun mapToUI(domain: AddressDetails): UiAddressItem {
        // The arguments are positional, so their order must match the UiAddressItem constructor;
        // two String fields swapped would still compile.
        return UiAddressItem(
            domain.id.toString(),
            domain.name,
            domain.userId,
            domain.street,
            domain.details,
            domain.zipCode,
            domain.province,
            domain.city,
            domain.country,
            getFullAddressText(domain),
            domain.location,
            domain.type,
            domain.typeStr,
            domain.createdAt,
            domain.updatedAt
        )
    }

    /**
     * Parts go in the order details, street, province, city, country. For example, details "-",
     * street "Main St", province "", city "Lyon" and country "France" give "Main St, Lyon,
     * France".
     */
    private fun getFullAddressText(domain: AddressDetails): String {
        var fullAddress = ""

        // Appends a part comma-separated, skipping blank parts and "-" placeholders
        fun filterAddress(filter: String){
            if (filter != "-" && filter.isNotBlank()) {
                // Only the first kept part gets no leading separator, so the line never starts
                // with a comma; if every part is skipped, the result is empty.
                if(fullAddress.isNotEmpty()) {
                    fullAddress = "$fullAddress, $filter"
                } else {
                    fullAddress = "$fullAddress$filter"
                }
            }
        }

        filterAddress(domain.details)
        filterAddress(domain.street)
        filterAddress(domain.province)
        filterAddress(domain.city)
        filterAddress(domain.country)
        return fullAddress
    }
}
