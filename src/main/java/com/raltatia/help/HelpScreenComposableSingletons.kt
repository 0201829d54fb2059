/*
 * Holds Help-screen composable lambdas as object properties, so each lambda instance is created
 * once and then shared. The title and back-icon lambdas take no parameters. The logo and version
 * lambdas run in LazyItemScope as list item bodies. settingsListLambda and contactItemLambda
 * render HelpScreenContent and HelpScreenRow with click handlers that do nothing.
 */
package com.raltatia.help

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autocomplete.detailCaption
import com.raltatia.android.R
import com.raltatia.help.HelpItemType.*

@Suppress("TestFunctionName", "FunctionName")
internal object HelpScreenComposableSingletons {
    val helpTitleLambda: @Composable () -> Unit = @Composable {
        Text("Help")
    }

    val backIconLambda: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    val logoItemLambda: (@Composable LazyItemScope.() -> Unit) = {
        Image(
            painter = painterResource(R.drawable.ic_getaround_trademark_logo),
            contentDescription = "acme logo",
            modifier = Modifier.padding(top = 32.dp, bottom = 24.dp)
        )
    }

    // The version text fills app_version with three literal arguments rather than build data, so
    // it shows the same values in every build.
    val versionItemLambda: (@Composable LazyItemScope.() -> Unit) = {
        detailCaption(
            stringResource(R.string.app_version, "3.17.0", 500, "a46622f"),
            modifier = Modifier.padding(vertical = 32.dp)
        )
    }

    val settingsListLambda: @Composable () -> Unit = @Composable {
        val contentPadding = PaddingValues(0.dp)
        // remember keeps one MutableState across recompositions, and the list has every
        // HelpItemType in declaration order. HelpScreenContent receives the state object, not the
        // plain list.
        val items = remember {
            mutableStateOf(
                listOf(
                    FAQ,
                    RentalPolicies,
                    TermsOfService,
                    PrivacyPolicy,
                    CallGetaround,
                    ContactGetaround,
                    RateApp,
                    OpenSourceLicense,
                )
            )
        }
        // Because onItemClick is empty, rows render but tapping them neither navigates nor tracks.
        HelpScreenContent(
            contentPadding,
            items,
            onItemClick = {},
        )
    }

    val contactItemLambda: @Composable () -> Unit = @Composable {
        HelpScreenRow(ContactGetaround, onClick = {})
    }
}
