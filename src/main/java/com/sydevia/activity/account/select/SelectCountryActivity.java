/*
 * Country picker screen that lists countries delivered by the view model's LiveData and filters
 * them by the search text. A country passed in through the "countryItem" extra is highlighted.
 * Picking a country that differs from the view model's current country index first asks for
 * confirmation. selectCountry then saves the choice, posts an AddressChangeEvent, updates the
 * CountryHelper default, and returns the item under the same "countryItem" key before finishing.
 */
package com.sydevia.activity.account.select;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.xm.csee.databinding.ActivitySelectCountryBinding;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.CountryItem;

import app.base.BaseViewActivity;
import app.core.dialog.DialogUtils;
import com.app.listener.SimpleTextWatcher;
import com.app.ui.account.select.viewmodel.SelectCountryViewModel;
import com.app.util.CountryHelper;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class SelectCountryActivity 
extends BaseViewActivity<ActivitySelectCountryBinding, SelectCountryViewModel>{

    /**
     * The adapter holds this same list instance; updateList mutates it in place so the adapter
     * sees the new contents.
     */
    public final ArrayList<CountryItem> countryList = new ArrayList<>();
    public final CountryAdapter adapter = new CountryAdapter(this, countryList);
    /**
     * May be null when no extra was passed; CountryAdapter reads it on every bind.
     */
    public CountryItem selectedCountry;

    public SelectCountryActivity() {

        // SelectCountryBindingInflater supplies the view binding for this screen.
        super(SelectCountryBindingInflater.INSTANCE, SelectCountryViewModel.class);
        }

    @Override
    public void initView() {
        // The adapter is attached before listeners and data, so list emissions always have a
        // RecyclerView to update.
        setupRecyclerView();
        setupListeners();
        initData();
    }
    public final void initData() {
        // Any exception is printed and swallowed, so a failure here leaves later steps such as
        // vm.init unrun.
        try {
            TextView hintText = getBinding().tvHint;

            hintText.setText(String.format(FunSDK.TS("TR_Register_country_select_hint"), getResources().getString(R.string.app_name)));
            selectedCountry = (CountryItem) getIntent().getSerializableExtra("countryItem");
            SelectCountryViewModel vm = getViewModel();
            if (vm != null) {
                vm.init(SelectCountryActivity.this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public final void setupListeners() {
        getBinding().btnBack.setOnClickListener(v -> onBackClick(this,v));
        getBinding().etSearch.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(String s){
                SelectCountryViewModel vm = getViewModel();
                // Each text change sends the whole current text to the view model's search.
                if (vm != null) vm.search(s);
            }
        });

        SelectCountryViewModel vm = getViewModel();
        if (vm != null) {
            LiveData<List<CountryItem>> countryListLive = vm.getCountryList();
            if (countryListLive != null) {
                // Each emission replaces the displayed rows through updateList.
                countryListLive.observe(this, (list) -> updateList(SelectCountryActivity.this,list));
            }
        }

        adapter.setOnItemClickListener((adapter1,view,position) -> onItemClick(SelectCountryActivity.this, adapter1, view, position));
    }

    public final void setupRecyclerView() {
        getBinding().rvCountry.setLayoutManager(new LinearLayoutManager(this));
        getBinding().rvCountry.setAdapter(adapter);
    }

    public final void selectCountry(CountryItem countryItem) {
        Intent intent = new Intent();
        SelectCountryViewModel vm = getViewModel();
        // The choice is saved to the view model before the result intent is built.
        if (vm != null) vm.saveCountry(countryItem);
        intent.putExtra("countryItem", countryItem);
        FunSDK.Log("手动切换IP " + countryItem);

        //发送地址改变通知
        EventBus.getDefault().post(new AddressChangeEvent());

        // mask 4: the boolean argument takes its default value
        CountryHelper.updateCountryDefault(CountryHelper.INSTANCE, this, countryItem, false, 4, null);

        // Uses the same "countryItem" key that initData reads, so the caller can pass the result
        // back in later.
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean shouldApplyStatusBarPadding() {
        return true;
    }

    public static final void onBackClick(SelectCountryActivity activity, View v) {
        activity.finish();
    }
    /**
     * Clears and refills the shared list, then redraws every row so the highlight is refreshed
     * too.
     */
    public static final void updateList(SelectCountryActivity activity, List it) {
        activity.countryList.clear();
        activity.countryList.addAll(it);
        activity.adapter.notifyDataSetChanged();
        }

    public static final void onItemClick(SelectCountryActivity activity, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes countryList directly, which works because the adapter is backed by this
        // same list.
        CountryItem countryItem = activity.countryList.get(position);

        SelectCountryViewModel vm = activity.getViewModel();
        String currentCountryIndex = vm == null ? null : vm.getCurrentCountryIndex();
        String currentSelectedIndex = activity.selectedCountry == null ? null : activity.selectedCountry.getIndex();
        // Asks for confirmation only when the view model reports a non-empty current index that
        // differs from the clicked one. With current index "A", clicking "B" opens the dialog,
        // while clicking "A" or having no current index selects at once.
        if (!TextUtils.isEmpty(currentCountryIndex) && !Intrinsics.areEqual(currentCountryIndex, countryItem.getIndex())) {
            // The cancel action is null, so dismissing the dialog changes nothing; selection
            // happens only on confirm.
            DialogUtils.showConfirmDialog(activity, FunSDK.TS("tips"), FunSDK.TS("TR_ACCOUNT_Select_Country_Hint"), FunSDK.TS("TR_Confirm_pl"), FunSDK.TS("cancel"), v -> onConfirmCountry(activity, countryItem,v) ,null);
            return;
        }else {
            activity.selectCountry(countryItem);
        }
    }

    public static final void onConfirmCountry(SelectCountryActivity activity, CountryItem countryItem, View view) {
        activity.selectCountry(countryItem);
    }
}
