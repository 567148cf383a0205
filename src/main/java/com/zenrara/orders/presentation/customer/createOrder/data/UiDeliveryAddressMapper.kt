/*
 * Turns a domain AddressDetails into a UiDeliveryAddressItem. Most fields are copied as they are,
 * the id is converted to text, and the address type becomes the matching CreateOrderAddressType.
 * It also builds the one-line display text from the address parts and starts every item
 * unselected.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.address.domain.model.AddressDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiDeliveryAddressMapper : UiMapper<AddressDetails, UiDeliveryAddressItem> {
    override fun mapToUI(domain: AddressDetails): UiDeliveryAddressItem = UiDeliveryAddressItem(
        id = domain.id.toString(),
        name = domain.name,
        userId = domain.userId,
        street = domain.street,
        details = domain.details,
        zipCode = domain.zipCode,
        province = domain.province,
        city = domain.city,
        country = domain.country,
        fullAddressText = getFullAddressText(domain),
        location = domain.location,
        type = when(domain.type) {
            // Each domain address type maps to the CreateOrderAddressType of the same name; a new
            // domain case would need a branch here for this when expression to compile.
            AddressDetails.AddressType.HOME -> CreateOrderAddressType.HOME
            AddressDetails.AddressType.OFFICE -> CreateOrderAddressType.OFFICE
            AddressDetails.AddressType.OTHER -> CreateOrderAddressType.OTHER
        },
        typeStr = domain.typeStr,
        createdAt = domain.createdAt,
        updatedAt = domain.updatedAt,
        isSelected = false,
    )

    // Joins the non-blank parts that are not "-" with ", "
    private fun getFullAddressText(domain: AddressDetails): String {
        // Parts are appended in the order details, street, province, city, country, and zipCode is
        // left out. Example: details "Apt 4", street "-", province "", city "Lyon" and country
        // "France" give "Apt 4, Lyon, France".
        var text = ""
        if (domain.details != "-" && !domain.details.isBlank()) {
            text = buildString {
                append(text)
                // The separator is added only once text already holds a part, so the result never
                // starts with ", "; if every part is skipped the result is empty.
                if (text.isNotEmpty()) append(", ")
                append(domain.details)
            }
        }
        if (domain.street != "-" && !domain.street.isBlank()) {
            text = buildString {
                append(text)
                if (text.isNotEmpty()) append(", ")
                append(domain.street)
            }
        }
        if (domain.province != "-" && !domain.province.isBlank()) {
            text = buildString {
                append(text)
                if (text.isNotEmpty()) append(", ")
                append(domain.province)
            }
        }
        if (domain.city != "-" && !domain.city.isBlank()) {
            text = buildString {
                append(text)
                if (text.isNotEmpty()) append(", ")
                append(domain.city)
            }
        }
        if (domain.country != "-" && !domain.country.isBlank()) {
            text = buildString {
                append(text)
                if (text.isNotEmpty()) append(", ")
                append(domain.country)
            }
        }
        return text
    }
}
