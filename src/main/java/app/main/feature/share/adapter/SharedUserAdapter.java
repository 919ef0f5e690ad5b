/*
 * Lists the users a device is shared with as two-line rows: the account with its translated share
 * state, then the permissions string. setData swaps the backing list, binding reads it by
 * position, and each row's click hands its position and bean to the listener given at
 * construction.
 */
package app.main.feature.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the accounts a device is shared with: account, state and permissions; a tap reports the
 * row's user.
 */
public class SharedUserAdapter extends RecyclerView.Adapter<SharedUserAdapter.Holder> {

    public interface OnUserClickListener {
        void onItemClick(int position, MyShareUserInfoBean userInfoBean);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    public final OnUserClickListener listener;
    public List<MyShareUserInfoBean> data = new ArrayList<>();

    public SharedUserAdapter(OnUserClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MyShareUserInfoBean> data) {
        // A null list becomes an empty one, so getItemCount and binding never see null; a non-null
        // list is kept itself, not copied.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The state text comes from a key built from the state: shareState 1 looks up
        // TR_Share_State_1.
        MyShareUserInfoBean user = data.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(user.account + " (" + FunSDK.TS("TR_Share_State_" + user.shareState) + ")");
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(user.devPermissions);
        // The position is read at click time, so a row moved since binding reports where it is
        // now; the bean is the one bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), user));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
