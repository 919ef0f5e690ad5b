/*
 * Lists a device's channels in a RecyclerView, one row per ChannelInfoBean with name, state text,
 * icon and optional delete, add and next icons. onBindViewHolder tags each row with its position,
 * and updateChannelState uses that tag to find the visible row and restyle it in place while also
 * writing the new state into the bean. bindChannelState maps a state number to text, colour, icon
 * and clickability, then lets the showNext, showDelete and showAdd flags override the icons. Row
 * taps go to a ChannelItemListener, split by the channel's state and the showAdd flag.
 */
package app.main.device.channel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;

import app.permission.BaseActivity;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {
    /**
     * Kept so updateChannelState can find a visible row by its tag without a full rebind.
     */
    public RecyclerView recyclerView;
    /**
     * Held by reference from setChannels, so states written by updateChannelState land in the
     * caller's list.
     */
    public ArrayList<ChannelInfoBean> channels;
    public boolean showDelete;
    /**
     * True by default; when false, bindChannelState hides every action icon and makes every row
     * unclickable.
     */
    public boolean showNext = true;
    public boolean showAdd;
    /**
     * When true, onBindViewHolder skips state binding, so the state text and icons keep whatever
     * they last showed.
     */
    public boolean showState;
    public ChannelItemListener listener;

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the list, so it keeps its layout's width; then its texts are translated.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_list, parent, false);
        BaseActivity.translateViews((ViewGroup) view);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        ChannelInfoBean info = channels.get(position);
        if (info != null) {
            // The next icon is forced visible first; bindChannelState may then hide it when
            // showNext is false.
            holder.nextIcon.setVisibility(View.VISIBLE);
            holder.nameText.setText(info.getChannelName());
            // The tag is the position as an Integer, matched by updateChannelState through
            // findViewWithTag; a row whose bean is null keeps its old tag.
            holder.itemView.setTag(position);
            if (!showState) {
                bindChannelState(holder, info.getChnState());
            }
        }
        // The first row hides its divider but keeps its space, since an INVISIBLE view still takes
        // part in layout.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setChannels.
        return channels == null ? 0 : channels.size();
    }

    public void setChannels(ArrayList<ChannelInfoBean> channels) {
        this.channels = channels;
        // Every row is rebound, since no finer change is known.
        notifyDataSetChanged();
    }

    public void setListener(ChannelItemListener listener) {
        this.listener = listener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
        notifyDataSetChanged();
    }

    /**
     * Returns true only when a visible row moves to state 4 (online) from a shown text of
     * TR_No_Config or TR_Channel_Failed_2; the result is named needRequestWakeUp.
     */
    public boolean updateChannelState(int position, int state) {
        boolean needRequestWakeUp = false;
        try {
            if (channels != null && position < channels.size()) {
                ChannelInfoBean info = channels.get(position);
                if (info != null) {
                    // The bean is updated even when its row is off screen, so the next full bind
                    // shows the new state.
                    info.setChnState(state);
                    if (recyclerView != null) {
                        View view = recyclerView.findViewWithTag(position);
                        if (view != null) {
                            ChannelViewHolder holder = (ChannelViewHolder) recyclerView.getChildViewHolder(view);
                            // The old text must be read before bindChannelState overwrites it. For
                            // example, a row showing the translated TR_No_Config that gets state 4
                            // returns true, while a row already showing TR_Online does not.
                            String stateStr = holder.stateText.getText().toString();
                            if (state == 4
                                    && (StringUtils.contrast(stateStr, FunSDK.TS("TR_No_Config"))
                                    || StringUtils.contrast(stateStr, FunSDK.TS("TR_Channel_Failed_2")))) {
                                needRequestWakeUp = true;
                            }
                            bindChannelState(holder, state);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is printed and the flag is returned as it stood when the exception
            // happened.
            ex.printStackTrace();
        }
        return needRequestWakeUp;
    }

    public final void bindChannelState(ChannelViewHolder holder, int state) {
        // States 1 to 8 except 6 have their own look; any other value, including 0 and 6, falls to
        // the red offline look.
        switch (state) {
            default: {
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            // State 1 is the only state that shows the add icon and hides delete; it is one of
            // three clickable states, with 4 and 8.
            case 1: {
                holder.stateText.setText(FunSDK.TS("TR_No_Config"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 2: {
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_2"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            // States 2, 3, 5 and 7 differ only in their text: each is grey, unclickable and uses
            // the offline icon.
            case 3: {
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_3"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 4: {
                // Online uses the theme colour and the normal logo.
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(R.drawable.ic_chn_logo);
                break;
            }
            case 5: {
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_5"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 7: {
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_7"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            }
            case 8: {
                // Sleep stays clickable and has its own icon.
                holder.stateText.setText(FunSDK.TS("TR_Sleep"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_sleep);
                break;
            }
        }
        // These flags run after the switch and win over it. For example, state 1 with showAdd
        // false ends with the add icon hidden but the row still clickable.
        if (showNext) {
            holder.nextIcon.setVisibility(View.VISIBLE);
            if (!showDelete) {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            if (!showAdd) {
                holder.addIcon.setVisibility(View.GONE);
            }
        } else {
            // Without the next icon, every row is unclickable and shows no action icons, whatever
            // its state.
            holder.deleteIcon.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
            holder.nextIcon.setVisibility(View.INVISIBLE);
            holder.addIcon.setVisibility(View.GONE);
        }
    }

    public ChannelListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Positions passed to these callbacks come from getAdapterPosition at the moment of the click.
     */
    public interface ChannelItemListener {
        void onDeleteClick(int position);

        void onChannelSelected(int position);

        void onChannelUnavailable(int position);
    }

    /**
     * Inner class, so its click handlers read the adapter's listener, channels and showAdd as they
     * stand at click time, not at bind time.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView deleteIcon;
        public ImageView nextIcon;
        public TextView nameText;
        public TextView stateText;
        public View divider;
        public ImageView addIcon;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_chn_icon);
            deleteIcon = itemView.findViewById(R.id.iv_delete_chn);
            nextIcon = itemView.findViewById(R.id.iv_next);
            nameText = itemView.findViewById(R.id.tv_chn_name);
            stateText = itemView.findViewById(R.id.tv_chn_state);
            divider = itemView.findViewById(R.id.view_line);
            addIcon = itemView.findViewById(R.id.iv_add_chn);

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the row's current adapter position to the listener.
                        listener.onDeleteClick(getAdapterPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // While the row is being removed or the data is changing, it has no
                        // position, so the click is dropped.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        ChannelInfoBean info = channels.get(getAdapterPosition());
                        // A channel in state 1 or 3 is selected only when showAdd is set and is
                        // ignored otherwise; any other state, or a null bean, is reported as
                        // unavailable.
                        if (info != null
                                && (info.getChnState() == 1 || info.getChnState() == 3)) {
                            if (showAdd) {
                                listener.onChannelSelected(getAdapterPosition());
                            }
                        } else {
                            listener.onChannelUnavailable(getAdapterPosition());
                        }
                    }
                }
            });
        }
    }
}
