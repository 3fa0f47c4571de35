/*
 * Bottom-anchored, full-width dialog that offers shortcut actions filtered by the user's native
 * permissions. onCreate reads the permission string from the injected DataManager, builds one
 * FunctionItem per granted permission and shows them in a grid through FuncitonAdapter. A tap goes
 * to itemClick, which maps the item's title resource to a React Native page launch or a JS event,
 * then dismisses. showList backs both the adapter and itemClick, so a grid position indexes
 * straight into it.
 */
package com.talleno.propertycloud.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.ReactNativeViewManager;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.reactnative.modules.TallenoMultiManager;

import java.util.ArrayList;
import java.util.List;

public class FunctionMenuDialog extends Dialog {
    private GridView gvShareSelection;
    /**
     * Filled in onCreate; the order of the permission checks fixes the grid order.
     */
    private List<FunctionItem> showList = new ArrayList<>();
    /**
     * Package-private so the generated FunctionMenuDialog_MembersInjector can assign it.
     */
    DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_function_menu);

        gvShareSelection = (GridView) findViewById(R.id.gvShareSelection);
        ImageView tvCancel = (ImageView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // mDataManager must be injected before the dialog is shown.
        String nativePermissions = mDataManager.getNativePermission();
        //报修
        if (nativePermissions.contains("repair")) {
            showList.add(new FunctionItem(R.string.add_repair, R.mipmap.icon_repair_lnk));
        }
        //投诉
        if (nativePermissions.contains("complain")) {
            showList.add(new FunctionItem(R.string.add_complain, R.mipmap.icon_complain_lnk));
        }
        //公告
        if (nativePermissions.contains("notice_publish")) {
            showList.add(new FunctionItem(R.string.add_notice, R.mipmap.icon_notice_lnk));
        }
        //物业巡更
        if (nativePermissions.contains("patrol_sign_up")) {
            showList.add(new FunctionItem(R.string.add_round, R.mipmap.icon_patrol_lnk));
        }
        //访客登记
        if (nativePermissions.contains("visitorRegistration")) {
            showList.add(new FunctionItem(R.string.add_visitor, R.mipmap.icon_visitor_lnk));
        }

        FuncitonAdapter funcitonAdapter = new FuncitonAdapter(getContext(), showList);
        gvShareSelection.setAdapter(funcitonAdapter);
        gvShareSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        // A tap outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setWindowAnimations(R.style.DefaultDialog);

        //获取屏幕宽带进行调节
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth(); //设置宽度
        getWindow().setAttributes(lp);
    }

    private void itemClick(int position) {
        FunctionItem functionItem = showList.get(position);
        // The title string resource doubles as the action key, so two items sharing a title would
        // run the same action.
        switch (functionItem.showNameRes) {
            case R.string.add_complain:
                WritableNativeMap complainMap = new WritableNativeMap();
                // The complain and repair entries open the same RepairComplainPage and differ only
                // in the taskType and pageType values they pass.
                complainMap.putInt("taskType", 164);
                complainMap.putInt("pageType", 3);
                TallenoMultiManager.getInstance().startComponent("TestA", "index.testa.bundle", "RepairComplainPage", complainMap);
                break;
            case R.string.add_notice:
                TallenoMultiManager.getInstance().startComponent("TestA", "index.testa.bundle", "AddAnnouncePage", new WritableNativeMap());
                break;
            case R.string.add_visitor:
                TallenoMultiManager.getInstance().startComponent("TestA", "index.testa.bundle", "VisitorPage", new WritableNativeMap());
                break;
            case R.string.add_repair:
                WritableNativeMap repairMap = new WritableNativeMap();
                repairMap.putInt("taskType", 127);
                repairMap.putInt("pageType", 2);
                TallenoMultiManager.getInstance().startComponent("TestA", "index.testa.bundle", "RepairComplainPage", repairMap);
                break;
            case R.string.add_round:
                // This entry opens no new page: it emits a mainTableMsg event with index 5 to the
                // JS side of the CommunityProperty bundle's current React context.
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putInt("index", 5);
                ReactNativeViewManager.getInstance().getKey("CommunityProperty", "index.android.bundle")
                        .getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("mainTableMsg", writableMap);
                break;
        }
        // Every tapped item, including one matching no case, closes the dialog.
        dismiss();
    }

    /**
     * Protected, so code outside this package must subclass to create one.
     */
    protected FunctionMenuDialog(Context context) {
        super(context);
    }

    private class FuncitonAdapter extends ArrayAdapter<FunctionItem> {

        private FuncitonAdapter(Context context, List<FunctionItem> shareSelection) {
            // Resource id 0 is never inflated because getView inflates item_function_adapter
            // itself.
            super(context, 0, shareSelection);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecycleHolder viewHolder;
            // New rows get a holder cached in the view tag; recycled rows reuse it and skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_function_adapter, null);
                viewHolder = new RecycleHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RecycleHolder) convertView.getTag();
            }

            FunctionItem selection = getItem(position);
            viewHolder.tvTitle.setText(selection.showNameRes);
            // The icon is set as the view's background, not its image source.
            viewHolder.ivIcon.setBackgroundResource(selection.showIcon);
            return convertView;
        }

        private class RecycleHolder {
            TextView tvTitle;
            ImageView ivIcon;

            public RecycleHolder(View view) {
                tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            }
        }
    }

    /**
     * Pairs a title string resource with an icon resource; the title also selects the action in
     * itemClick.
     */
    private class FunctionItem {
        public FunctionItem(int showNameRes, int showIcon) {
            this.showNameRes = showNameRes;
            this.showIcon = showIcon;
        }

        public int showNameRes;
        public int showIcon;
    }
}
