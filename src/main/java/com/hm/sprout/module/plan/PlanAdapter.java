/*
 * Fills each plan row with the plan name, its price after a yuan sign, and the display amount
 * drawn with a strike-through. The item click listener passed to the constructor is registered on
 * the adapter, which keeps and renders the list it is given.
 */
package com.hm.sprout.module.plan;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hm.sprout.R;
import com.hm.sprout.module.plan.model.PlanBean;

import java.util.List;

public class PlanAdapter extends BaseQuickAdapter<PlanBean.DataBean, BaseViewHolder> {
    public PlanAdapter(int layoutId, List<PlanBean.DataBean> list, OnItemClickListener listener) {
        super(layoutId, list);
        setOnItemClickListener(listener);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PlanBean.DataBean item) {
        double sellPrice = item.getPaymentAmount();
        String price;
        // Whole amounts are shown without decimals
        if (sellPrice % 1 == 0) {
            price = String.valueOf((int) sellPrice);
        } else {
            price = String.valueOf(sellPrice);
        }
        baseViewHolder.setText(R.id.tv_plan_name, item.getName());
        baseViewHolder.setText(R.id.tv_price, "￥" + price);
        TextView tvOriginalPrice = baseViewHolder.getView(R.id.tv_original_price);
        // Strike-through is added to the paint's existing flags, such as anti-aliasing.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The display amount is printed exactly as String.valueOf renders it, without the
        // whole-number trimming or the currency sign used for the price.
        tvOriginalPrice.setText(String.valueOf(item.getDisplayAmount()));
    }
}
