package ui.text

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/** Text from a string resource. */
@Composable
fun ResourceText(@StringRes id: Int, modifier: Modifier = Modifier) = Text(stringResource(id), modifier = modifier)
