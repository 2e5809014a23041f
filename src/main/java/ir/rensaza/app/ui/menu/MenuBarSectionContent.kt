/*
 * Renders the category menu panel: a centered handle bar, a bold heading, a smaller gray hint
 * line, then a height-capped scrolling list. The list items come from MenuBarSectionLazyContent,
 * which receives all five parameters unchanged. Selection, counts and the click and toggle
 * callbacks are therefore handled there, not here.
 */
package ir.rensaza.app.ui.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.rensaza.app.ui.theme.TextBlack
import ir.rensaza.app.ui.theme.TextGray
import ir.rensaza.app.ui.theme.iranYekan

@Composable
internal fun MenuBarSectionContent(
    categories: List<String>,
    categoryCounts: Map<String, Int>,
    onCategoryClick: (String) -> Unit,
    onToggleMenu: () -> Unit,
    selectedCategory: String,
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Drag handle
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A 40 x 4 dp bar with a 2 dp corner radius, which is half its height, so both ends
            // are fully rounded. The outer full-width Box only centers it.
            Box(
                modifier =
                    Modifier
                        .width(40.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color(0xFFDDDDDD)),
            )
        }
        Text(
            text = "دسته\u200cبندی منو",
            color = TextBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranYekan,
        )
        Text(
            text = "برای مشاهده غذاهای هر دسته کلیک کنید",
            color = TextGray,
            fontSize = 12.sp,
            fontFamily = iranYekan,
        )

        Spacer(modifier = Modifier.height(16.dp))
        // heightIn caps the list at 350 dp, so a long category list scrolls inside it instead of
        // stretching the column. A shorter list takes only the height it needs.
        LazyColumn(
            modifier = Modifier.heightIn(max = 350.dp),
            content = MenuBarSectionLazyContent(categories, categoryCounts, onCategoryClick, onToggleMenu, selectedCategory),
        )
    }
}
