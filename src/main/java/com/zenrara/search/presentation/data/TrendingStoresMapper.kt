/*
 * Converts domain trending stores into UI list items in the same order, keeping each id and
 * choosing the shown name through LanguageHelper from the English and Arabic names.
 */
package com.zenrara.search.presentation.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.search.domain.model.TrendingStore
import com.pridarex.kmmcommons.utils.UiMapper

class TrendingStoresMapper: UiMapper<List<TrendingStore>, List<UiTrendingStoreItem>> {
    override fun mapToUI(domain: List<TrendingStore>): List<UiTrendingStoreItem> {
        return domain.map { data ->
            UiTrendingStoreItem(
                id = data.id,
                name = LanguageHelper.getLocalizedValue(data.englishName, data.arabicName)
            )
        }
    }
}
