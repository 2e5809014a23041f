/*
 * Draws the top bar of a three-step address picker and moves that picker backward. The class holds
 * the picker's shared MutableState objects rather than owning them, so every reset made here is
 * seen by whatever reads the same state. Reading currentStep inside invoke makes the title and the
 * dots recompose on each step change.
 */
package ir.rensaza.app.ui.address

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.data.Province

/**
 * The header writes to four of these states, and only through the back action.
 */
internal class AddressSelectionHeader(
    private val onBackClick: () -> Unit,
    private val currentStep: MutableState<AddressStep>,
    private val selectedProvince: MutableState<Province?>,
    private val searchQuery: MutableState<String>,
    private val fullAddress: MutableState<String>
) {
    // Header row: back button, step title and step progress indicator
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Going back steps to the previous stage, or leaves the screen from the first one
            val onBack = remember(onBackClick) {
                {
                    // The lambda reads currentStep when clicked, so keying remember only on
                    // onBackClick still acts on the current step.
                    when (currentStep.value) {
                        AddressStep.SELECT_PROVINCE -> onBackClick()
                        // Going back from the city step clears the chosen province and the search
                        // text.
                        AddressStep.SELECT_CITY -> {
                            currentStep.value = AddressStep.SELECT_PROVINCE
                            selectedProvince.value = null
                            searchQuery.value = ""
                        }
                        // Only the typed address is cleared; the chosen province is kept.
                        AddressStep.ENTER_DETAILS -> {
                            currentStep.value = AddressStep.SELECT_CITY
                            fullAddress.value = ""
                        }
                    }
                }
            }
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.Filled.ArrowForward, contentDescription = null)
            }
            // Each step has its own fixed title, and the weight makes it fill the space beside the
            // button.
            Text(
                text = when (currentStep.value) {
                    AddressStep.SELECT_PROVINCE -> "\u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u0633\u062a\u0627\u0646"
                    AddressStep.SELECT_CITY -> "\u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0647\u0631"
                    AddressStep.ENTER_DETAILS -> "\u0622\u062f\u0631\u0633 \u062f\u0642\u06cc\u0642"
                },
                modifier = Modifier.weight(1f),
                color = TextBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Each dot gets (is current step, is passed), both taken from the ordinal. At ordinal
            // 1 the first dot gets (false, true), the first line true, the second dot (true,
            // false) and the second line false.
            Row(verticalAlignment = Alignment.CenterVertically) {
                StepDot(
                    currentStep.value == AddressStep.SELECT_PROVINCE,
                    currentStep.value.ordinal > 0
                )
                StepLine(currentStep.value.ordinal > 0)
                StepDot(
                    currentStep.value == AddressStep.SELECT_CITY,
                    currentStep.value.ordinal > 1
                )
                StepLine(currentStep.value.ordinal > 1)
                StepDot(currentStep.value == AddressStep.ENTER_DETAILS, false)
            }
        }
    }
}
