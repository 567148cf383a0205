/*
 * Maps one order line DTO to OrderMerchantItems, passing the nested product through
 * OrderMerchantProductItemsMapper and replacing null fields with fallbacks: "-" for text,
 * Int.MIN_VALUE for ids and quantity, and Double.MIN_VALUE for prices.
 */
package com.zenrara.orders.domain.mapper.merchant

import com.zenrara.orders.data.remote.dto.merchant.response.GetOrderMerchantResponseDto
import com.zenrara.orders.domain.model.merchant.OrderMerchantItems
import com.pridarex.kmmcommons.utils.ApiMapper

class OrderItemMapper :
    ApiMapper<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem.OrderItemDto, OrderMerchantItems> {

    /**
     * Created once per mapper and reused for every line; the nested mapper has no fields, so reuse
     * carries nothing from one call to the next.
     */
    private val orderProductMapper = OrderMerchantProductItemsMapper()

    override fun mapToDomain(apiDTO: GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem.OrderItemDto): OrderMerchantItems {

        // Base properties declaration.
        val id = apiDTO.id ?: Int.MIN_VALUE
        val itemId = apiDTO.itemId ?: "-"
        // A null product is swapped for a default-constructed ProductDto, so product is never null
        // and instead holds whatever fallbacks the nested mapper gives to that instance.
        val items = orderProductMapper.mapToDomain(
            apiDTO.productDto ?: GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem.OrderItemDto.ProductDto()
        )
        val quantity = apiDTO.quantity ?: Int.MIN_VALUE
        // Double.MIN_VALUE is the smallest positive Double (about 4.9E-324), not a negative
        // number, so a missing amount maps to a value just above zero.
        val totalPriceVat = apiDTO.totalPriceVat ?: Double.MIN_VALUE
        val totalPriceWithoutVat = apiDTO.totalPriceWithoutVat ?: Double.MIN_VALUE
        val totalPrice = apiDTO.totalPrice ?: Double.MIN_VALUE
        val unitPrice = apiDTO.unitPrice ?: Double.MIN_VALUE

        // Current function return.
        return OrderMerchantItems(
            id = id,
            itemId = itemId,
            product = items,
            quantity = quantity,
            totalPrice = totalPrice,
            totalPriceVat = totalPriceVat,
            totalPriceWithoutVat = totalPriceWithoutVat,
            unitPrice = unitPrice
        )
    }
}
