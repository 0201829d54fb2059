/*
 * Exposes the sample user and the account menu items as LiveData for the account screen, filling
 * each once from its repository when the view model is created.
 */
package com.raltatia.composable.ui.screens.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.User
import kotlinx.coroutines.launch
import account.menu.AccountMenuItem
import app.repo.ProfileMenuRepo
import app.repo.SampleUserProvider
import javax.inject.Inject

class AccountScreenViewModel @Inject constructor(
    private val userRepo: SampleUserProvider,
    private val accountMenuItemsRepo: ProfileMenuRepo,
    private val versionName: String
) : ViewModel() {
    private val userData = MutableLiveData<User>()
    val user: LiveData<User> = userData

    private val menuItemsData = MutableLiveData<List<AccountMenuItem>>()
    val menuItems: LiveData<List<AccountMenuItem>> = menuItemsData

    /**
     * The two loads run in separate coroutines on viewModelScope, so either may finish first, and
     * both are cancelled if the view model is cleared; postValue lets them publish from any
     * thread.
     */
    init {
        viewModelScope.launch {
            userData.postValue(userRepo.loadSampleUser())
        }
        viewModelScope.launch {
            menuItemsData.postValue(accountMenuItemsRepo.loadMenuItems())
        }
    }
}
