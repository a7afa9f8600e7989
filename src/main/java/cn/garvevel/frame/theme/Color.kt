/*
 * Supplies the app's brand, text, background, order-page and dark-mode colours as top-level
 * Compose Color constants, which the schemes in Theme.kt read. Every value is packed as 0xAARRGGBB
 * with an FF alpha byte, so every colour is fully opaque. Each lowercase alias points to the same
 * Color instance as its capitalised constant.
 */
package cn.garvevel.frame.theme

import androidx.compose.ui.graphics.Color

// ===== 品牌色 =====
val BrandGreen = Color(0xFF49A34A)
val BrandOrange = Color(0xFFFF5722)
val LightGreen = Color(0xFFD7F3D8)
val GradientStart = Color(0xFFBDF8C7)
val GradientEnd = Color(0xFFADE6B8)

// ===== 背景色 =====
val BackgroundGrey = Color(0xFFF5F5F5)
val TextDark = Color(0xFF333333)
val TextGray = Color(0xFF999999)
val TagGray = Color(0xFFF6F6F6)
val TextHint = Color(0xFFABB1B8)
val BorderColor = Color(0xFFF2F2F2)
val HomeBackground = Color(0xFFF8F8F8)

// ===== 搜索框 =====
val SearchBarGray = Color(0xFFF2F2F2)

// ===== 订单页色彩 =====
val OrderGreen = Color(0xFF3FB46E)
val OrderOrange = Color(0xFFFF9C4D)
val OrderGreenStart = Color(0xFF5CCB8B)
val OrderOrangeStart = Color(0xFFFFB87E)
val TitleBlue = Color(0xFF1D234F)
val InputGray = Color(0xFFF7F7F7)
val CardDivider = Color(0xFFF2F2F2)

// ===== 深色主题 =====
val BackgroundDark = Color(0xFF121212)
/**
 * Dark surfaces and text for DarkColorScheme in Theme.kt.
 */
val SurfaceDark = Color(0xFF1E1E1E)
val SurfaceVariantDark = Color(0xFF2C2C2C)
val TextWhite = Color(0xFFE0E0E0)
val BorderDark = Color(0xFFF2F2F2)

// ===== 同值的小写名（页面里按此名引用） =====
@get:JvmName("brandGreen")
val brandGreen = BrandGreen
/**
 * On the JVM, both brandOrange and BrandOrange would compile to a getter named getBrandOrange in
 * the same file class. JvmName renames this getter so the two declarations do not clash.
 */
@get:JvmName("brandOrange")
val brandOrange = BrandOrange
/**
 * It has no capitalised twin, so no getter clash arises and no JvmName is needed.
 */
val brandBlue = Color(0xFF3D7BF7)
@get:JvmName("lightGreen")
val lightGreen = LightGreen
@get:JvmName("orderGreen")
val orderGreen = OrderGreen
@get:JvmName("orderGreenStart")
val orderGreenStart = OrderGreenStart
@get:JvmName("orderOrange")
val orderOrange = OrderOrange
@get:JvmName("orderOrangeStart")
val orderOrangeStart = OrderOrangeStart
