/*
 * Maps an AddressDetails into a UiHomeAddressItem, turning the numeric id into a string, building
 * a one-line address text and marking every item unselected.
 */
package com.zenrara.home.presentation.data

import com.zenrara.address.domain.model.AddressDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiHomeAddressMapper : UiMapper<AddressDetails, UiHomeAddressItem> {
    override fun mapToUI(domain: AddressDetails): UiHomeAddressItem {
        // isSelected is always false here; the mapper does not know which address is chosen, so
        // selection has to be set on the returned item.
        return UiHomeAddressItem(
            id = domain.id.toString(),
            name = domain.name,
            street = domain.street,
            details = domain.details,
            zipCode = domain.zipCode,
            province = domain.province,
            city = domain.city,
            country = domain.country,
            fullAddressText = getFullAddressText(domain),
            location = domain.location,
            type = domain.type,
            isSelected = false,
        )
    }

    // Joins the non-blank parts other than "-" with ", "
    private fun getFullAddressText(domain: AddressDetails): String {
        // Parts are appended in the fixed order details, street, province, city, country; name and
        // zipCode never appear in the text.
        var result = ""
        // Example: details "-", street "12 Elm St", province "", city "Springfield", country
        // "Country" gives "12 Elm St, Springfield, Country".
        if (domain.details != "-" && domain.details.isNotBlank()) {
            // The separator is added only when text already precedes it, so the result never
            // starts with a comma.
            if (result.isNotEmpty()) {
                result += ", "
            }
            result += domain.details
        }
        if (domain.street != "-" && domain.street.isNotBlank()) {
            if (result.isNotEmpty()) {
                result += ", "
            }
            result += domain.street
        }

        if (domain.province != "-" && domain.province.isNotBlank()) {
            if (result.isNotEmpty()) {
                result += ", "
            }
            result += domain.province
        }

        if (domain.city != "-" && domain.city.isNotBlank()) {
            if (result.isNotEmpty()) {
                result += ", "
            }
            result += domain.city
        }

        if (domain.country != "-" && domain.country.isNotBlank()) {
            if (result.isNotEmpty()) {
                result += ", "
            }
            result += domain.country
        }
        // Empty when all five parts are blank or "-".
        return result
    }
}
