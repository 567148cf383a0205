/*
 * Two search tabs, Product and Store, carried by OnTabClick events.
 */
package com.zenrara.search.presentation.data

enum class SearchTab { Product, Store }
