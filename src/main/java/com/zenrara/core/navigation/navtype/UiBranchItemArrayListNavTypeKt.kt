/*
 * Provides the shared UiBranchItemArrayListNavType instance, built with a BranchTypeSerializer.
 */
package com.zenrara.core.navigation.navtype

import com.zenrara.core.navigation.presentation.home.BranchTypeSerializer

val uiBranchItemArrayListNavType =
    UiBranchItemArrayListNavType(BranchTypeSerializer())
