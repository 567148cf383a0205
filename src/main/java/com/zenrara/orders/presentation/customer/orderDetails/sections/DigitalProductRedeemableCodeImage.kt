/*
 * Shows a redeemable code image full screen in a sheet-styled column, doubled in size and turned
 * sideways. The navigator overload only maps the close click to navigateBack and delegates to the
 * stateless overload, which draws a divider, a close-only header, a fixed gap and then the image.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.PikSheetDivider
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import com.zenrara.orders.presentation.customer.OrderNavigator

/**
 * Callers that hold a navigator pass only it and the URL.
 */
@Composable
fun DigitalProductRedeemableCodeImage(
    navigator: OrderNavigator,
    imageUrl: String
) {

    DigitalProductRedeemableCodeImage(
        imageUrl = imageUrl,
        onCloseClick = {
            navigator.navigateBack()
        }
    )

}

/**
 * Stateless form, so previews or other hosts can supply their own close action.
 */
@Composable
fun DigitalProductRedeemableCodeImage(
    imageUrl: String,
    onCloseClick: () -> Unit
) {

    // Background comes before padding, so it also fills the padded edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        PikSheetDivider()

        // Empty title leaves the header showing just the close button.
        SheetHeader(
            onClose = {
                onCloseClick.invoke()
            },
            sheetTitle = "",
            textStyle = MaterialTheme.typography.titleMedium,
            showClose = true,
        )

        // graphicsLayer scaling changes only drawing, not measured size, so this gap keeps the
        // enlarged image below the header.
        Spacer(Modifier.height(100.dp))

        LoadImage(
            model = imageUrl,
            modifier = Modifier.graphicsLayer {
                scaleX = 2f
                scaleY = 2f
                // Positive rotationZ turns the image clockwise, here a quarter turn.
                rotationZ = 90f
            }
        )
    }
}
