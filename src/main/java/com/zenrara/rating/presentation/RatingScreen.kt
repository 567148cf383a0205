/*
 * Renders the rating flow as one scrolling column that shows a rating form, a success message, or
 * both, depending on flags in RatingViewState; it keeps no rating data itself and reports every
 * user action through the callbacks. The only local state is the form's last measured height,
 * which the form writes after each layout pass and the success layout reads as its fixed height,
 * so the content keeps a similar size when the form is swapped for the success message.
 * SuggestionLayout draws the improvement chips and returns each tapped suggestion unchanged to the
 * caller.
 */
package com.zenrara.rating.presentation

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikSheetDivider
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.components.PikTextField
import com.zenrara.rating.domain.model.RatingSuggestion
import com.zenrara.rating.presentation.components.RatingSuccessLayout
import com.zenrara.rating.presentation.components.RatingView

/**
 * Stateless apart from the measured height: rating, comment, selected suggestions and loading come
 * from state, and every change goes out through a callback. The suggestions list is passed
 * separately from state and is forwarded as given to SuggestionLayout.
 */
@Composable
internal fun RatingScreen(
    state: RatingViewState,
    onRatingSelected: (rating: Double) -> Unit,
    onSuggestionToggle: (suggestion: RatingSuggestion) -> Unit,
    onCommentChanged: (comment: String) -> Unit,
    onSubmit: () -> Unit,
    suggestions: List<RatingSuggestion>,
    onDismissRatingPrompt: () -> Unit,
    onRatingSuccessDismiss: () -> Unit,
) {
    // Starts at 0.dp, so if the success layout appears before the form has ever been laid out, it
    // is drawn with zero height. Because it is Compose state, each write from the form's
    // onGloballyPositioned triggers recomposition of its readers.
    var successDialogHeight by remember { mutableStateOf(0.dp) }
    // Needed to turn the form's measured pixel height into dp for the success layout.
    val density = LocalDensity.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {

        /// region: - Header layout
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
        ) {
            // 1. Divider layout
            PikSheetDivider(modifier = Modifier.align(Alignment.TopCenter))

            // 2. Cancel layout
            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close),
                contentDescription = "Close",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    // Click without ripple indication
                    .composed {
                        // Remembered inside composed so each use of this modifier keeps one
                        // interaction source across recompositions; with indication set to null,
                        // the tap shows no ripple.
                        val interactionSource = remember { MutableInteractionSource() }
                        // The empty onLongClick still accepts long presses but does nothing with
                        // them. The flag is read when the tap happens, so the close action follows
                        // whichever layout state is current at that moment.
                        combinedClickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onLongClick = {},
                            onClick = {
                                if (state.showPikRatingDialog) {
                                    // The rating form closes as a dismissed prompt; otherwise the
                                    // success layout is the one showing.
                                    onDismissRatingPrompt()
                                } else {
                                    // Reached whenever showPikRatingDialog is false, including the
                                    // case where the success flag is also false and neither layout
                                    // is on screen.
                                    onRatingSuccessDismiss()
                                }
                            },
                        )
                    },
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        /// end: - Header layout

        /// region: - Success layout

        val showSuccessLayout = state.showRatingSuccessDialog
        // The two flags are checked independently; if both are true, the success layout is drawn
        // above the form rather than replacing it.
        if (showSuccessLayout) {
            // Sized by the last form height: for example, a form measured at 840 px on a density
            // of 2.0 gives the success layout 420.dp.
            RatingSuccessLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(successDialogHeight),
                message = state.successMessage,
            )
        }

        /// end: - Success layout

        /// region: - Content
        val showMainLayout = state.showPikRatingDialog
        if (showMainLayout) {
            // onGloballyPositioned runs after each layout pass, so the stored height follows the
            // form as it grows or shrinks, for example when the suggestions or comment field
            // appear.
            Column(
                modifier = Modifier
                    .animateContentSize()
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates ->
                        successDialogHeight = with(density) { coordinates.size.height.toDp() }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 1. Title label
                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = stringResource(com.zenrara.rating.R.string.rating_how_was_your_experience),
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge,
                )

                // 2. Rating view
                Spacer(modifier = Modifier.height(24.dp))

                // RatingView works in whole numbers, so the Double rating is truncated (4.0
                // becomes 4, and 4.9 would also become 4), and each tapped value is widened back
                // to Double before it is reported.
                RatingView(
                    rating = state.rating.toInt(),
                    onClick = {
                        onRatingSelected(it.toDouble())
                    },
                )

                // 3. Suggestions and User comment
                if (state.showSuggestionsLayout) {
                    // Each chip tap goes to onSuggestionToggle unchanged; the chip's selected look
                    // changes only when the caller supplies a new list.
                    SuggestionLayout(
                        suggestions = suggestions,
                        onSuggestionClick = onSuggestionToggle,
                    )
                }

                // Shown independently of the suggestions block, so the comment field can appear
                // with or without the chips.
                if (state.showCommentLayout) {
                    // Exact equality: only a rating of exactly 5.0 gets the suggestions hint, and
                    // every other value, including 0.0 or 4.5, gets the note hint.
                    val hint: String = if (state.rating == 5.0) {
                        stringResource(com.zenrara.rating.R.string.rating_field_any_other_suggestions)
                    } else {
                        stringResource(com.zenrara.rating.R.string.rating_field_any_other_note)
                    }

                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Spacer(modifier = Modifier.height(24.dp))

                        // The field displays state.comment and sends edits out through
                        // onCommentChanged, so the state owner decides which text is kept; the
                        // limit of 120 and the counter are handed to the field component.
                        PikTextField(
                            modifier = Modifier.fillMaxWidth(),
                            value = state.comment,
                            placeholder = hint,
                            onValueChange = onCommentChanged,
                            showCount = true,
                            maxLength = 120,
                        )
                    }
                }

                // 4. Submit rating button
                Column(
                    modifier = Modifier
                        .animateContentSize()
                        .fillMaxWidth()
                        .align(alignment = Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // This 32.dp gap stays whether or not the submit button is present, so the
                    // skip button never sits directly under the content above it.
                    Spacer(modifier = Modifier.height(32.dp))

                    // When disabled, the button is left out entirely instead of being greyed out,
                    // and its 12.dp spacer goes with it, so the skip button moves up into its
                    // place.
                    if (state.isSubmitRatingButtonEnabled) {
                        PikMainButton(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(id = com.zenrara.rating.R.string.rating_button_submit),
                            isLoading = state.isSubmitRatingButtonLoading,
                            onClick = onSubmit,
                        )

                        Spacer(modifier = Modifier.height(12.dp))
                    }

                    // 5. Skip button
                    PikTextButton(
                        text = stringResource(com.zenrara.rating.R.string.rating_button_skip),
                        contentColor = MaterialTheme.colorScheme.outlineVariant,
                        onClick = onDismissRatingPrompt,
                    )
                }
            }
        }
        /// end: - Content
    }
}

/**
 * FlowRow needs the experimental layout opt-in; the chips wrap onto new lines as they run out of
 * width, with 8.dp between chips on a line and between lines.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SuggestionLayout(
    suggestions: List<RatingSuggestion>,
    onSuggestionClick: (suggestion: RatingSuggestion) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 32.dp top gap separates the heading from the rating view above when this layout is
        // placed in the form.
        Spacer(modifier = Modifier.height(32.dp))

        Text(
            text = stringResource(com.zenrara.rating.R.string.rating_where_can_we_improve),
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
        )

        Spacer(modifier = Modifier.height(16.dp))

        FlowRow(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // One chip per suggestion, in list order; an empty list still shows the heading above
            // an empty row. Each chip passes its own suggestion object back when tapped.
            suggestions.forEach {
                PikChip(
                    label = it.name,
                    selected = it.isSelected,
                    onClick = {
                        onSuggestionClick(it)
                    },
                )
            }
        }
    }
}
