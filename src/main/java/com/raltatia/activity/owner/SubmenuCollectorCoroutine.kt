package com.raltatia.activity.owner

// The items flow is hot, so collecting it never completes.
internal suspend fun collectSubmenuItems(fragment: OwnerTripFragment): Nothing =
    fragment.submenuViewModel.items.collect(SubmenuItemsCollector(fragment))
