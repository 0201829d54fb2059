/*
 * Base for controllers that let a fragment show a message dialog and expose that dialog's dismiss
 * and okay events as LiveData. The dialog is shown under a tag taken from the concrete subclass.
 * The event streams of the activity-scoped DialogResultViewModel are passed through
 * whenEventEquals with that same tag, so one subclass's results are kept apart from another's.
 */
package com.raltatia.activity

import app.ext.whenEventEquals

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LiveData
import app.common.Event
import app.ext.showDialogIfNotShown

abstract class OkayDialogController(
    val owner: Fragment,
    vmProducer: Lazy<DialogResultViewModel> = owner.createViewModelLazy(
        DialogResultViewModel::class,
        { owner.requireActivity().viewModelStore },
        { owner.requireActivity().defaultViewModelCreationExtras },
        { owner.requireActivity().defaultViewModelProviderFactory },
    )
) {

    // The tag is built from the runtime class, so two instances of the same subclass share it.
    private val tag = this::class.toString()

    // This is resolved on first use, so the owner must then be attached to its activity.
    private val okayDialogViewModel by vmProducer

    val autoDismissTag: LiveData<Event<Unit>> by lazy {
        okayDialogViewModel.dismissEvents.whenEventEquals(tag)
    }

    // Lazy, so the view model is not touched until an observer first reads this.
    val okayClickTag: LiveData<Event<Unit>> by lazy {
        okayDialogViewModel.resultEvents.whenEventEquals(tag)
    }

    fun show(title: CharSequence, msg: CharSequence, extra: Int = 0) {
        val dialog = MessageDialogFragment.FACTORY.create(title, msg, extra)
        // The dialog goes on the owner's parent fragment manager, under the class tag.
        dialog.showDialogIfNotShown(owner.parentFragmentManager, tag)

    }

    fun show(titleId: Int, messageId: Int, extra: Int = 0) {
        val dialog = MessageDialogFragment.FACTORY.create(titleId, messageId, extra)
        dialog.showDialogIfNotShown(owner.parentFragmentManager, tag)
    }

}
