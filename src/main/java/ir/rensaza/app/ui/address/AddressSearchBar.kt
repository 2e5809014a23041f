/*
 * Draws a one-row search field whose text lives in a caller-owned MutableState, with a leading
 * search icon, a placeholder that depends on the current address step, and a clear button. Typing
 * and clearing both write straight into that state, so its owner sees each change at once. The
 * step state is only read, to pick the placeholder. The placeholder and the input share one Box,
 * so the hint sits where typed text will start until the query becomes non-empty.
 */
package ir.rensaza.app.ui.address

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.iranYekan

@Composable
internal fun AddressSearchBar(
    searchQuery: MutableState<String>,
    currentStep: MutableState<AddressStep>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = TextGray
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Weight 1f gives this Box all width left after the icon, the spacer and the optional
        // clear button, so the row never grows when the clear button appears. TopStart aligns the
        // hint with the start of the input text.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // Hint shown while the query is empty
            if (searchQuery.value.isEmpty()) {
                // Any step other than province or city selection, such as ENTER_DETAILS, gets an
                // empty hint, so nothing visible is drawn.
                val hintText = when (currentStep.value) {
                    AddressStep.SELECT_PROVINCE -> "جستجوی استان..."
                    AddressStep.SELECT_CITY -> "جستجوی شهر..."
                    else -> ""
                }
                Text(
                    text = hintText,
                    color = TextGray,
                    fontSize = 13.sp,
                    fontFamily = iranYekan
                )
            }
            // BasicTextField has no placeholder slot of its own, which is why the hint Text is
            // drawn separately underneath it.
            BasicTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                textStyle = TextStyle(
                    color = TextBlack,
                    fontSize = 13.sp,
                    fontFamily = iranYekan
                ),
                cursorBrush = SolidColor(CoralRed)
            )
        }
        // The clear button exists only while there is text. Setting the query to "" removes the
        // button and brings the hint back on the next recomposition.
        if (searchQuery.value.isNotEmpty()) {
            IconButton(
                onClick = { searchQuery.value = "" },
                modifier = Modifier.size(28.dp)
            ) { Icon(imageVector = Icons.Default.Clear, contentDescription = null, tint = TextGray) }
        }
    }
}
