package ir.rensaza.app.ui.theme

// Other names that files import for the theme's values. They stand in their own file because
// textGray and TextGray (or iranYekan and IranYekan) get the same JVM getter in one file.
val iranYekan = IranYekan
val coralRed = CoralRed
val errorRed = ErrorRed
val primaryBlue = PrimaryBlue
val successGreen = SuccessGreen
val textBlack = TextBlack
val textGray = TextGray
val AppRed = LightRed
val TextLightGray = DarkTextSecondary
