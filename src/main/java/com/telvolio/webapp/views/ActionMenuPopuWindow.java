/*
 * Pops up a list of navigation menu entries half the screen wide. The constructor inflates the
 * layout, binds the list to a MenuAdapter over the given entries, fixes the ListView height to fit
 * its items, and then makes that view the window content. onEventCallback attaches the caller's
 * item-click handler to the same ListView. MenuAdapter draws each entry's name and text colour,
 * and an icon for the ids it handles.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.adapterhelper.BaseAdapterHelper;
import com.telvolio.webapp.adapterhelper.QuickAdapter;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.utils.ListViewUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

import java.util.List;

public class ActionMenuPopuWindow extends PopupWindow {

    private Context mContext;
    private ListView mListView;
    private MenuAdapter mAdapter;

    public ActionMenuPopuWindow(Context context,List<NavMenuConfig.NavigtionMenu> datas) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.action_bar_menu, null);
        this.mListView = (ListView) v.findViewById(R.id.lvActionMenus);
        mAdapter = new MenuAdapter(context,R.layout.action_menu_item,datas);

        //设置适配器
        mListView.setAdapter(mAdapter);

        //设置ListView高度
        ListViewUtils.setListViewHeightBasedOnItems(mListView);

        // Width is half the screen width and height wraps the list, whose height has already been
        // set to fit its items.
        this.setWidth(Utils.screenWidth(context) / 2);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(v);
        // 设置弹出窗体可点击
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // A non-null background, even an empty BitmapDrawable, is what lets the outside-touchable
        // setting dismiss the popup on a tap outside it on older Android versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.popuwindow_style);
        this.update();
    }

    /**
     * 单击监听
     * */
    public void onEventCallback(AdapterView.OnItemClickListener onItemClickListener){
        // Item clicks reach only this listener; until it is set, taps on entries do nothing.
        this.mListView.setOnItemClickListener(onItemClickListener);
    }


    class MenuAdapter extends QuickAdapter<NavMenuConfig.NavigtionMenu> {


        public MenuAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        public MenuAdapter(Context context, int layoutResId, List<NavMenuConfig.NavigtionMenu> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, NavMenuConfig.NavigtionMenu item) {
            // Only ids 100 and 200 get an icon, looked up by name as a mipmap resource; other
            // items keep whatever image the item layout supplies.
            if (item.getId()==100){
               helper.setImageResource(R.id.ivNavMenuItme, ResourcesUtil.getMipmapId(mContext,item.getIcon()));
            }else if (item.getId()==200){
                helper.setImageResource(R.id.ivNavMenuItme,ResourcesUtil.getMipmapId(mContext,item.getIcon()));
            }
            TextView textView = helper.getView(R.id.tvMenuName);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without a leading '#', so each item's colour must be in a form like
            // "#RRGGBB".
            textView.setTextColor(Color.parseColor(item.getColor()));
            textView.setText(item.getName());
        }
    }
}
