/*
 * Holds search presentation constants: a palette of colors and a lookup from search tab to its
 * label string.
 */
package com.zenrara.search.presentation

import androidx.compose.ui.graphics.Color
import com.zenrara.search.R
import com.zenrara.search.presentation.data.SearchTab

/**
 * Twenty-five colors given as ARGB hex literals, with alpha in the top byte.
 */
val categoriesColors = listOf(
  Color(0xFFE0CEF6),
  Color(0xFFCCAEF1),
  Color(0xFFEBDDFB),
  Color(0xFFFFE5A3),
  Color(0xFFFFF5DB),
  Color(0xFFFFA3BA),
  Color(0xFFFFDBE4),
  Color(0xFFA3D1FF),
  Color(0xFFDBEDFF),
  Color(0xFFF7FFB3),
  Color(0xFFFAFFD1),
  Color(0xFFFDFFEF),
  Color(0xFFDBFFE1),
  Color(0xFFEAF6ED),
  Color(0xFFFAFFD1),
  Color(0xFFDBDBDB),
  Color(0xFFE2E2DF),
  Color(0xFFD2D2CF),
  Color(0xFFE2CFC4),
  Color(0xFAEDCBCB),
  Color(0xFFC9E4DE),
  Color(0xFFC6DEF1),
  Color(0xFFDBCDF0),
  Color(0xFFF2C6DE),
  Color(0xFFF9C6C9)
)

/**
 * Returns a string resource id; the when has no else branch, so a new SearchTab value won't
 * compile until it gets a label here.
 */
val SearchTab.label: Int
  get() = when (this) {
    SearchTab.Product -> R.string.search_products
    SearchTab.Store -> R.string.search_branches
  }
