package com.raltatia.activity.owner

// The items flow is hot, so collecting it never completes.
internal suspend fun collectSubmenuItems(fragment: OwnerTripFragment): Nothing =
    fragment.getSubmenuViewModel().getItems().collect(SubmenuItemsCollector(fragment))
