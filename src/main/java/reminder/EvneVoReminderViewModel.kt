/*
 * Keeps the reminder list in LiveData. setReminders posts it, so it can be called off the main
 * thread, and observers receive it on the main thread.
 */
package reminder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EvneVoReminderViewModel : ViewModel() {

    private val mutableReminders = MutableLiveData<List<EvneVoReminderItemModel>>()
    val reminders: MutableLiveData<List<EvneVoReminderItemModel>> = mutableReminders

    fun setReminders(reminders: List<EvneVoReminderItemModel>) {
        mutableReminders.postValue(reminders)
    }
}
