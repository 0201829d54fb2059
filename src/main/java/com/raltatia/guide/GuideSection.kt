/*
 * Models three shapes of guide page as a sealed hierarchy. Each shape carries an Int title id and
 * an Int description id, and adds its own visual id and extra content.
 */
package com.raltatia.guide

import app.model.BannerModel
import app.model.LinkTextModel

/**
 * The descriptionId defaults to 0, so a subclass that passes no description still gives readers a
 * defined value.
 */
sealed class GuideSection(
    open val titleId: Int,
    open val descriptionId: Int = 0,
) {
    data class Illustration(
        val illustrationId: Int,
        override val titleId: Int,
        override val descriptionId: Int,
    ) : GuideSection(titleId, descriptionId)

    data class Icon(
        val iconId: Int,
        override val titleId: Int,
        override val descriptionId: Int,
        val boldKeywordIds: List<Int> = emptyList(),
        val banners: List<BannerModel> = emptyList(),
    ) : GuideSection(titleId, descriptionId)

    /**
     * The base descriptionId is fixed to 0 because this page's body comes from linkTextItems
     * instead.
     */
    data class IconWithLinkText(
        val iconId: Int,
        override val titleId: Int,
        val linkTextItems: List<LinkTextModel>,
        val banners: List<BannerModel> = emptyList(),
    ) : GuideSection(titleId, 0)
}
