package com.raltatia.activity.search

import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripStatementLineItem
import strings.sync.RemoteStringResources

class CheckoutReceiptCreator {
  /**
   * Returns null unless the computed discount is positive, so no zero discount line is shown.
   */
  private fun discountLineItem(lineItems: List<TripStatementLineItem>, discountLabel: String): ReceiptItemModel? {
    val discount = CheckoutDiscountCalculator(lineItems)

    return if (discount > 0.0) {
      val discountCode = findFirstPromoCode(lineItems)

      ReceiptItemModel(
        item_type = "",
        name = "$discountCode $discountLabel",
        price = (-discount).formatTo2Places(),
        description = null,
        is_final = true
      )
    } else {
      null
    }
  }

  /**
   * Returns the promo code of the first line item carrying any discount, or an empty string when
   * none does.
   */
  private fun findFirstPromoCode(lineItems: List<TripStatementLineItem>): String {
    lineItems.forEach { lineItem ->
      // Some might include discounts with each line item
      lineItem.discounts?.let { discounts ->
        discounts.firstOrNull()?.let {
          // Stops at the first discount found, even if its promo code is null.
          return it.promoCode ?: ""
        }
      }
    }

    return ""
  }

  /**
   * Loads the given lineItems and builds a receipt from those.
   *
   * [lineItems] can consist of nested line items but is actually unpacked to simple line items.
   * [stringsResourceManager] presented in localized string.
   */
  fun createReceipt(
    quoteStatement: TripRenterStatement,
    stringsResourceManager: RemoteStringResources,
    discountLabel: String
  ): ReceiptModel {

    val quoteLineItems = mutableListOf<ReceiptItemModel>()
    var quoteTotal: String? = null

    // A null lineItems list yields a receipt with no items and no amount due.
    quoteStatement.lineItems?.let { responseLineItems ->
      // lineItems can be nested lists or not. Expand those into a single, flat list of
      // quote receiptItems
      val lineItems = ArrayList<TripStatementLineItem>()
      responseLineItems.forEach { item ->
        val children = item.children

        // Only one level is flattened: a parent with children is replaced by them and never listed
        // itself.
        if (children == null || children.isEmpty()) {
          lineItems.add(item)
        } else {
          lineItems.addAll(children)
        }
      }

      // Associate by localized label, its placeholders filled in from the item's dictionary
      // ("Trip price ({hours} hours)"); items without a label id or with a blank label are dropped
      lineItems.filter { lineItem ->
        lineItem.labelId != null
      }.associateBy { lineItem ->
        stringsResourceManager.getInterpolatedString(lineItem.labelId!!, lineItem.interpolation_dictionary)
      }.filterKeys { stringKey ->
        stringKey!!.isNotBlank()
      }.mapTo(quoteLineItems) { (itemLabel, item) ->
        ReceiptItemModel(
          item_type = item.category,
          name = itemLabel!!,
          price = item.totals?.subtotal,
          description = item.descriptionLabelId?.let {
            stringsResourceManager.getInterpolatedString(it, item.interpolation_dictionary)
          },
          is_final = item.is_final ?: true
        )
      }

      // Add discount line item
      val discountLineItem = discountLineItem(responseLineItems, discountLabel)

      // Computed from the unflattened items and appended last, after all regular items.
      if (discountLineItem != null) {
        quoteLineItems.add(discountLineItem)
      }

      // Fetch total
      var reservationTotal = responseLineItems.find { lineItem ->
        // The RESERVATION group line item should always contain this amount
        (lineItem.category == "RESERVATION" && lineItem.isGroupLineItem())
      }

      // Null when no RESERVATION group item exists or it has no totals.
      quoteTotal = reservationTotal?.totals?.total
    }

    // A missing is_final defaults to true, as it does for each item.
    return ReceiptModel(
      items = quoteLineItems,
      total = quoteTotal,
      is_final = quoteStatement.is_final ?: true
    )
  }
}
