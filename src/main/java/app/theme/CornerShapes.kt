package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

// Top corners rounded, bottom corners square.
val shape = RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp)
