package ir.rensaza.app.data

import ir.rensaza.app.R
import ir.rensaza.app.model.Category

/** 16 دسته‌بندی ثابت. */
val FIXED_CATEGORIES = listOf(
    Category("1", "پیتزا", "", R.drawable.ic_category_pizza),
    Category("2", "ساندویچ", "", R.drawable.ic_category_sandwich),
    Category("3", "برگر", "", R.drawable.ic_category_burger),
    Category("4", "سوخاری", "", R.drawable.ic_category_fried),
    Category("5", "سالاد", "", R.drawable.ic_category_salad),
    Category("6", "نوشیدنی", "", R.drawable.ic_category_drink),
    Category("7", "دسر", "", R.drawable.ic_category_dessert),
    Category("8", "صبحانه", "", R.drawable.ic_category_breakfast),
    Category("9", "آبمیوه", "", R.drawable.ic_category_juice),
    Category("10", "ایرانی", "", R.drawable.ic_category_iranian),
    Category("11", "کافه", "", R.drawable.ic_category_cafe),
    Category("12", "بستنی", "", R.drawable.ic_category_icecream),
    Category("13", "سیب زمینی", "", R.drawable.ic_category_potato),
    Category("14", "سس", "", R.drawable.ic_category_sauce),
    Category("15", "بشقاب داغ", "", R.drawable.ic_category_hotplate),
    Category("16", "پاستا", "", R.drawable.ic_category_pasta)
)
