/*
 * Lists phone country entries in a RecyclerView, each row showing the entry's remark and "+" with
 * its country number. The adapter keeps its own items copy, filled from regions only when initData
 * runs, so no rows show until then. A tap on a row reports that entry to the callback and then
 * asks the callback to close the pop-up.
 */
package app.main.account.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.data.PhoneLocalResp;

import java.util.ArrayList;
import java.util.List;

import lib.app.account.country.CountryCallback;

/**
 * The country numbers in the country pop-up; a tap picks one and closes the pop-up.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.Holder> {

    public final Context context;
    public final List<PhoneLocalResp> regions;
    public final CountryCallback callback;
    public final List<PhoneLocalResp> items = new ArrayList<>();

    public CountryAdapter(Context context, List<PhoneLocalResp> regions, CountryCallback callback) {
        this.context = context;
        this.regions = regions;
        this.callback = callback;
    }

    public void initData() {
        // Clearing first means repeated calls never duplicate rows; a null regions list leaves the
        // adapter empty.
        items.clear();
        if (regions != null) {
            items.addAll(regions);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform's one-line list row, whose TextView has the id text1 that Holder looks
        // up.
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PhoneLocalResp region = items.get(position);
        // Example: remark "France" with country number 33 shows as "France +33".
        holder.text.setText(region.getRemark() + " +" + region.getCountryNum());
        holder.itemView.setOnClickListener(v -> {
            // The selection is reported before the dismissal, so the callback sees the pick while
            // the pop-up is still up.
            callback.onCountrySelected(region);
            callback.dismissCountryPopup();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}
