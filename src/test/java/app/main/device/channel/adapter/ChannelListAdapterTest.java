/*
 * Lays out ChannelListAdapter and IotGateWayAdapter in real RecyclerViews. Each test reads bound
 * view holders to check state texts, icons and tap routing. A channel's state code picks its
 * label, icon, add button and the listener method a tap reaches. In-place updates must change an
 * already bound holder. Gateway rows take their online state from an IotStateProvider keyed by
 * device id and show it in both the text and the icon.
 */
package app.main.device.channel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.iot.IOTGateWay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelListAdapterTest {

    /**
     * A RecyclerView with no layout manager lays out no children, so no view holders would be
     * found.
     */
    static RecyclerView list(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }

    static void layOut(RecyclerView list) {
        // An exact 720x1280 measure and layout binds the visible rows without attaching the list
        // to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    static ChannelInfoBean channel(String name, int state) {
        ChannelInfoBean bean = new ChannelInfoBean();
        bean.setChannelName(name);
        bean.setChnState(state);
        return bean;
    }

    @Test
    public void showsEachStateAndOffersOnlyFreeChannels() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = list(context);
        ChannelListAdapter adapter = new ChannelListAdapter(list);
        List<String> events = new ArrayList<>();
        adapter.setListener(new ChannelListAdapter.ChannelItemListener() {
            public void onDeleteClick(int position) { events.add("delete " + position); }
            public void onChannelSelected(int position) { events.add("add " + position); }
            public void onChannelUnavailable(int position) { events.add("unavailable " + position); }
        });
        ArrayList<ChannelInfoBean> channels = new ArrayList<>();
        // State 4 is shown as online with the channel logo; state 1 is shown as "TR_No_Config"
        // with the add icon visible.
        channels.add(channel("Cam1", 4));
        channels.add(channel("Cam2", 1));
        // The adapter takes the RecyclerView in its constructor and is also set on it, so refresh
        // calls can reach the bound rows.
        list.setAdapter(adapter);
        adapter.setShowAdd(true);
        adapter.setChannels(channels);
        layOut(list);
        ChannelListAdapter.ChannelViewHolder online = (ChannelListAdapter.ChannelViewHolder) list.findViewHolderForAdapterPosition(0);
        ChannelListAdapter.ChannelViewHolder free = (ChannelListAdapter.ChannelViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("TR_Online", online.stateText.getText().toString());
        assertEquals(R.drawable.ic_chn_logo, shadowOf(online.icon.getDrawable()).getCreatedFromResId());
        assertEquals("TR_No_Config", free.stateText.getText().toString());
        assertEquals(View.VISIBLE, free.addIcon.getVisibility());
        free.itemView.performClick();
        online.itemView.performClick();
        // A free channel's tap goes to onChannelSelected and an online one's to
        // onChannelUnavailable, each with its adapter position.
        assertEquals("[add 1, unavailable 0]", events.toString());
        // The update rebinds the existing holder: the same free holder shows "TR_Online" with no
        // new layout pass.
        assertTrue(adapter.updateChannelState(1, 4));
        assertEquals("TR_Online", free.stateText.getText().toString());
        // Position 5 is outside the two channels, so the update reports false.
        assertFalse(adapter.updateChannelState(5, 4));
        // A tap between a refresh of the list and its next layout is dropped.
        adapter.setChannels(channels);
        free.itemView.performClick();
        assertEquals("[add 1, unavailable 0]", events.toString());

        IotGateWayAdapter gateways = new IotGateWayAdapter();
        IOTGateWay gateway = new IOTGateWay();
        gateway.setDevID("gw1");
        gateway.setName("Door sensor");
        // SubType "2" selects the door-sensor icons: "_nor" when offline and "_sel" when online.
        gateway.setSubType("2");
        gateways.stateProvider = new app.main.manager.device.IotStateProvider();
        // State 0 in the provider means offline.
        gateways.stateProvider.states.put("gw1", 0);
        RecyclerView gatewayList = list(context);
        gatewayList.setAdapter(gateways);
        gateways.setGateways(Collections.singletonList(gateway));
        layOut(gatewayList);
        IotGateWayAdapter.IotGateWayViewHolder row = (IotGateWayAdapter.IotGateWayViewHolder) gatewayList.findViewHolderForAdapterPosition(0);
        assertEquals("TR_Offline", row.stateText.getText().toString());
        assertEquals(R.drawable.ic_iot_door_sensor_nor, shadowOf(row.icon.getDrawable()).getCreatedFromResId());
        // updateState finds the row by device id; the list is laid out again and the holder
        // fetched anew before it is checked.
        gateways.updateState("gw1", 1);
        layOut(gatewayList);
        row = (IotGateWayAdapter.IotGateWayViewHolder) gatewayList.findViewHolderForAdapterPosition(0);
        assertEquals("TR_Online", row.stateText.getText().toString());
        assertEquals(R.drawable.ic_iot_door_sensor_sel, shadowOf(row.icon.getDrawable()).getCreatedFromResId());
    }
}
