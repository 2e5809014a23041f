/*
 * Walks the user through a three-step address flow: pick a province, pick a city in it, then type
 * a street address and save it through UserRepository. AddressSelectionScreen owns all state
 * (current step, selections, the shared search text, address text, loading and error) and passes
 * it down as plain values and callbacks. The list and input composables keep no state of their
 * own. Each forward or back move sets the next step and resets the fields that step must not
 * inherit, mostly the search text. The save runs in a coroutine and hands the trimmed values to
 * onAddressSelected only after the repository reports success.
 */
package ir.rensaza.app.ui.address

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.data.IranData
import ir.rensaza.app.data.Province
import ir.rensaza.app.data.repository.UserRepository
import ir.rensaza.app.ui.theme.iranYekan
import kotlinx.coroutines.launch

// Colors
private val BgGray = Color(0xFFFAFAFA)
/**
 * ErrorRed tints the error icon and text and, at 30% alpha, the error box border; ErrorLight fills
 * that box.
 */
private val ErrorRed = Color(0xFFE53935)
private val ErrorLight = Color(0xFFFFEBEE)

/**
 * Hosts the whole flow; onAddressSelected fires only after a successful save, while onBackClick is
 * used only for a back press on the first step.
 */
@Composable
fun AddressSelectionScreen(
    onAddressSelected: (provinceName: String, cityName: String, fullAddress: String) -> Unit,
    onBackClick: () -> Unit = {}
) {
    val coroutineScope = rememberCoroutineScope()
    // Remembered so recompositions reuse one repository instance for the life of this screen
    // instead of creating one per frame.
    val userRepository = remember { UserRepository() }

    // The step drives which content is shown, whether the search bar is visible, what the back
    // button does and how the progress dots are coloured.
    var currentStep by remember { mutableStateOf(AddressStep.SELECT_PROVINCE) }
    var selectedProvince by remember { mutableStateOf<Province?>(null) }
    // A back press keeps the old city, but picking a city always overwrites it before
    // ENTER_DETAILS is reached, so the details step reads the current choice.
    var selectedCity by remember { mutableStateOf<String?>(null) }
    var fullAddress by remember { mutableStateOf("") }
    // One query string serves both the province and the city search, so every step change resets
    // it; otherwise text typed to find a province would go on filtering that province's cities.
    var searchQuery by remember { mutableStateOf("") }

    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Measured after trimming, so "  abc  " counts as 3 characters and fails, while 10 letters
    // with spaces around them pass.
    val isAddressValid = fullAddress.trim().length >= 10

    // Keyed on the query alone, so the filter runs again only when the text changes; the match
    // ignores case and keeps a province when either its own name or any of its cities contains the
    // text.
    val filteredProvinces = remember(searchQuery) {
        if (searchQuery.isBlank()) IranData.provinces
        else IranData.provinces.filter {
            it.name.contains(searchQuery, true) ||
                it.cities.any { city -> city.contains(searchQuery, true) }
        }
    }

    // Keyed on both query and province so a new province rebuilds the list; with no province
    // selected it yields an empty list rather than failing.
    val filteredCities = remember(searchQuery, selectedProvince) {
        val cities = selectedProvince?.cities ?: emptyList()
        if (searchQuery.isBlank()) cities
        else cities.filter { it.contains(searchQuery, true) }
    }

    // Forces right-to-left layout for everything below, so Row children are placed from the right
    // and the back icon sits at the leading, right-hand edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(BgGray)
        ) {
            // ─── Top Bar ───
            Surface(
                color = PureWhite,
                shadowElevation = 1.dp
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Back walks one step at a time: from details it returns to the city list
                    // still inside the same province, from the city list it drops the province,
                    // and only on the first step does it leave through onBackClick.
                    IconButton(
                        onClick = {
                            when (currentStep) {
                                // The address, search text and error are cleared so that choosing
                                // a city again starts an empty form.
                                AddressStep.ENTER_DETAILS -> {
                                    currentStep = AddressStep.SELECT_CITY
                                    fullAddress = ""
                                    searchQuery = ""
                                    errorMessage = null
                                }
                                AddressStep.SELECT_CITY -> {
                                    currentStep = AddressStep.SELECT_PROVINCE
                                    searchQuery = ""
                                    // Clearing the province empties filteredCities until a new
                                    // province is chosen.
                                    selectedProvince = null
                                }
                                AddressStep.SELECT_PROVINCE -> onBackClick()
                            }
                        },
                        enabled = !isLoading,
                        modifier = Modifier.size(40.dp)
                    ) {
                        // The icon button is disabled while a save is running (enabled =
                        // !isLoading), so the step cannot change under a pending save.
                        Icon(
                            imageVector = Icons.Default.ArrowForward,
                            contentDescription = "بازگشت",
                            tint = TextBlack,
                            modifier = Modifier.size(22.dp)
                        )
                    }

                    Text(
                        text = "فروشگاه نمونه",
                        color = CoralRed,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranYekan,
                        modifier = Modifier.weight(1f)
                    )

                    // Step progress
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Traced per step: on SELECT_PROVINCE only the first dot is red; on
                        // SELECT_CITY the first dot, first line and second dot are red; on
                        // ENTER_DETAILS all three dots and both lines are red, the last dot red
                        // because it is active.
                        StepDot(
                            isActive = currentStep == AddressStep.SELECT_PROVINCE,
                            isCompleted = currentStep != AddressStep.SELECT_PROVINCE
                        )
                        StepLine(isCompleted = currentStep != AddressStep.SELECT_PROVINCE)
                        StepDot(
                            isActive = currentStep == AddressStep.SELECT_CITY,
                            isCompleted = currentStep == AddressStep.ENTER_DETAILS
                        )
                        StepLine(isCompleted = currentStep == AddressStep.ENTER_DETAILS)
                        StepDot(
                            isActive = currentStep == AddressStep.ENTER_DETAILS,
                            isCompleted = false
                        )
                    }
                }
            }

            // ─── Search (hidden while entering details) ───
            if (currentStep != AddressStep.ENTER_DETAILS) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = SurfaceGray
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = TextGray
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Box(modifier = Modifier.weight(1f)) {
                            // The hint text is drawn under the empty text field in the same Box
                            // and is removed once a character is typed, acting as a placeholder
                            // for the bare BasicTextField.
                            if (searchQuery.isEmpty()) {
                                Text(
                                    text = if (currentStep == AddressStep.SELECT_PROVINCE) "جستجوی استان یا شهر..." else "جستجوی شهر...",
                                    style = TextStyle(
                                        fontFamily = iranYekan,
                                        color = TextGray,
                                        fontSize = 13.sp
                                    )
                                )
                            }
                            // Writes straight into the shared query, which re-keys whichever
                            // filtered list the current step shows.
                            BasicTextField(
                                value = searchQuery,
                                onValueChange = { searchQuery = it },
                                singleLine = true,
                                textStyle = TextStyle(
                                    fontFamily = iranYekan,
                                    color = TextBlack,
                                    fontSize = 13.sp
                                ),
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }

            // ─── Step Content ───
            Box(
                modifier = Modifier.weight(1f)
            ) {
                when (currentStep) {
                    AddressStep.SELECT_PROVINCE -> {
                        // The lambda is remembered without keys; it still sees fresh values
                        // because it writes through the remembered state delegates when it runs.
                        val onProvinceSelect = remember {
                            { province: Province ->
                                selectedProvince = province
                                // Moving to the city step and clearing the query in the same
                                // handler means the city list opens unfiltered with every city of
                                // the chosen province.
                                currentStep = AddressStep.SELECT_CITY
                                searchQuery = ""
                            }
                        }
                        ProvinceList(
                            provinces = filteredProvinces,
                            onProvinceClick = onProvinceSelect
                        )
                    }
                    AddressStep.SELECT_CITY -> {
                        // Falls back to an empty name if no province is set, so the header text
                        // still renders.
                        val provinceName = selectedProvince?.name ?: ""
                        val onCitySelect = remember {
                            { city: String ->
                                selectedCity = city
                                // The query is cleared here too, which leaves it empty for the
                                // whole details step because the search bar is hidden there.
                                currentStep = AddressStep.ENTER_DETAILS
                                searchQuery = ""
                            }
                        }
                        CityList(
                            cities = filteredCities,
                            provinceName = provinceName,
                            onCityClick = onCitySelect
                        )
                    }
                    AddressStep.ENTER_DETAILS -> {
                        // Empty-string fallbacks let the location card render even if a selection
                        // is missing; the submit handler checks the real nullable values itself.
                        val provinceName = selectedProvince?.name ?: ""
                        val cityName = selectedCity ?: ""
                        val onAddressChanged = remember {
                            { newAddress: String ->
                                fullAddress = newAddress
                                errorMessage = null
                            }
                        }
                        // Built anew on each composition and ending in an explicit Unit so the
                        // lambda's type matches onSubmit: () -> Unit even though the launch branch
                        // yields a Job. It trims the text once and reads the province and city
                        // into locals so the smart-cast non-null values are the ones passed to the
                        // repository and the callback.
                        val onSubmit = {
                            val addr = fullAddress.trim()
                            val province = selectedProvince
                            val city = selectedCity
                            when {
                                // The first two checks follow the same 10-character trimmed rule
                                // as isAddressValid, which already disables the submit button, and
                                // they give separate messages for empty and short text.
                                addr.isEmpty() -> {
                                    errorMessage = "لطفاً آدرس را وارد کنید"
                                }
                                addr.length < 10 -> {
                                    errorMessage = "آدرس باید حداقل ۱۰ کاراکتر باشد"
                                }
                                // Reached only when the address is long enough but a selection is
                                // null; the save is not attempted then.
                                province == null || city == null -> {
                                    errorMessage = "استان و شهر انتخاب نشده"
                                }
                                else -> {
                                    // Setting isLoading before launching disables the text field,
                                    // the button and both ways back to the city step. A second tap
                                    // therefore cannot start another save while one is running,
                                    // and a save cannot finish for an address the user has left.
                                    isLoading = true
                                    errorMessage = null
                                    // The coroutine runs in the composition's scope, so if the
                                    // screen leaves composition the save coroutine is cancelled
                                    // along with it.
                                    coroutineScope.launch {
                                        userRepository.updateUserAddress(
                                            province.name, city, addr
                                        ).onSuccess {
                                            // Loading is reset before the callback so the screen's
                                            // state is consistent if the caller keeps it on screen
                                            // after navigating.
                                            isLoading = false
                                            // The caller receives the trimmed address and the
                                            // province name, the same values that were sent to the
                                            // repository.
                                            onAddressSelected(province.name, city, addr)
                                        }.onFailure { error ->
                                            isLoading = false
                                            // On failure the typed address is kept and the button
                                            // becomes active again, so the user can retry without
                                            // retyping.
                                            errorMessage = "خطا: ${error.message}"
                                        }
                                    }
                                }
                            }
                            Unit
                        }
                        // Unlike the top-bar back case this does not clear the search text,
                        // because it is already empty throughout the details step.
                        val onBackToCity = remember {
                            {
                                currentStep = AddressStep.SELECT_CITY
                                fullAddress = ""
                                errorMessage = null
                            }
                        }
                        AddressDetailInput(
                            selectedProvinceName = provinceName,
                            selectedCityName = cityName,
                            fullAddress = fullAddress,
                            isAddressValid = isAddressValid,
                            onAddressChanged = onAddressChanged,
                            onSubmit = onSubmit,
                            onBackToCity = onBackToCity,
                            isLoading = isLoading,
                            errorMessage = errorMessage
                        )
                    }
                }
            }
        }
    }
}

/**
 * Completed and active dots share the same red, so this only tells reached steps from steps not
 * yet reached; the 5dp corner on a 10dp box makes it a circle.
 */
@Composable
fun StepDot(
    isActive: Boolean,
    isCompleted: Boolean
) {
    val color = when {
        isCompleted -> CoralRed
        isActive -> CoralRed
        else -> Color(0xFFDDDDDD)
    }

    Box(
        modifier = Modifier
            .size(10.dp)
            .background(color, RoundedCornerShape(5.dp))
    )
}

/**
 * A short 16dp by 2dp bar placed between two dots, red once the step after it has been reached.
 */
@Composable
fun StepLine(isCompleted: Boolean) {
    val color = if (isCompleted) CoralRed else Color(0xFFDDDDDD)
    Box(
        modifier = Modifier
            .width(16.dp)
            .height(2.dp)
            .background(color)
    )
}

/**
 * Renders whatever list it is given; filtering already happened in the caller, so an empty list
 * here means the search matched nothing.
 */
@Composable
private fun ProvinceList(
    provinces: List<Province>,
    onProvinceClick: (Province) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // A single text item replaces the list when nothing matches, so the screen never shows a
        // bare empty area.
        if (provinces.isEmpty()) {
            item {
                Text(
                    text = "نتیجه ای یافت نشد",
                    style = TextStyle(
                        fontFamily = iranYekan,
                        color = TextGray,
                        fontSize = 15.sp
                    ),
                    modifier = Modifier.padding(20.dp)
                )
            }
        } else {
            items(provinces) { province ->
                ProvinceItem(
                    province = province,
                    onClick = { onProvinceClick(province) }
                )
            }
        }
    }
}

/**
 * One tappable card per province; the whole Surface is clickable, not only the text.
 */
@Composable
fun ProvinceItem(
    province: Province,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = PureWhite,
        shadowElevation = 1.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = province.name,
                    color = TextBlack,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan
                )
                // Shows the province's full city count, not the filtered count, since it reads
                // province.cities directly.
                Text(
                    text = "${province.cities.size} شهر",
                    color = TextGray,
                    fontSize = 12.sp,
                    fontFamily = iranYekan
                )
            }
            Icon(
                imageVector = Icons.Default.ArrowForward,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = TextGray
            )
        }
    }
}

/**
 * Shows a province header above a lazily built list of the already filtered cities.
 */
@Composable
private fun CityList(
    cities: List<String>,
    provinceName: String,
    onCityClick: (String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Location indicator
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 6.dp),
            shape = RoundedCornerShape(8.dp),
            color = CoralLight
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "استان $provinceName",
                    color = CoralRed,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan
                )
                // The weighted spacer pushes the count to the far end of the row opposite the
                // province name, which in right-to-left layout is the left edge.
                Spacer(modifier = Modifier.weight(1f))
                // Counts the filtered list, so the number drops as the search narrows the cities.
                Text(
                    text = "${cities.size} شهر",
                    color = TextGray,
                    fontSize = 12.sp,
                    fontFamily = iranYekan
                )
            }
        }

        // Weighted so the list takes the height left under the header and scrolls within it.
        LazyColumn(
            modifier = Modifier
                .weight(1f),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // A single text item replaces the list when the search leaves no cities.
            if (cities.isEmpty()) {
                item {
                    Text(
                        text = "شهری یافت نشد",
                        style = TextStyle(
                            fontFamily = iranYekan,
                            color = TextGray,
                            fontSize = 15.sp
                        ),
                        modifier = Modifier.padding(20.dp)
                    )
                }
            } else {
                items(cities) { city ->
                    CityItem(
                        city = city,
                        onClick = { onCityClick(city) }
                    )
                }
            }
        }
    }
}

/**
 * One tappable city card, with the whole Surface acting as the tap target.
 */
@Composable
fun CityItem(
    city: String,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = PureWhite,
        shadowElevation = 1.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = city,
                color = TextBlack,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranYekan,
                modifier = Modifier.weight(1f)
            )
            Icon(
                imageVector = Icons.Default.ArrowForward,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = TextGray
            )
        }
    }
}

/**
 * Stateless form for the last step: it shows the chosen location, the address field, a length
 * hint, errors and the submit button, and reports every change and action back through its
 * callbacks. isLoading disables the field, the change-city button and submit at once.
 */
@Composable
private fun AddressDetailInput(
    selectedProvinceName: String,
    selectedCityName: String,
    fullAddress: String,
    isAddressValid: Boolean,
    onAddressChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onBackToCity: () -> Unit,
    isLoading: Boolean = false,
    errorMessage: String? = null
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 14.dp, vertical = 8.dp)
    ) {
        // Location card
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = CoralLight
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "استان $selectedProvinceName",
                        color = CoralRed,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranYekan
                    )
                    Text(
                        text = "شهر $selectedCityName",
                        color = TextGray,
                        fontSize = 12.sp,
                        fontFamily = iranYekan
                    )
                }
                // Disabled during a save, together with the top-bar back button, so neither route
                // back can leave a save running.
                TextButton(
                    onClick = onBackToCity,
                    enabled = !isLoading
                ) {
                    Text(
                        text = "تغییر شهر",
                        style = TextStyle(
                            fontFamily = iranYekan,
                            color = TextGray,
                            fontSize = 11.sp
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        Text(
            text = "آدرس دقیق را وارد کنید",
            color = TextBlack,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranYekan
        )

        Text(
            text = "پلاک، واحد، خیابان، محله و...",
            color = TextGray,
            fontSize = 12.sp,
            fontFamily = iranYekan
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Error message
        if (errorMessage != null) {
            // The error box appears only while errorMessage is set; typing clears the message
            // through onAddressChanged, so it disappears on the next keystroke.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = ErrorLight,
                border = BorderStroke(1.dp, ErrorRed.copy(alpha = 0.3f))
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Error,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = ErrorRed
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = errorMessage,
                        color = ErrorRed,
                        fontSize = 12.sp,
                        fontFamily = iranYekan,
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
        }

        val textStyle = TextStyle(
            fontFamily = iranYekan,
            color = TextBlack,
            fontSize = 14.sp,
            lineHeight = 22.sp
        )

        // The field grows from 4 to 8 lines, and its height is held between 120dp and 200dp so the
        // button below stays in place; isError turns the outline red while an error is shown.
        OutlinedTextField(
            value = fullAddress,
            onValueChange = onAddressChanged,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 120.dp, max = 200.dp),
            enabled = !isLoading,
            readOnly = false,
            textStyle = textStyle,
            placeholder = {
                Text(
                    text = "مثل: خیابان کاشانی، نبش کوچه شهید بهشتی، پلاک ۱۲، واحد ۳ ...",
                    style = TextStyle(
                        fontFamily = iranYekan,
                        color = TextGray.copy(alpha = 0.6f),
                        fontSize = 13.sp,
                        lineHeight = 22.sp
                    )
                )
            },
            isError = errorMessage != null,
            singleLine = false,
            maxLines = 8,
            minLines = 4,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = PureWhite,
                unfocusedContainerColor = PureWhite,
                focusedBorderColor = CoralRed,
                unfocusedBorderColor = CardBorder
            )
        )

        Spacer(modifier = Modifier.height(6.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Trimmed here the same way as isAddressValid so the hint and the counter agree with
            // whether the button is enabled.
            val trimmed = fullAddress.trim()
            Text(
                text = when {
                    // For example, 7 trimmed characters show the minimum note with 7 of 10 filled
                    // in; at 10 or more the ready text appears and turns green via isAddressValid.
                    trimmed.isEmpty() -> "حداقل ۱۰ کاراکتر"
                    trimmed.length < 10 -> "حداقل ۱۰ کاراکتر (${trimmed.length}/۱۰)"
                    else -> "آماده ثبت"
                },
                color = if (isAddressValid) SuccessGreen else TextGray,
                fontSize = 11.sp,
                fontFamily = iranYekan
            )
            // Shows the trimmed length, so leading and trailing spaces are not counted.
            Text(
                text = "${trimmed.length} کاراکتر",
                color = TextGray,
                fontSize = 11.sp,
                fontFamily = iranYekan
            )
        }

        // The weighted spacer takes all free height in the column and pins the button and hint box
        // to the bottom of the screen.
        Spacer(modifier = Modifier.weight(1f))

        // Enabled only for a valid address with no save running; the colour dims to 40% alpha in
        // exactly the cases where the button is disabled.
        Button(
            onClick = onSubmit,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = isAddressValid && !isLoading,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isAddressValid && !isLoading) CoralRed else CoralRed.copy(alpha = 0.4f)
            )
        ) {
            // While saving, the spinner replaces the icon and label, and the button's disabled
            // state blocks further taps.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = PureWhite,
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = PureWhite
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "ثبت آدرس",
                    color = PureWhite,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // A fixed hint box listing what a complete address should contain, shown under the button.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = CoralLight
        ) {
            Text(
                text = buildString {
                    // The text is built from four appended pieces joined by line breaks, so it
                    // shows as a heading and three bullet lines.
                    append("راهنمایی آدرس:\n")
                    append("• آدرس کامل شامل خیابان، کوچه، پلاک است\n")
                    append("• شماره واحد یا طبقه را ذکر کنید\n")
                    append("• اگر کنار مسجد، مدرسه یا پارک هستید بنویسید")
                },
                style = TextStyle(
                    fontFamily = iranYekan,
                    color = CoralRed,
                    fontSize = 11.sp,
                    lineHeight = 20.sp
                ),
                modifier = Modifier.fillMaxWidth().padding(12.dp)
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
    }
}
