package com.zenrara.branches.presentation.storeList

// Bound function reference to the receiver's invoke()
internal fun StoreListInvokeRef2(receiver: () -> Unit): () -> Unit = receiver::invoke
