package com.zenrara.branches.presentation.store.componentes
