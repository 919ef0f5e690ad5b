/*
 * Binds each CountryItem to a list row showing its name, with a recommend suffix, and its area
 * code. The owning activity's selectedCountry is read on every bind, so highlighting changes only
 * after the rows are rebound.
 */
package com.sydevia.activity.account.select;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.sydevia.data.CountryItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import android.view.View;

public class CountryAdapter extends BaseQuickAdapter<CountryItem, BaseViewHolder> {

    /**
     * Kept so each bind can compare the row with the activity's current selectedCountry.
     */
    private final SelectCountryActivity activity;

    public CountryAdapter(SelectCountryActivity activity, ArrayList<CountryItem> list) {
        super(R.layout.item_select_country, list);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder holder, CountryItem item) {
        // For a recommended item, the translated recommend label is appended directly after the
        // name; otherwise an empty string is appended.
        holder.setText(R.id.tvCountryName, Intrinsics.stringPlus(item.getName() , item.isRecommend() ? FunSDK.TS("TR_REGISTER_recommend") : ""));

        String areaCode = item.getAreaCode();

        holder.setText(R.id.tvAreaCode, areaCode == null ? "" : areaCode);

        View viewBg = holder.getView(R.id.viewBg);

        View viewBottom = holder.getView(R.id.viewBottom);

        String index = item.getIndex();
        CountryItem selectedCountry = activity.selectedCountry;
        // The comparison is null-safe: with no selection, only an item whose index is also null
        // gets highlighted. INVISIBLE keeps the row's space when it is not highlighted.
        viewBg.setVisibility(Intrinsics.areEqual(index, selectedCountry == null ? null : selectedCountry.getIndex()) ? View.VISIBLE : View.INVISIBLE);

        viewBottom.setVisibility(item.isRecommend() ? View.VISIBLE : View.GONE);
    }
}
