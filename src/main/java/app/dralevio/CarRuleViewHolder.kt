/*
 * One rule row. It looks up its icon and two text views once, when created. Each bind then writes
 * the rule's summary and details and sets the icon.
 */
package app.dralevio

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import com.raltatia.api_old.getaround3.model.data.CarRule

class CarRuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val icon: ImageView = view.findViewById(ViewIds.policyIcon)
    private val summary: TextView = view.findViewById(ViewIds.ruleSummary)
    private val details: TextView = view.findViewById(ViewIds.ruleDetails)

    fun bind(rule: CarRule) {
        summary.text = rule.short_summary
        details.text = rule.details

        // The icon comes from matching rule_type through CarRulePolicy.fromRule.
        val policy = CarRulePolicy.fromRule(rule)
        icon.setImageResource(policy.drawableId)
    }
}
