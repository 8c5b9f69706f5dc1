package com.galletro.dialog.mortgage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsalia.translate.miaomiao.R

/** The month-by-month list; records hold 万元 and the rows show 元, as the result header does. */
class RepaymentScheduleAdapter : BaseQuickAdapter<RepaymentRecord, BaseViewHolder>(R.layout.mortgage_schedule_row) {

    override fun convert(holder: BaseViewHolder, item: RepaymentRecord) {
        holder.setText(R.id.mortgage_row_month, "${holder.layoutPosition + 1}")
        holder.setText(R.id.mortgage_row_repayment, yuan(item.repayment))
        holder.setText(R.id.mortgage_row_principal, yuan(item.principal))
        holder.setText(R.id.mortgage_row_interest, yuan(item.interest))
        // Floating-point rounding can leave a tiny negative balance on the last row.
        holder.setText(R.id.mortgage_row_balance, yuan(item.balance.coerceAtLeast(0.0)))
    }

    private fun yuan(amount: Double) = String.format("%.2f", amount * 10000)
}
